/*
 * Robolectric tests for the detail screen with its inline player, and for the full-screen video
 * player. Setup writes two silent WAV clips of 120 s and 3 s under names ending in .mp4. It also
 * writes a catalogue whose entries reach media in different ways. Some use direct URLs and others
 * crg:v keys looked up in videos.json. One key resolves through an HTML page, and a crg:s key
 * takes its episodes from episodios.json. Player tests build series in code and advance the main
 * looper's clock, so playback, timeouts and end of media happen without real waiting.
 */
package com.selritra.tv

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.selritra.tv.data.Episodio
import com.selritra.tv.data.Prefs
import com.selritra.tv.data.Progresso
import com.selritra.tv.data.Serie
import com.selritra.tv.mobile.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import painel.Painel

/** The detail screen (DetalheActivity) with its inline player, and the VOD player (VideoActivity). */
@RunWith(RobolectricTestRunner::class)
class DetalheVideoTest {
    @get:Rule val pasta = TemporaryFolder()
    private lateinit var painel: Painel
    private val ctx = Apoio.ctx()

    @Before
    fun dados() {
        val dir = pasta.root.toPath()
        // The file name only sets the path the clip is served under; the content is WAV whatever
        // the extension.
        Apoio.midia(dir, "m/longo.mp4", 120)
        Apoio.midia(dir, "m/curto.mp4", 3)
        // f1's url maps to no source, so playback must fall through to its fontes entry. s2 has
        // only that empty key, so every attempt fails.
        Apoio.escrever(dir, "catalogo.json", """{'series':[
            {'id':'f1','titulo':'Longa','categoria':'Ação','tipo':'filme','descricao':'Um filme.',
             'episodios':[{'titulo':'Longa','url':'crg:v:nada','fontes':['{base}/m/longo.mp4']}]},
            {'id':'s1','titulo':'Série Um','categoria':'Ação','tipo':'serie','episodios':[
             {'titulo':'Piloto','temporada':1,'numero':1,'url':'{base}/m/curto.mp4'},
             {'titulo':'Dois','temporada':1,'numero':2,'url':'crg:v:ok'},
             {'titulo':'Volta','temporada':2,'numero':1,'url':'crg:v:ok'}]},
            {'id':'s2','titulo':'Sem Fonte','categoria':'Ação','tipo':'serie','episodios':[{'titulo':'a','url':'crg:v:nada'}]},
            {'id':'p1','titulo':'Pluto','categoria':'Ação','tipo':'serie','episodios':[{'titulo':'m','url':'crg:s:p1'}]}]}""")
        Apoio.escrever(dir, "episodios.json", """{'crg:s:p1':{'episodios':[{'titulo':'Um','numero':1,'url':'{base}/m/curto.mp4'},
            {'titulo':'Dois','numero':2,'url':'{base}/m/curto.mp4'}]}}""")
        // The page carries an escaped options attribute with a one-entry video list pointing at
        // the short clip. crg:v:ok resolves through it.
        Apoio.escrever(dir, "ok.html", "<div data-options=\"{&quot;flashvars&quot;:{&quot;metadata&quot;:{&quot;videos&quot;:" +
            "[{&quot;name&quot;:&quot;sd&quot;,&quot;url&quot;:&quot;{base}/m/curto.mp4&quot;}]}}}\"></div>")
        // crg:v:nada maps to an empty list, and crg:v:ok to one page-type source.
        Apoio.escrever(dir, "videos.json", "{'crg:v:nada':[],'crg:v:ok':[{'tipo':'okru','pagina':'{base}/ok.html'}]}")
        painel = Apoio.painel(dir)
        Apoio.passe()
    }

    @After
    fun parar() = painel.parar()


    /**
     * Waits until either the player is enabled or the episode-loading failure notice shows, so
     * each test starts after loading settles.
     */
    private fun detalhe(id: String) = Robolectric.buildActivity(DetalheActivity::class.java,
        Intent(ctx, DetalheActivity::class.java).putExtra("serie_id", id)).setup().also { c ->
        Apoio.esperar { c.get().playerHabilitado || c.get().avisoView.visibility == View.VISIBLE && c.get().avisoView.text.toString() == c.get().getString(R.string.falha_episodios) }
    }

    private fun texto(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun carregaTemporadasEpisodiosParecidosEMinhaLista() {
        // A saved position for crg:v:ok, the url of T1:E2 and T2:E1, makes the button read
        // Continuar T1:E2 and marks list index 1 as current.
        Progresso.INSTANCE.salvar(ctx, "crg:v:ok", 60_000, 1_200_000)
        val a = detalhe("s1").get()
        assertEquals("Série Um", texto(a, R.id.titulo))
        // Three episodes over two seasons. The season button starts on season 1 with indices 0 and
        // 1, and a click moves to season 2, which holds index 2.
        assertEquals("Ação  ·  2 temporadas · 3 episódios", texto(a, R.id.info))
        assertEquals("Continuar T1:E2", a.btAssistir.text.toString())
        assertEquals("Temporada 1", a.btTemporada.text.toString())
        assertEquals(View.VISIBLE, a.btTemporada.visibility)
        assertEquals("2 episódios", texto(a, R.id.qtdEpisodios))
        assertEquals(listOf(0, 1), a.epAdapter.lista)
        assertEquals(1, a.epAdapter.indiceAtual)
        a.btTemporada.performClick()
        assertEquals("Temporada 2", a.btTemporada.text.toString())
        assertEquals(listOf(2), a.epAdapter.lista)
        assertEquals("Minha lista", texto(a, R.id.txtLista))
        a.findViewById<View>(R.id.btLista).performClick()
        assertEquals("Na minha lista", texto(a, R.id.txtLista))
        assertTrue("s1" in Prefs.minhaLista(a))
        val parecidos = a.findViewById<RecyclerView>(R.id.parecidos)
        assertEquals(View.VISIBLE, parecidos.visibility)
        // The similar grid shows the other three titles, and tapping one opens another
        // DetalheActivity.
        Apoio.esperar { parecidos.childCount == 3 }
        parecidos.getChildAt(0).performClick()
        assertEquals(DetalheActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun serieDaPlutoCarregaOsEpisodiosAntes() {
        // p1's only episode is a crg:s key, and the detail replaces it with the two episodes
        // listed in episodios.json before offering T1:E1.
        val a = detalhe("p1").get()
        assertEquals(2, a.serieAtual.episodios.size)
        assertEquals("Assistir T1:E1", a.btAssistir.text.toString())
    }

    @Test
    fun continuarTocaPulandoAFonteSemLinkControlesETelaCheia() {
        // Progress is keyed by the episode url rather than the resolved source. Saving 60 000 ms
        // under crg:v:nada makes f1 offer to continue from 1:00.
        Progresso.INSTANCE.salvar(ctx, "crg:v:nada", 60_000, 600_000)
        val c = detalhe("f1")
        val a = c.get()
        assertEquals("Continuar de 1:00", a.btAssistir.text.toString())
        a.btAssistir.performClick()
        Apoio.esperar { a.player != null }
        // Attempt index 1 means the empty url source was skipped and the long clip from fontes
        // plays, seeked past the saved minute.
        assertEquals(1, a.tentativaFonteAtual)
        assertEquals(painel.base() + "/m/longo.mp4", a.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(a.player.currentPosition >= 60_000)
        assertEquals(View.VISIBLE, a.controlesView.visibility)
        // Controls hide by themselves after a delay, and avancar moves the clock until they do.
        Apoio.avancar { a.controlesView.visibility == View.GONE }
        a.mostrarControles()
        a.btPausa.performClick()
        assertFalse(a.player.playWhenReady)
        a.findViewById<View>(R.id.btIntroducao).performClick()
        // Tapping the intro expands the description to unlimited lines.
        assertEquals(Int.MAX_VALUE, a.findViewById<TextView>(R.id.descricao).maxLines)
        val posicao = a.player.currentPosition
        // Full screen passes the current position to VideoActivity in posicao, and the saved
        // progress stays at least 60 s.
        a.findViewById<View>(R.id.btTelaCheia).performClick()
        val cheia = shadowOf(a).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, cheia.component!!.className)
        assertEquals(posicao, cheia.getLongExtra("posicao", -1))
        assertTrue(Progresso.INSTANCE.ler(ctx, "crg:v:nada")!!.first >= 60_000)
    }

    @Test
    fun paginaDoOkRuResolveSairNaAberturaETodasAsFontesFalhando() {
        val c = detalhe("s1")
        val a = c.get()
        val episodios = a.findViewById<RecyclerView>(R.id.episodios)
        // The list starts on season 1, so there are two rows; row 1 is crg:v:ok, which resolves
        // through the page.
        Apoio.esperar { episodios.childCount == 2 }
        episodios.getChildAt(1).performClick()
        // Pausing and stopping right after the tap stops the start, so the big play button is back
        // and no error notice shows.
        c.pause().stop()
        assertEquals(View.VISIBLE, a.btPlayGrande.visibility)
        assertEquals(View.GONE, a.avisoView.visibility)
        // After resuming, the same tap plays the short clip found on the page.
        c.start().resume()
        episodios.getChildAt(1).performClick()
        Apoio.esperar { a.player != null }
        assertEquals(painel.base() + "/m/curto.mp4", a.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(1, a.epAdapter.indiceAtual)
        val paisagem = android.content.res.Configuration(a.resources.configuration)
        paisagem.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE
        // Turning to landscape during inline play hands off to full screen, with the current
        // episode index in indice.
        a.onConfigurationChanged(paisagem)
        assertEquals(1, shadowOf(a).nextStartedActivity.getIntExtra("indice", -1))
        // s2's only key maps to an empty source list, so playing it ends on the video failure
        // notice.
        val b = detalhe("s2").get()
        b.btAssistir.performClick()
        Apoio.esperar { texto(b, R.id.aviso) == b.getString(R.string.falha_video) }
    }

    /**
     * Builds a series in code so player tests don't depend on the catalogue file.
     */
    private fun serie(vararg eps: Episodio) = Serie("v", "Maratona", "", null, "", "serie", eps.toList())

    /**
     * A plain Activity is built only to supply a context for playerIntent.
     */
    private fun video(serie: Serie, indice: Int) = Robolectric.buildActivity(VideoActivity::class.java,
        unnamed.PlaybackUtils.playerIntent(Robolectric.buildActivity(android.app.Activity::class.java).get(), serie, indice, 0L)).setup()

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-notouch")
    fun videoRetomaTrocaDeFonteNoErroEAvancaAteFechar() {
        val base = painel.base()
        val s = serie(Episodio("Um", 1, 1, "$base/m/longo.mp4", null),
            Episodio("Dois", 1, 2, "$base/m/falta.mp4", null, 0, listOf("$base/m/falta.mp4", "$base/m/curto.mp4")))
        // 110 000 ms are saved with a stored duration of 320 000. The resume toast reads 1:50, and
        // playback starts within a second of 110 s on the 120 s clip.
        Progresso.INSTANCE.salvar(ctx, "$base/m/longo.mp4", 110_000, 120_000 + 200_000)
        val a = video(s, 0).get()
        Apoio.esperar { a.player != null }
        assertEquals("Continuando de 1:50", ShadowToast.getTextOfLatestToast())
        assertTrue(a.player.currentPosition in 110_000L..111_000L)
        // When the long clip ends, the player moves to episode index 1 and marks the first episode
        // seen.
        Apoio.avancar { a.index == 1 }
        assertTrue(Progresso.INSTANCE.visto(ctx, "$base/m/longo.mp4"))
        // Episode 1's first source is missing, so the error moves to source 1, the short clip.
        // When that ends with no next episode, the activity closes.
        Apoio.avancar { a.sourceIndex == 1 && a.player != null }
        assertEquals("$base/m/curto.mp4", a.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        Apoio.avancar { a.isFinishing }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-notouch")
    fun teclasDoControleEOsd() {
        val base = painel.base()
        val s = serie(Episodio("Um", 1, 1, "$base/m/longo.mp4", null), Episodio("Dois", 1, 2, "$base/m/longo.mp4", null))
        val a = video(s, 0).get()
        Apoio.esperar { a.player != null && a.player.duration > 0 }
        // Builds a key-down event with the given repeat count and sends it straight to onKeyDown.
        fun tecla(codigo: Int, repeticao: Int = 0) = a.onKeyDown(codigo, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, codigo, repeticao))
        // Centre and Enter both toggle between pause and play.
        tecla(KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse(a.player.playWhenReady)
        tecla(KeyEvent.KEYCODE_ENTER)
        assertTrue(a.player.playWhenReady)
        a.player.seekTo(50_000)
        // From 50 s, right seeks forward 10 s to 60 s. Left with repeat count 10 goes back 30 s to
        // 30 s, so held keys take larger steps. Fast-forward then adds 30 s.
        tecla(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(60_000L, a.player.currentPosition)
        tecla(KeyEvent.KEYCODE_DPAD_LEFT, 10)
        assertEquals(30_000L, a.player.currentPosition)
        tecla(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
        assertEquals(60_000L, a.player.currentPosition)
        // Up shows the OSD with the series title and 1/2, and 4.1 s of looper time hides it again.
        tecla(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(View.VISIBLE, a.osd.visibility)
        assertEquals("Maratona  ·  1/2", a.osdSerie.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100))
        assertEquals(View.GONE, a.osd.visibility)
        // Media next moves to index 1, and channel down goes back to 0.
        tecla(KeyEvent.KEYCODE_MEDIA_NEXT)
        assertEquals(1, a.index)
        tecla(KeyEvent.KEYCODE_CHANNEL_DOWN)
        assertEquals(0, a.index)
        Apoio.esperar { a.player != null && a.player.duration > 0 }
        a.player.seekTo(70_000)
        // onStop saves the current position under the episode URL.
        a.onStop()
        assertEquals(70_000L, Progresso.INSTANCE.ler(ctx, "$base/m/longo.mp4")!!.first)
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    fun botoesDeToqueTravaSomEGestos() {
        val base = painel.base()
        val s = serie(Episodio("Um", 1, 1, "$base/m/longo.mp4", null), Episodio("Dois", 1, 2, "$base/m/longo.mp4", null))
        val a = video(s, 0).get()
        Apoio.esperar { a.player != null && a.player.duration > 0 }
        assertTrue(a.isTablet())
        // On the first episode, the previous button is invisible but keeps its space.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.btAnterior).visibility)
        a.findViewById<View>(R.id.btPlay).performClick()
        assertFalse(a.player.playWhenReady)
        val p = a.player.currentPosition
        // The forward and back buttons step 10 s each way while paused.
        a.findViewById<View>(R.id.btAvancar).performClick()
        assertEquals(p + 10_000L, a.player.currentPosition)
        a.findViewById<View>(R.id.btRecuar).performClick()
        assertEquals(p, a.player.currentPosition)
        // Stream 3 is AudioManager.STREAM_MUSIC. The volume button mutes it to 0, and a second tap
        // restores 5.
        a.audio.setStreamVolume(3, 5, 0)
        a.findViewById<View>(R.id.btVolume).performClick()
        assertEquals(0, a.audio.getStreamVolume(3))
        a.findViewById<View>(R.id.btVolume).performClick()
        assertEquals(5, a.audio.getStreamVolume(3))
        // Lock sets locked and locks gestures. Back while locked doesn't finish, and the lock
        // button stays visible so it can be undone.
        a.btTravar.performClick()
        assertTrue(a.locked)
        assertTrue(a.gestos.travado)
        a.onBackPressedDispatcher.onBackPressed()
        assertFalse(a.isFinishing)
        assertEquals(View.VISIBLE, a.btTravar.visibility)
        a.btTravar.performClick()
        // Next moves to index 1, and the exit button finishes the activity.
        a.findViewById<View>(R.id.btProximo).performClick()
        assertEquals(1, a.index)
        a.findViewById<View>(R.id.btSair).performClick()
        assertTrue(a.isFinishing)
    }
}
