/*
 * Checks data-layer rules through their singletons against Robolectric preferences. The tests
 * share one Context, so each one sets up its own keys. One test rewrites a stored timestamp to
 * make a mark expire, and one drives a suspend function from Java with runBlocking.
 */
package com.selritra.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selritra.tv.Apoio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Prefs, Progresso, Disponibilidade, Crgtv's text rules and VideoResolver's fallback. */
@RunWith(RobolectricTestRunner.class)
public class RegrasTest {
    /**
     * One Context backs every test, and all the singletons under test read and write preferences
     * through it.
     */
    final Context ctx = Apoio.ctx();

    @Test
    public void prefsFavoritosRecentesSuporteEAtualizacao() {
        // A toggle returns true when it adds the id and false when it removes it, so after two
        // toggles the favourites are empty again.
        assertTrue(Prefs.INSTANCE.alternarFavorito(ctx, "a"));
        assertFalse(Prefs.INSTANCE.alternarFavorito(ctx, "a"));
        assertTrue(Prefs.INSTANCE.favoritos(ctx).isEmpty());
        // The 25 marks overflow the list. Re-marking c10 must move it to the front without adding
        // a second copy, so the list is capped at 20, newest first.
        for (int i = 0; i < 25; i++) Prefs.INSTANCE.marcarAssistido(ctx, "c" + i);
        Prefs.INSTANCE.marcarAssistido(ctx, "c10");
        assertEquals(20, Prefs.INSTANCE.recentes(ctx).size());
        assertEquals(Arrays.asList("c10", "c24", "c23"), Prefs.INSTANCE.recentes(ctx).subList(0, 3));
        // The +55 prefix is dropped for display, and a number too short to format gives an empty
        // string.
        Prefs.INSTANCE.salvarWhatsappSuporte(ctx, "+55 (11) 98765-4321");
        assertEquals("(11) 98765-4321", Prefs.INSTANCE.whatsappBonito(ctx));
        Prefs.INSTANCE.salvarWhatsappSuporte(ctx, "12345");
        assertEquals("", Prefs.INSTANCE.whatsappBonito(ctx));
        // The base is trimmed before the update path is appended, and an explicitly saved URL then
        // takes precedence.
        Prefs.INSTANCE.salvarCrgtvBase(ctx, " http://x/ ");
        assertEquals("http://x/app/mobile/version.json", Prefs.INSTANCE.urlAtualizacao(ctx));
        Prefs.INSTANCE.salvarUrlAtualizacao(ctx, "http://y/v.json");
        assertEquals("http://y/v.json", Prefs.INSTANCE.urlAtualizacao(ctx));
        Prefs.INSTANCE.salvarAtivacao(ctx, "t", 1, "p", "2030-01-02", 3, "");
        assertTrue(Prefs.INSTANCE.temPasse(ctx));
    }

    @Test
    public void progressoRetomaMarcaVistoEConclui() {
        Progresso p = Progresso.INSTANCE;
        // A position of 10 s out of 600 s reads back as null, while 90 s is kept and offered for
        // resuming.
        p.salvar(ctx, "ep", 10_000, 600_000);
        assertNull(p.ler(ctx, "ep"));
        p.salvar(ctx, "ep", 90_000, 600_000);
        assertEquals(Long.valueOf(90_000), p.ler(ctx, "ep").getFirst());
        assertEquals(Long.valueOf(600_000), p.ler(ctx, "ep").getSecond());
        assertEquals(90_000, p.retomar(ctx, "ep"));
        assertTrue(p.quando(ctx, "ep") > 0);
        // At 500 s of 600 s the episode counts as watched, and resuming starts from 0.
        p.salvar(ctx, "ep", 500_000, 600_000);
        assertTrue(p.visto(ctx, "ep"));
        assertEquals(0, p.retomar(ctx, "ep"));
        // concluir marks an episode as watched even with a duration of 0.
        p.concluir(ctx, "ep2", 0);
        assertTrue(p.visto(ctx, "ep2"));
    }

    @Test
    public void disponibilidadeEsqueceDepoisDoPrazo() {
        Disponibilidade d = Disponibilidade.INSTANCE;
        d.marcarRuim(ctx, "c");
        assertTrue(d.estaRuim(ctx, "c"));
        assertEquals(1, d.quantosRuins(ctx));
        // The mark is stored as a millisecond timestamp under the raw id. Moving it 13 hours back
        // makes estaRuim and jaVerificado treat it as expired.
        ctx.getSharedPreferences("disponibilidade", 0).edit().putLong("c", System.currentTimeMillis() - 13 * 3600_000L).apply();
        assertFalse(d.estaRuim(ctx, "c"));
        assertFalse(d.jaVerificado(ctx, "c"));
        d.marcarRuim(ctx, "c");
        d.marcarBom(ctx, "c");
        assertEquals(0, d.quantosRuins(ctx));
    }

    @Test
    public void crgtvNormalizaCodigoEData() {
        assertEquals("CRG-3F75-12B6", Crgtv.INSTANCE.normalizar("crg 3f75-12b6"));
        assertEquals("ABC", Crgtv.INSTANCE.normalizar(" abc "));
        assertEquals("11/11/2025", Crgtv.INSTANCE.dataBonita("2025-11-11T10:00"));
        assertEquals("amanhã", Crgtv.INSTANCE.dataBonita("amanhã"));
    }

    @Test
    public void resolverPulaFontesSemLinkEReconheceArquivos() throws Exception {
        VideoResolver v = VideoResolver.INSTANCE;
        assertTrue(v.ehArquivo("http://h/a.MP4?x=1"));
        assertTrue(v.ehHls("http://h/a.m3u8"));
        assertFalse(v.ehArquivo("http://h/pagina"));
        // runBlocking runs the suspend resolverComFallback from Java, and the trailing cont
        // argument is its continuation.
        VideoResolver.Resolvido r = kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> v.resolverComFallback(ctx, Arrays.asList("http://h/pagina", "x", "http://h/b.mp4"), -3,
                        (f, c) -> {
                            // A source that throws must be skipped, not propagated. Index 0 is a
                            // page, not a file, and index 1 throws, so the result must come from
                            // index 2.
                            if (f.equals("x")) throw new IllegalStateException();
                            return v.resolver(ctx, f, c);
                        }, cont));
        assertEquals(2, r.getIndice());
        assertEquals(Collections.singletonList("http://h/b.mp4"), r.getStream().getUrls());
        // There is no next source after index 2 of 3.
        assertNull(v.proximaFonte(2, 3));
    }
}
