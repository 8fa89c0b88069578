/*
 * Robolectric tests, in a landscape TV configuration, of the full-screen live player and the
 * sports screen. Each test runs against a Painel server that serves the canais.json and jogos.json
 * written before it, and a stored pass skips activation. The player is opened the way a user opens
 * it: MainActivity's full-screen button is clicked, and the intent it started is fed into a second
 * Robolectric activity. Keys are sent as down/up pairs. The main looper clock is advanced by hand
 * so OSD and panel timeouts fire. The sports test follows a game from the list to the player
 * intent.
 */
package com.selritra.tv

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.selritra.tv.data.ListaCanais
import com.selritra.tv.mobile.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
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

/** The full-screen live player (PlayerActivity) and the sports screen (EsportesActivity). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land-television-notouch")
class PlayerEsportesTest {
    @get:Rule val pasta = TemporaryFolder()
    private lateinit var painel: Painel

    @Before
    fun dados() {
        val dados = pasta.root.toPath()
        // Three channels. The first has two servers, so server switching can wrap around. The
        // third points to an external host instead of {base}, and the player answers it with a
        // notice rather than playback.
        Apoio.escrever(dados, "canais.json", """[
            {'id':'c1','nome':'Globo','categoria':'Canais Abertos','servidores':[{'url':'{base}/m/c1.m3u8'},{'url':'{base}/m/c1b.m3u8'}]},
            {'id':'c2','nome':'ESPN','categoria':'Esportes','servidores':[{'url':'{base}/m/c2.m3u8'}]},
            {'id':'c3','nome':'Max','categoria':'Esportes','servidores':[{'url':'https://play.max.com/c3.m3u8'}]}]""")
        // j1 starts at the current epoch second, is live, and declares two servers with one
        // source. j2 has only a text start time and an ended status, which supply the "20:30" and
        // "Encerrado" cells asserted later.
        Apoio.escrever(dados, "jogos.json", """[
            {'id':'j1','titulo':'A x B','categoria':'Futebol','competicao':'Copa','casa':{'nome':'A'},'fora':{'nome':'B'},
             'inicio_ts':${System.currentTimeMillis() / 1000},'situacao':'live','servidores':2,'fontes':[{'url':'{base}/m/j1.m3u8'}]},
            {'id':'j2','titulo':'Final','categoria':'Basquete','inicio':'2025-01-01 20:30:00','situacao':'ended','servidores':1}]""")
        painel = Apoio.painel(dados)
        Apoio.passe()
    }

    @After
    fun parar() = painel.parar()

    /**
     * Runs every main-looper task posted within the next ms milliseconds, including delayed hides
     * such as the OSD timeout.
     */
    private fun avancar(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The player as MainActivity opens it (full-screen button on the first channel). */
    private fun player(): PlayerActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // currentChannel is set once the channel list has arrived from the server; the full-screen
        // button needs a channel to open.
        Apoio.esperar { main.currentChannel != null }
        main.findViewById<View>(R.id.btTelaCheiaPreview).performClick()
        // The intent MainActivity tried to start is replayed, so PlayerActivity gets exactly the
        // extras MainActivity put in it.
        val a = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Apoio.esperar { a.findViewById<PlayerView>(R.id.player).player != null }
        return a
    }

    private fun texto(a: PlayerActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun tecla(a: PlayerActivity, codigo: Int) {
        // A full press is sent (down, then up), so the test works whichever phase the activity
        // reacts to.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, codigo))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, codigo))
    }

    @Test
    fun oCanalTocaEAOsdTrocaServidorECanal() {
        val a = player()
        val player = a.findViewById<PlayerView>(R.id.player).player!!
        // The {base} placeholder in canais.json resolves to the test server's base, so the first
        // channel plays its first server's URL.
        assertEquals(painel.base() + "/m/c1.m3u8", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals("1   Globo", texto(a, R.id.osdCanal))
        assertEquals("servidor 1/2", texto(a, R.id.osdServidor))
        // 4.1 seconds with no input is enough for the OSD to hide on its own.
        avancar(4100)
        assertEquals(View.GONE, a.findViewById<View>(R.id.osd).visibility)
        // With two servers: right moves 1 to 2, right again wraps 2 to 1, and left wraps 1 back to
        // 2.
        tecla(a, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("servidor 2/2", texto(a, R.id.osdServidor))
        tecla(a, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("servidor 1/2", texto(a, R.id.osdServidor))
        tecla(a, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals("servidor 2/2", texto(a, R.id.osdServidor))
        // Up from channel 1 wraps to channel 3, the last one; down from 3 wraps back to 1.
        tecla(a, KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("3   Max", texto(a, R.id.osdCanal))
        // Channel 3 is not served by {base}; instead of playing, the player shows a dedicated
        // notice string, and the test waits for it.
        Apoio.esperar { texto(a, R.id.aviso) == a.getString(R.string.aviso_max) }
        tecla(a, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("1   Globo", texto(a, R.id.osdCanal))
        // Menu adds the current channel to favourites and confirms with a toast.
        tecla(a, KeyEvent.KEYCODE_MENU)
        assertEquals("Globo adicionado aos favoritos", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun painelLateralAbasCategoriasEscolhaEFechamento() {
        val a = player()
        // Centre opens the side panel on the full list, which holds three channels.
        tecla(a, KeyEvent.KEYCODE_DPAD_CENTER)
        val painelView = a.findViewById<View>(R.id.painelCanais)
        assertEquals(View.VISIBLE, painelView.visibility)
        assertEquals("Todos os canais (3)", texto(a, R.id.tituloPainel))
        a.findViewById<View>(R.id.btPainelCategorias).performClick()
        assertEquals(View.VISIBLE, a.tabsView.visibility)
        assertEquals(listOf("Todos", "Favoritos", "Recentes", "Canais Abertos", "Esportes"), a.tabAdapter.items)
        assertEquals("Categorias", texto(a, R.id.tituloPainel))
        // Back from the category tabs returns to the channel list inside the panel instead of
        // closing the panel.
        tecla(a, KeyEvent.KEYCODE_BACK)
        assertEquals(View.VISIBLE, a.channelListView.visibility)
        a.findViewById<View>(R.id.btPainelRecentes).performClick()
        // By now only channels 1 and 3 have been tuned (channel 2 only after this), yet the count
        // asserted is 1.
        assertEquals("Vistos recentemente (1)", texto(a, R.id.tituloPainel))
        a.findViewById<View>(R.id.btPainelLista).performClick()
        Apoio.esperar { a.channelListView.childCount == 3 }
        // Child 1 is the second channel; choosing it closes the panel and tunes that channel.
        a.channelListView.getChildAt(1).performClick()
        assertEquals(View.GONE, painelView.visibility)
        assertEquals("2   ESPN", texto(a, R.id.osdCanal))
        tecla(a, KeyEvent.KEYCODE_DPAD_CENTER)
        // With the panel open, back closes the panel rather than the activity.
        tecla(a, KeyEvent.KEYCODE_BACK)
        assertEquals(View.GONE, painelView.visibility)
        tecla(a, KeyEvent.KEYCODE_DPAD_CENTER)
        // After the panel is reopened, 10.1 seconds with no input closes it again.
        avancar(10_100)
        assertEquals(View.GONE, painelView.visibility)
    }

    @Test
    fun oReligadorReabreNoMesmoServidorEDepoisDesiste() {
        val a = player()
        val view = a.findViewById<PlayerView>(R.id.player)
        val primeiro = view.player
        // The reconnect replaces the player with a new instance instead of reusing the old one,
        // and it stays on server 1. A later wait expects playWhenReady to become false once the
        // player gives up.
        Apoio.avancar { view.player !== primeiro }
        assertNotSame(primeiro, view.player)
        assertEquals("servidor 1/2", texto(a, R.id.osdServidor))
        Apoio.avancar { view.player?.playWhenReady == false }
    }

    @Test
    @Config(qualifiers = "w960dp-h600dp-large-land")
    fun noTabletTelaCheiaEGestoDeVolume() {
        val a = player()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.requestedOrientation)
        assertEquals(a.getString(R.string.dica_painel_toque), texto(a, R.id.dicaPainel))
        val area = a.findViewById<PlayerView>(R.id.player)
        // Right side of the player (80% of its width), with the finger moving up from y=400 to
        // y=150 in two steps. This gesture must show a volume indicator.
        val x = area.width * 0.8f
        val t = SystemClock.uptimeMillis()
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400f, 0))
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 300f, 0))
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 150f, 0))
        val indicador = a.findViewById<TextView>(R.id.gestoIndicador)
        assertEquals(View.VISIBLE, indicador.visibility)
        assertTrue(indicador.text.toString().contains("Volume"))
    }

    @Test
    fun jogosListadosFiltradosETocados() {
        val a = Robolectric.buildActivity(EsportesActivity::class.java).setup().get()
        // Before the server replies, the notice shows the loading text.
        assertEquals(a.getString(R.string.carregando_eventos), a.aviso.text.toString())
        Apoio.esperar { a.adapter.items.size == 2 }
        assertEquals(View.GONE, a.aviso.visibility)
        assertEquals(listOf("Todos", "Basquete", "Futebol"), a.catAdapter.items)
        val lista = a.findViewById<RecyclerView>(R.id.listaEventos)
        Apoio.esperar { lista.childCount == 2 }
        // In the list, child 1 is j1 and child 0 is j2.
        val j1 = lista.getChildAt(1)
        assertEquals("AO VIVO", j1.findViewById<TextView>(R.id.situacao).text.toString())
        assertEquals("2 servidores", j1.findViewById<TextView>(R.id.servidores).text.toString())
        assertEquals("Encerrado", lista.getChildAt(0).findViewById<TextView>(R.id.situacao).text.toString())
        // The hour cell shows hour and minute from j2's text start time of 20:30:00.
        assertEquals("20:30", lista.getChildAt(0).findViewById<TextView>(R.id.hora).text.toString())
        val abas = a.findViewById<RecyclerView>(R.id.listaCategorias)
        Apoio.esperar { abas.childCount == 3 }
        // The second tab filters to Basquete, which leaves only j2; tab 0 then restores both
        // games.
        abas.getChildAt(1).performClick()
        assertEquals(listOf("j2"), a.adapter.items.map { (it as com.selritra.tv.data.Evento).id })
        Apoio.esperar { lista.childCount == 1 }
        abas.getChildAt(0).performClick()
        Apoio.esperar { lista.childCount == 2 }
        lista.getChildAt(1).performClick()
        val jogo = shadowOf(a).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, jogo.component!!.className)
        // A game declaring two servers yields one embed reference per server index: #0 and #1.
        assertEquals(arrayListOf("crg:jogo:j1#0", "crg:jogo:j1#1"), jogo.getStringArrayListExtra("embeds"))
        val p = Robolectric.buildActivity(PlayerActivity::class.java, jogo).setup().get()
        Apoio.esperar { p.findViewById<PlayerView>(R.id.player).player != null }
        // The films button starts another screen with categoria "Filmes"; the TV tab finishes the
        // sports screen.
        a.findViewById<View>(R.id.btFilmes).performClick()
        assertEquals("Filmes", shadowOf(a).nextStartedActivity.getStringExtra("categoria"))
        a.findViewById<View>(R.id.abaTv).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun semJogosAvisa() {
        // Replaces the jogos.json written by the Before hook, before the activity loads it.
        Apoio.escrever(pasta.root.toPath(), "jogos.json", "[]")
        val a = Robolectric.buildActivity(EsportesActivity::class.java).setup().get()
        Apoio.esperar { a.aviso.text.toString() == "Nenhum jogo disponível agora." }
        // Passes when the visible channel list or the adapter's item list is empty.
        assertFalse(ListaCanais.visiveis.isNotEmpty() && a.adapter.items.isNotEmpty())
    }
}
