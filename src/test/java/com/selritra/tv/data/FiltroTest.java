/*
 * Checks Filtro over four fixed catalogue entries, each with one episode: two films, a series and
 * a collection. It also covers the slug-year and age helpers and the watch history read back from
 * Progresso. The indices returned by aplicar, emAlta, parecidos and historico are positions in the
 * series list.
 */
package com.selritra.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selritra.tv.Apoio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Filter dimensions and rules, trending, similar titles and history. */
@RunWith(RobolectricTestRunner.class)
public class FiltroTest {
    /**
     * The current year, so f1 counts as this year's release both in the Ano options and in emAlta.
     */
    static final int ANO = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Builds an entry with a single episode at the given url; historico finds entries through
     * these urls.
     */
    static Serie serie(String id, String tipo, String genero, int ano, int idade, String grupo, String categoria, String url) {
        Episodio ep = new Episodio("e", 1, 1, url, null, 0, Collections.emptyList());
        return new Serie(id, id, "", "capa", categoria, tipo, Arrays.asList(ep), grupo, 0, null, genero, ano, idade);
    }

    final List<Serie> series = Arrays.asList(
            serie("f1", "filme", "Drama", ANO, 12, "", "Filmes", "u1"),
            serie("f2", "filme", "Ação", 2015, 16, "Top 10 da semana", "Filmes", "u2"),
            serie("s1", "serie", "Drama", 1995, 0, "", "Séries", "u3"),
            serie("k1", "colecao", "Drama", 2005, -1, "", "Coleções", "u4"));

    @Test
    public void dimensoesListamSoOQueOCatalogoTem() {
        List<Filtro.Dimensao> d = Filtro.INSTANCE.dimensoes(series);
        assertEquals(Arrays.asList("Tipo", "Gênero", "Ano", "Idade"), Arrays.asList(d.get(0).getNome(), d.get(1).getNome(), d.get(2).getNome(), d.get(3).getNome()));
        assertEquals(Arrays.asList("Todos", "Drama", "Ação"), d.get(1).getOpcoes());
        // Years fall into buckets: this year, decades and 'Antes de 2000'. f2 (2015), k1 (2005)
        // and s1 (1995) land in the last three.
        assertEquals(Arrays.asList("Todos", String.valueOf(ANO), "2010–2019", "2000–2009", "Antes de 2000"), d.get(2).getOpcoes());
    }

    @Test
    public void aplicarCombinaAsDimensoes() {
        Map<String, String> f = new HashMap<>();
        f.put("Tipo", "Séries");
        // 'Séries' keeps only s1, at index 2; 'Filmes' below keeps f1 and f2 but not the
        // collection k1.
        assertEquals(Arrays.asList(2), Filtro.INSTANCE.aplicar(series, f, null));
        f.put("Tipo", "Filmes");
        assertEquals(Arrays.asList(0, 1), Filtro.INSTANCE.aplicar(series, f, null));
        // 'Até 12' drops f2, whose age is 16.
        f.put("Idade", "Até 12");
        assertEquals(Arrays.asList(0), Filtro.INSTANCE.aplicar(series, f, null));
        f.put("Idade", "Todos");
        f.put("Ano", "2010–2019");
        // The last argument limits the candidates to indices 1 and 0, and only f2 falls in
        // 2010–2019.
        assertEquals(Arrays.asList(1), Filtro.INSTANCE.aplicar(series, f, Arrays.asList(1, 0)));
        f.clear();
        f.put("Idade", "Livre");
        // 'Livre' matches age 0 only, so s1 is kept and k1, with age -1, is not.
        assertEquals(Arrays.asList(2), Filtro.INSTANCE.aplicar(series, f, null));
        assertTrue(Filtro.INSTANCE.ativo(f));
        f.put("Idade", "Todos");
        assertFalse(Filtro.INSTANCE.ativo(f));
    }

    @Test
    public void emAltaIntercalaDestaquesELancamentos() {
        // f2, in the 'Top 10 da semana' group, comes before f1, this year's release; s1 and k1 are
        // neither, and a limit of 1 keeps only f2.
        assertEquals(Arrays.asList(1, 0), Filtro.INSTANCE.emAlta(series, 40));
        assertEquals(Arrays.asList(1), Filtro.INSTANCE.emAlta(series, 1));
    }

    @Test
    public void parecidosPorGeneroDepoisCategoriaSemColecoesNemOProprio() {
        List<Integer> p = Filtro.INSTANCE.parecidos(series, 0, 5);
        // For f1, s1 shares the Drama genre and comes first, and f2 shares only the Filmes
        // category; the collection k1 and f1 itself are left out.
        assertEquals(Arrays.asList(2, 1), p);
        // anoDoSlug reads 2003 from the slug and idadePluto maps 'L' to 0, so 2003 + 0 - 2000 = 3.
        assertEquals(3, Filtro.INSTANCE.anoDoSlug("x-2003-01-02-ptv") + Filtro.INSTANCE.idadePluto("L") - 2000);
    }

    @Test
    public void historicoDoMaisRecente() throws InterruptedException {
        Context ctx = Apoio.ctx();
        Progresso.INSTANCE.salvar(ctx, "u3", 60_000, 600_000);
        // The short sleep makes u1's save time later than u3's, so history lists f1 (0) before s1
        // (2).
        Thread.sleep(5);
        Progresso.INSTANCE.salvar(ctx, "u1", 60_000, 600_000);
        assertEquals(Arrays.asList(0, 2), Filtro.INSTANCE.historico(ctx, series, 40));
    }
}
