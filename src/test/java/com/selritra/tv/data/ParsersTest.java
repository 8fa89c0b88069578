/*
 * Feeds inline JSON to Api, Catalogo, FiltroCatalogo and ListaCanais and checks the models they
 * build. The JSON is written with single quotes and converted to double quotes before parsing.
 * Channel and game servers become 'crg:canal:' and 'crg:jogo:' tokens, with the server index after
 * '#'. The tab test writes favourites and watched channels through Prefs before reading the
 * Favoritos and Recentes tabs.
 */
package com.selritra.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selritra.tv.Apoio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Channel, event and catalogue parsing, the catalogue pruning and the channel tabs. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void canaisViramTokensDoServidorComEpg() {
        // The entry with an empty id is dropped, leaving one channel; each of c1's two servers
        // becomes a token by its position.
        List<Canal> canais = Api.INSTANCE.parseCanais("[{'id':'','nome':'sem id'},"
                .replace('\'', '"') + ("{'id':'c1','nome':'Um','categoria':'Esportes','logo':'l.png',"
                + "'servidores':[{'provedor':'p','qualidade':'HD'},{'provedor':'q'}],"
                + "'epg':{'atual':{'titulo':'Jogo','inicio':10,'fim':20},'proximo':{'titulo':''}}}]").replace('\'', '"'));
        assertEquals(1, canais.size());
        Canal c = canais.get(0);
        assertEquals("Um", c.getName());
        assertEquals("Esportes", c.getCategory());
        assertEquals(Arrays.asList("crg:canal:c1#0", "crg:canal:c1#1"),
                Arrays.asList(c.getEmbeds().get(0).getEmbedUrl(), c.getEmbeds().get(1).getEmbedUrl()));
        assertEquals("HD", c.getEmbeds().get(0).getQuality());
        // EPG times are kept as given.
        assertEquals("Jogo", c.getEpg().getCurrent().getTitle());
        assertEquals(20L, c.getEpg().getCurrent().getEndTime());
        // A next entry with an empty title becomes null.
        assertNull(c.getEpg().getNext());
        // Text that is not JSON gives an empty list rather than an exception.
        assertTrue(Api.INSTANCE.parseCanais("não é json").isEmpty());
    }

    @Test
    public void eventosTemServidoresPelaContagem() {
        // j9 declares 2 servers, giving tokens #0 and #1; j0's -1 gives no embeds, but the event
        // is still kept.
        List<Evento> ev = Api.INSTANCE.parseEventos(("[{'id':'j9','titulo':'A x B','servidores':2,'inicio_ts':99,"
                + "'casa':{'nome':'A','logo':''},'fora':{'nome':'B'},'situacao':'live'},{'id':'j0','servidores':-1}]").replace('\'', '"'));
        assertEquals(2, ev.size());
        assertEquals("crg:jogo:j9#1", ev.get(0).getEmbeds().get(1).getEmbedUrl());
        assertEquals("A", ev.get(0).getHome().getName());
        // An empty logo becomes null, and the missing competition is null.
        assertNull(ev.get(0).getHome().getLogo());
        assertNull(ev.get(0).getCompetition());
        assertEquals(99L, ev.get(0).getStartTimestamp());
        assertTrue(ev.get(1).getEmbeds().isEmpty());
    }

    @Test
    public void catalogoOrdenaFontesLimpaTituloEAcharGeneroEAno() {
        List<Serie> s = Catalogo.INSTANCE.parse(("{'series':[{'titulo':'Assistir Filme X [1999] Dublado','categoria':'Ação',"
                + "'episodios':[{'titulo':'e','url':'a.mp4','fontes':['b.mp4','a.mp4','']}]},"
                + "{'id':'s2','titulo':'Série','categoria':'Séries','genero':'Drama','ano':2021,'episodios':["
                + "{'titulo':'x','temporada':2,'numero':1,'url':'s2e1'},{'titulo':'y','temporada':1,'numero':2,'url':'s1e2'},"
                + "{'titulo':'z','temporada':1,'numero':1,'url':'s1e1'},{'titulo':'sem fonte'}]},"
                + "{'titulo':'vazia','episodios':[]}]}").replace('\'', '"'));
        assertEquals(2, s.size());
        Serie filme = s.get(0);
        // The first entry has no id, so it is named 'serie' plus its index.
        assertEquals("serie0", filme.getId());
        // The title loses 'Assistir' and 'Dublado', and the bracketed year becomes '(1999)', which
        // also sets ano.
        assertEquals("Filme X (1999)", filme.getTitulo());
        assertEquals(1999, filme.getAno());
        // With no genero given, the genre comes from the category.
        assertEquals("Ação", filme.getGenero());
        // The episode url and its fontes merge into a.mp4 then b.mp4, with the blank source and
        // the duplicate dropped.
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), filme.getEpisodios().get(0).getFontesReais());
        Serie serie = s.get(1);
        assertEquals("Drama", serie.getGenero());
        // Episodes sort by season, then by number, and the one without a url is dropped; the entry
        // with no episodes is dropped altogether, leaving two series.
        assertEquals(Arrays.asList("s1e1", "s1e2", "s2e1"), Arrays.asList(serie.getEpisodios().get(0).getUrl(),
                serie.getEpisodios().get(1).getUrl(), serie.getEpisodios().get(2).getUrl()));
        assertEquals(Arrays.asList(1, 2), serie.getTemporadas());
        // 'Séries' is not a genre, so generoDaCategoria gives an empty string.
        assertEquals("", Filtro.INSTANCE.generoDaCategoria("Séries"));
    }

    @Test
    public void filtroDoCatalogoPodaColecoesPromocaoECurtos() {
        // A duration of 100 counts as short, while 1200, used below, does not.
        Episodio curto = new Episodio("ep", 1, 1, "c", null, 100, java.util.Collections.emptyList());
        Episodio bom = new Episodio("ep", 1, 2, "b", null, 1200, java.util.Collections.emptyList());
        Episodio trailer = new Episodio("Veja o trailer", 1, 3, "t", null, 1200, java.util.Collections.emptyList());
        Episodio teaser = new Episodio("TEASER Oficial", 1, 4, "u", null, 1200, java.util.Collections.emptyList());
        Serie serie = new Serie("s", "Série", "", null, "c", "serie", Arrays.asList(curto, bom, trailer, teaser), "", 0, null, "", 0, -1);
        Serie colecao = new Serie("k", "Coleção", "", null, "c", "colecao", Arrays.asList(bom), "", 0, null, "", 0, -1);
        Serie prevFilme = new Serie("p", "Filme X prévia", "", null, "c", "filme", Arrays.asList(bom), "", 0, null, "", 0, -1);
        // Only serie remains, with just bom left in it. Of the four removed sources, one is short
        // (curto) and three are promo: the trailer, the teaser and the prévia film's episode. The
        // two removed titles are the collection and the prévia film.
        kotlin.Pair<List<Serie>, FiltroCatalogo.Relatorio> r = FiltroCatalogo.INSTANCE.filtrar(Arrays.asList(serie, colecao, prevFilme));
        assertEquals(1, r.getFirst().size());
        assertEquals(Arrays.asList(bom), r.getFirst().get(0).getEpisodios());
        assertEquals(2, r.getSecond().getTitulosRemovidos());
        assertEquals(1, r.getSecond().getColecoesRemovidas());
        assertEquals(1, r.getSecond().getFontesCurtas());
        assertEquals(3, r.getSecond().getFontesPromo());
    }

    @Test
    public void abasDosCanaisEFiltroPorAba() {
        Context ctx = Apoio.ctx();
        Canal a = canal("a", "Canais Abertos");
        Canal b = canal("b", "Entretenimento");
        Canal c = canal("c", "Pluto TV");
        Canal d = canal("d", "Zumbis");
        List<Canal> todos = Arrays.asList(a, b, c, d);
        // 'Entretenimento' shows as the Variedades tab, and 'Pluto TV' gets no tab.
        assertEquals(Arrays.asList("Todos", "Favoritos", "Recentes", "Canais Abertos", "Variedades", "Zumbis"),
                ListaCanais.INSTANCE.montarAbas(ctx, todos));
        // daAba maps the tab back to its category, so Variedades returns b.
        assertEquals(Arrays.asList(b), ListaCanais.INSTANCE.daAba(ctx, "Variedades", todos));
        Prefs.INSTANCE.alternarFavorito(ctx, "d");
        assertEquals(Arrays.asList(d), ListaCanais.INSTANCE.daAba(ctx, "Favoritos", todos));
        Prefs.INSTANCE.marcarAssistido(ctx, "c");
        Prefs.INSTANCE.marcarAssistido(ctx, "a");
        // Recentes gives exactly the two channels marked as watched.
        assertEquals(Arrays.asList(a, c), ListaCanais.INSTANCE.daAba(ctx, "Recentes", todos));
        // An empty tab name gives the all-channels title.
        assertEquals("Todos os canais", ListaCanais.INSTANCE.titulo(ctx, ""));
    }

    static Canal canal(String id, String categoria) {
        // A channel with no embeds and no EPG.
        return new Canal(id, "Canal " + id, "", "", categoria, java.util.Collections.emptyList(), null);
    }
}
