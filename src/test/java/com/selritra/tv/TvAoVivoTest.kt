/*
 * Drives MainActivity under Robolectric on a landscape, touchless TV configuration against a local
 * Painel serving three channels. It checks channel numbering, tabs, the category drawer, the
 * footer EPG, search and the on-screen keypad, favourites and recents, the muted preview and its
 * retries, top-bar navigation, and the expired-plan and offline paths. Before each test, dados()
 * writes fresh channel data into a temporary folder, starts a Painel on it and saves a pass with
 * Apoio.passe(); parar() stops that Painel afterwards. Most tests go through abrir(), which waits
 * until all three channels are loaded and one is current before any assertion runs.
 */
package com.selritra.tv

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.selritra.tv.data.Disponibilidade
import com.selritra.tv.data.Prefs
import com.selritra.tv.mobile.R
import java.io.File
import java.time.Duration
import org.junit.After
import android.content.Intent
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import painel.Painel

/** Live-TV home (MainActivity) on a TV box: channels, tabs, drawer, footer, search, favourites, preview. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-notouch")
class TvAoVivoTest {
    /**
     * New for each test; the Painel serves its JSON files from this folder.
     */
    @get:Rule val pasta = TemporaryFolder()
    private lateinit var painel: Painel
    /**
     * Seconds since the epoch, taken when the test instance is built, so c1's programme runs from
     * ten minutes before now to ten minutes after and counts as current.
     */
    private val agora = System.currentTimeMillis() / 1000

    @Before
    fun dados() {
        val dados = pasta.root.toPath()
        // c1 has an HLS source and a current EPG entry, c2 has two MP4 sources in Esportes, and
        // c3's only server has a provider but no url; '{base}' ends up as the Painel address, as
        // the preview test's url check shows.
        Apoio.escrever(dados, "canais.json", """[
            {'id':'c1','nome':'Globo','categoria':'Canais Abertos','servidores':[{'url':'{base}/m/c1.m3u8'}],
             'epg':{'atual':{'titulo':'Jornal','inicio':${agora - 600},'fim':${agora + 600}}}},
            {'id':'c2','nome':'Ação HD','categoria':'Esportes','servidores':[{'url':'{base}/m/c2.mp4'},{'url':'{base}/m/c2b.mp4'}]},
            {'id':'c3','nome':'Sem Sinal','categoria':'Esportes','servidores':[{'provedor':'x'}]}]""")
        painel = Apoio.painel(dados)
        // Saves an access pass; PainelTest.semPasse_401_e_402 shows channel resolution failing
        // without one.
        Apoio.passe()
    }

    @After
    fun parar() = painel.parar()

    private fun abrir(): ActivityController<MainActivity> {
        // setup() takes the activity through create, start and resume, but channels load
        // asynchronously.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Polls until all three channels are listed and one is current; without this wait,
        // assertions could see an empty list.
        Apoio.esperar { c.get().channelAdapter.items.size == 3 && c.get().currentChannel != null }
        return c
    }

    private fun texto(a: MainActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun canaisNumeradosAbasGavetaERodape() {
        val a = abrir().get()
        // Channels are numbered from 1 in list order.
        assertEquals(listOf(1, 2, 3), a.channelAdapter.items.map { it.numero })
        assertEquals("☰  Todos os canais (3)", texto(a, R.id.tituloLista))
        // The three fixed tabs come first, followed by the channel categories.
        assertEquals(listOf("Todos", "Favoritos", "Recentes", "Canais Abertos", "Esportes"), a.categoryAdapter.items)
        // The footer follows the current channel, c1, and its current EPG entry.
        assertEquals("Globo", texto(a, R.id.rodapeCanal))
        assertEquals("Jornal", texto(a, R.id.rodapePrograma))
        // Shows the programme's start and end as HH:mm joined by an en dash.
        assertTrue(texto(a, R.id.rodapeHora).matches(Regex("\\d\\d:\\d\\d – \\d\\d:\\d\\d")))
        assertTrue(texto(a, R.id.relogio).matches(Regex("\\d\\d:\\d\\d")))
        // List children exist only after layout, so the test waits before focusing the first one.
        Apoio.esperar { a.channelList.childCount == 3 }
        a.channelList.getChildAt(0).requestFocus()
        // DPAD_LEFT from the channel list opens the drawer, and BACK on key-up closes it again.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertTrue(a.areCategoriesVisible())
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(a.areCategoriesVisible())
        a.findViewById<View>(R.id.tituloLista).performClick()
        assertTrue(a.areCategoriesVisible())
        Apoio.esperar { a.categoryList.childCount == 5 }
        // Child 4 is Esportes in the tab order above; picking it filters the list to c2 and c3,
        // updates the title count and hides the drawer.
        a.categoryList.getChildAt(4).performClick()
        assertEquals(listOf("c2", "c3"), a.channelAdapter.items.map { it.id })
        assertEquals("☰  Esportes (2)", texto(a, R.id.tituloLista))
        assertEquals(View.GONE, a.categoryList.visibility)
    }


    @Test
    fun semRedeFicaOCacheESemNenhumCanalAvisaAFalha() {
        // With the Painel stopped, the activity cannot fetch channels and falls back to
        // canais.json in the app cache dir.
        painel.parar()
        File(Apoio.ctx().cacheDir, "canais.json").writeText("""[{"id":"v","nome":"Antigo","servidores":[{}]}]""")
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Apoio.esperar { a.channelAdapter.items.map { it.name } == listOf("Antigo") }
        // With the cache also gone, there are no channels, and the preview area shows the
        // channel-failure string.
        File(Apoio.ctx().cacheDir, "canais.json").delete()
        val b = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Apoio.esperar { texto(b, R.id.avisoPreview) == b.getString(R.string.falha_canal) }
        // Starts a new Painel on the same folder, which parar() in @After then stops.
        painel = Apoio.painel(pasta.root.toPath())
    }

    @Test
    fun planoVencidoAbreAAtivacao() {
        // Listens on an ephemeral port; only /v1/status gets a body, an expired Mensal plan, and
        // every other path gets 404 with no body (length -1).
        val proprio = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        proprio.createContext("/") { ex ->
            val corpo = if (ex.requestURI.path == "/v1/status") """{"vencido":true,"plano":"Mensal"}""".toByteArray() else ByteArray(0)
            ex.sendResponseHeaders(if (corpo.isEmpty()) 404 else 200, if (corpo.isEmpty()) -1 else corpo.size.toLong())
            if (corpo.isNotEmpty()) ex.responseBody.use { it.write(corpo) }
            ex.close()
        }
        proprio.start()
        try {
            // Points the app's Crgtv base at this server instead of the Painel.
            Prefs.salvarCrgtvBase(Apoio.ctx(), "http://127.0.0.1:${proprio.address.port}")
            val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // An expired status makes MainActivity start AtivacaoActivity with vencido=true and
            // finish itself.
            Apoio.esperar { a.isFinishing }
            val proxima = shadowOf(a).nextStartedActivity
            assertEquals(AtivacaoActivity::class.java.name, proxima.component!!.className)
            assertTrue(proxima.getBooleanExtra("vencido", false))
        } finally {
            // Runs in finally so the server stops even when an assertion fails.
            proprio.stop(0)
        }
    }

    @Test
    fun canalSemLinkSaiDaListaERenumera() {
        val a = abrir().get()
        // c3 has no url, so it ends up marked bad in Disponibilidade and dropped from the list,
        // while c2 stays; the two remaining channels are renumbered 1 and 2.
        Apoio.avancar { a.channelAdapter.items.size == 2 }
        assertTrue(Disponibilidade.INSTANCE.estaRuim(a, "c3"))
        assertFalse(Disponibilidade.INSTANCE.estaRuim(a, "c2"))
        assertEquals(listOf(1, 2), a.channelAdapter.items.map { it.numero })
        assertEquals("☰  Todos os canais (2)", texto(a, R.id.tituloLista))
    }

    @Test
    fun buscaPorPalavrasSemAcentoPorNumeroENada() {
        val a = abrir().get()
        a.findViewById<View>(R.id.btBuscarCanal).performClick()
        val campo = a.searchField
        assertEquals(View.VISIBLE, campo.visibility)
        assertEquals("Buscar canal", texto(a, R.id.tituloLista))
        // Words match in any order, ignoring case and accents: 'hd acao' finds c2.
        campo.setText("hd acao")
        assertEquals(listOf("c2"), a.channelAdapter.items.map { it.id })
        // The title shows the query upper-cased, followed by the hit count.
        assertEquals("\uD83D\uDD0D HD ACAO (1)", texto(a, R.id.tituloLista))
        // A bare number matches the channel number, so '3' gives c3.
        campo.setText("3")
        assertEquals(listOf("c3"), a.channelAdapter.items.map { it.id })
        campo.setText("xyz")
        // With no match, the title quotes the query and shows no count.
        assertEquals("Nenhum canal para \"xyz\"", texto(a, R.id.tituloLista))
        // A full BACK press leaves search: the query is cleared, the field is hidden and the whole
        // list comes back.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertNull(a.searchQuery)
        assertEquals(View.GONE, campo.visibility)
        assertEquals(3, a.channelAdapter.items.size)
    }

    @Test
    fun semToqueADireitaAbreOTecladoQueDigitaNaBusca() {
        val a = abrir().get()
        a.findViewById<View>(R.id.btBuscarCanal).performClick()
        a.channelList.getChildAt(0).requestFocus()
        // On a touchless device, DPAD_RIGHT from the list during a search opens the on-screen
        // keypad.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(View.VISIBLE, a.keypadBlock.visibility)
        Apoio.esperar { a.keypadList.childCount > 0 }
        // Keys are TextViews found by their label; each click appends to the query, so G, L, O
        // gives 'GLO' and only c1 matches.
        fun tecla(t: String) = (0 until a.keypadList.childCount).map { a.keypadList.getChildAt(it) as TextView }
            .first { it.text.toString() == t }.performClick()
        listOf("G", "L", "O").forEach { tecla(it) }
        assertEquals("GLO", a.searchQuery)
        assertEquals(listOf("c1"), a.channelAdapter.items.map { it.id })
    }

    @Test
    fun favoritosERecentes() {
        val a = abrir().get()
        // Opens the drawer, waits for its five tabs and clicks the one whose label matches.
        fun aba(nome: String) {
            a.findViewById<View>(R.id.tituloLista).performClick()
            Apoio.esperar { a.categoryList.childCount == 5 }
            (0 until 5).map { a.categoryList.getChildAt(it) as TextView }.first { it.text.toString() == nome }.performClick()
        }
        aba("Favoritos")
        // Favoritos and Recentes start empty and show their own empty-state strings in the preview
        // area.
        assertEquals(a.getString(R.string.sem_favoritos), texto(a, R.id.avisoPreview))
        aba("Recentes")
        assertEquals(a.getString(R.string.sem_recentes), texto(a, R.id.avisoPreview))
        aba("Todos")
        // MENU toggles the current channel, c1, into favourites and confirms with a toast.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        assertEquals("Globo adicionado aos favoritos", ShadowToast.getTextOfLatestToast())
        aba("Favoritos")
        assertEquals(listOf("c1"), a.channelAdapter.items.map { it.id })
        // BUTTON_Y toggles c1 back out, and the open Favoritos list empties at once.
        a.onKeyDown(KeyEvent.KEYCODE_BUTTON_Y, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y))
        assertEquals("Globo removido dos favoritos", ShadowToast.getTextOfLatestToast())
        assertTrue(a.channelAdapter.items.isEmpty())
        aba("Todos")
        a.openPlayer(a.channelAdapter.items[1])
        aba("Recentes")
        assertEquals(listOf("c2"), a.channelAdapter.items.map { it.id })
    }

    @Test
    fun previaMudaDoCanalECanalSemLinkMarcadoRuim() {
        val a = abrir().get()
        Apoio.esperar { a.previewPlayer != null }
        val player = a.previewPlayer!!
        // The preview player starts muted.
        assertEquals(0f, player.volume)
        // Its media item uses c1's url with '{base}' replaced by the Painel address.
        assertEquals(painel.base() + "/m/c1.m3u8", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        a.playChannel(a.channelAdapter.items[2], false)
        // Switching to c3, which has no url, shows the failure text and marks c3 bad.
        Apoio.esperar { texto(a, R.id.avisoPreview) == a.getString(R.string.falha_canal) }
        assertTrue(Disponibilidade.INSTANCE.estaRuim(a, "c3"))
    }

    @Test
    fun oReligadorReabreAPreviaQueFalhaEDesisteDepois() {
        val a = abrir().get()
        Apoio.esperar { a.previewPlayer != null }
        val primeiro = a.previewPlayer
        // The reconnector builds a new preview player rather than reusing the first.
        Apoio.avancar { a.previewPlayer != null && a.previewPlayer !== primeiro }
        assertNotSame(primeiro, a.previewPlayer)
        // Once the reconnector gives up, previewPlayer is null and the failure text shows.
        Apoio.avancar { a.previewPlayer == null && texto(a, R.id.avisoPreview) == a.getString(R.string.falha_canal) }
    }

    @Test
    fun botoesDoTopoAbremAsTelas() {
        val a = abrir().get()
        // Clicks the button and returns the intent it started.
        fun abre(id: Int): Intent {
            a.findViewById<View>(id).performClick()
            return shadowOf(a).nextStartedActivity
        }
        // On the TV, Filmes opens SeriesActivity; Séries passes its name in the 'secao' extra.
        assertEquals(SeriesActivity::class.java.name, abre(R.id.btFilmes).component!!.className)
        assertEquals("Séries", abre(R.id.btSeries).getStringExtra("secao"))
        assertEquals(EsportesActivity::class.java.name, abre(R.id.btJogos).component!!.className)
        assertEquals(ConfigActivity::class.java.name, abre(R.id.btAjustes).component!!.className)
        // Full screen carries c1's id, its programme title and its embed tokens, one
        // 'crg:canal:<id>#<server index>' per server.
        val cheia = abre(R.id.btTelaCheiaPreview)
        assertEquals(PlayerActivity::class.java.name, cheia.component!!.className)
        assertEquals("c1", cheia.getStringExtra("canal_id"))
        assertEquals("Jornal", cheia.getStringExtra("programa"))
        assertEquals(arrayListOf("crg:canal:c1#0"), cheia.getStringArrayListExtra("embeds"))
    }

    @Test
    @Config(qualifiers = "port")
    fun noCelularFilmesVaiAoCatalogo() {
        val intent = Intent(Apoio.ctx(), MainActivity::class.java).putExtra("tv_ao_vivo", true)
        val a = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // With tv_ao_vivo set, Filmes opens CatalogoActivity for the Filmes category and
        // MainActivity finishes.
        a.findViewById<View>(R.id.btFilmes).performClick()
        val proxima = shadowOf(a).nextStartedActivity
        assertEquals(CatalogoActivity::class.java.name, proxima.component!!.className)
        assertEquals("Filmes", proxima.getStringExtra("categoria"))
        assertTrue(a.isFinishing)
    }
}
