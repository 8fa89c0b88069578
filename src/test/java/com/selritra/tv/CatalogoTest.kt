/*
 * Robolectric tests for the phone catalogue screen. Before each test, a catalogue of ten titles is
 * written: two films, a three-episode series and seven novelas split over two groups. Then the
 * Painel is started and a licence pass saved. Tests open the activity and wait until series and
 * tabs have loaded. They drive it through taps, intents and direct field changes. Assertions
 * mostly read the feed adapter's item list rather than drawn views.
 */
package com.selritra.tv

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selritra.tv.data.Progresso
import com.selritra.tv.mobile.R
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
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
import painel.Painel
import unnamed.CarouselItem
import unnamed.FilterRowItem
import unnamed.Header
import unnamed.HistoryRow
import unnamed.ItemRow
import unnamed.Mode
import unnamed.MoreItem
import unnamed.Notice

/** The phone catalogue (CatalogoActivity): feed, categories, search with filters, my list, detail. */
@RunWith(RobolectricTestRunner::class)
class CatalogoTest {
    @get:Rule val pasta = TemporaryFolder()
    private lateinit var painel: Painel
    /**
     * Read once per test instance; f1 gets this year, while every other title has a fixed older
     * year.
     */
    private val ano = Calendar.getInstance().get(Calendar.YEAR)

    @Before
    fun dados() {
        // n1 to n6 go in group Clássicas and n7 alone in Raras, each with two episodes; the
        // category test expects these as grouped rows.
        val novelas = (1..7).joinToString(",") { i ->
            "{'id':'n$i','titulo':'Novela $i','categoria':'Novelas','grupo':'${if (i < 7) "Clássicas" else "Raras"}'," +
                "'tipo':'serie','ano':2001,'episodios':[{'titulo':'c1','url':'{base}/n$i.mp4'},{'titulo':'c2','url':'{base}/n$i-2.mp4'}]}"
        }
        // Single quotes become double quotes when written. {base} is left literal in the JSON, and
        // the app resolves it against the server address, as the progress keys built from
        // painel.base() show.
        Apoio.escrever(pasta.root.toPath(), "catalogo.json", """{'series':[
            {'id':'f1','titulo':'Ação Total','categoria':'Ação','tipo':'filme','capa_larga':'x','capa':'{base}/f1.jpg',
             'genero':'Ação','ano':$ano,'idade':14,'episodios':[{'titulo':'Ação Total','url':'{base}/f1.mp4','duracao':5400}]},
            {'id':'f2','titulo':'Comédia Leve','categoria':'Comédia','tipo':'filme','ano':2015,'idade':0,
             'episodios':[{'titulo':'Comédia Leve','url':'{base}/f2.mp4','duracao':3600}]},
            {'id':'s1','titulo':'Série Um','categoria':'Drama','tipo':'serie','ano':2010,'episodios':[
             {'titulo':'Piloto','temporada':1,'numero':1,'url':'{base}/s1e1.mp4','duracao':1500},
             {'titulo':'Dois','temporada':1,'numero':2,'url':'{base}/s1e2.mp4','duracao':1500},
             {'titulo':'Volta','temporada':2,'numero':1,'url':'{base}/s2e1.mp4','duracao':1500}]},$novelas]}""")
        // The pass saved after starting the server keeps the catalogue from stopping at the
        // licence check.
        painel = Apoio.painel(pasta.root.toPath())
        Apoio.passe()
    }

    @After
    fun parar() = painel.parar()

    private fun abrir(intent: Intent? = null): ActivityController<CatalogoActivity> {
        // A null intent makes Robolectric use the default launch intent.
        val c = Robolectric.buildActivity(CatalogoActivity::class.java, intent).setup()
        // Loading is asynchronous, so both the series list and the tab list must be filled before
        // a test touches the feed.
        Apoio.esperar { c.get().series.isNotEmpty() && c.get().abasAdapter.tabs.isNotEmpty() }
        return c
    }

    /**
     * toList copies the items, so an assertion works on a snapshot rather than on a list the
     * adapter may replace.
     */
    private fun itens(a: CatalogoActivity) = a.feedAdapter.items.toList()

    /** Clicks the top tab named [nome], scrolling the tab bar to it first. */
    private fun aba(a: CatalogoActivity, nome: String) {
        // The tab bar is a RecyclerView that only has child views for tabs on screen. Scrolling
        // first, then waiting, attaches the wanted label before it is clicked.
        a.abas.scrollToPosition(a.abasAdapter.tabs.indexOf(nome))
        Apoio.esperar { (0 until a.abas.childCount).any { (a.abas.getChildAt(it) as TextView).text == nome } }
        (0 until a.abas.childCount).map { a.abas.getChildAt(it) as TextView }.first { it.text == nome }.performClick()
    }

    private fun titulos(a: CatalogoActivity) = itens(a).filterIsInstance<Header>().map { it.text }

    @Test
    fun carregaAbasEIndiceEAbreACategoriaPedida() {
        val c = abrir(Intent(Apoio.ctx(), CatalogoActivity::class.java).putExtra("categoria", "Drama"))
        val a = c.get()
        // The index holds all ten titles: f1, f2, s1 and the seven novelas.
        assertEquals(listOf("Início", "Ação", "Comédia", "Drama", "Novelas"), a.abasAdapter.tabs)
        assertEquals(10, a.searchIndex.size)
        // The categoria extra opens Drama directly in category mode.
        assertEquals(Mode.CATEGORIA, a.mode)
        assertEquals("Drama", a.selectedCategory)
        // newIntent switches the open activity to another category. Item keys carry an index into
        // series after the colon, and Ação holds only f1.
        c.newIntent(Intent().putExtra("categoria", "Ação"))
        assertEquals(listOf("f1"), itens(a).map { a.series[(it as ItemRow).item.key.substringAfter(':').toInt()].id })
    }

    @Test
    fun mostraCarregandoAteOCatalogoChegar() {
        // A latch holds back the reply of a local HTTP server so the loading notice can be
        // observed before the catalogue arrives.
        val solta = java.util.concurrent.CountDownLatch(1)
        val lento = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        lento.createContext("/") { ex ->
            solta.await()
            val corpo = java.nio.file.Files.readAllBytes(pasta.root.toPath().resolve("catalogo.json"))
            ex.sendResponseHeaders(200, corpo.size.toLong())
            ex.responseBody.use { it.write(corpo) }
        }
        lento.executor = java.util.concurrent.Executors.newCachedThreadPool()
        lento.start()
        try {
            // Points the app's base at the slow server instead of the Painel.
            com.selritra.tv.data.Prefs.salvarCrgtvBase(Apoio.ctx(), "http://127.0.0.1:${lento.address.port}")
            val a = Robolectric.buildActivity(CatalogoActivity::class.java).setup().get()
            // Right after setup, before the latch is released, the feed holds only the loading
            // notice.
            assertEquals(a.getString(R.string.carregando_series), (a.feedAdapter.items.single() as Notice).text)
            solta.countDown()
            Apoio.esperar { a.series.size == 10 }
        } finally {
            // stop(0) closes without delay; it sits in finally so a failed assertion still frees
            // the port.
            lento.stop(0)
        }
    }

    @Test
    fun catalogoVazioAvisa() {
        // Overwrites the catalogue with an empty list before opening, so the feed ends as a single
        // empty-catalogue notice.
        Apoio.escrever(pasta.root.toPath(), "catalogo.json", "{'series':[]}")
        val a = Robolectric.buildActivity(CatalogoActivity::class.java).setup().get()
        Apoio.esperar { (a.feedAdapter.items.single() as Notice).text == a.getString(R.string.sem_series) }
    }

    @Test
    fun inicioComDestaquesContinuarEFileirasPorCategoria() {
        // A saved position for s1e2 puts that episode in the continue-watching row, which shows
        // its season and episode label.
        Progresso.INSTANCE.salvar(Apoio.ctx(), painel.base() + "/s1e2.mp4", 90_000, 1_500_000)
        val a = abrir().get()
        val feed = itens(a)
        // f1 is the only title with capa_larga, and the carousel at feed[0] holds f1 alone.
        assertEquals(listOf("f1"), (feed[0] as CarouselItem).items.map { a.series[it.key.substringAfter(':').toInt()].id })
        assertEquals(listOf("Continuar assistindo", "Ação", "Comédia", "Drama", "Novelas"), titulos(a))
        // feed[1] is the Continuar assistindo header, so the history row follows at feed[2].
        val continuar = (feed[2] as HistoryRow).items.single()
        assertEquals("T1:E2", continuar.subtitle)
        assertEquals(60, continuar.progress)
        // Of the categories, only Novelas, with seven titles, gets a more item.
        assertEquals(listOf("Novelas"), feed.filterIsInstance<MoreItem>().map { it.label })
        val primeira = feed.filterIsInstance<ItemRow>().last().item.key
        // Setting the rotation to 0 and then pressing Alterar moves it to 6, so the last row
        // starts on a different title.
        a.rotations["Novelas"] = 0
        // The Alterar button lives in the last feed row, which must be scrolled into view and laid
        // out before it can be found.
        a.findViewById<RecyclerView>(R.id.feed).also { it.scrollToPosition(feed.size - 1) }
        Apoio.esperar { a.findViewById<RecyclerView>(R.id.feed).findViewById<View>(R.id.btAlterar) != null }
        a.findViewById<RecyclerView>(R.id.feed).findViewById<View>(R.id.btAlterar).performClick()
        assertEquals(6, a.rotations["Novelas"])
        assertTrue(itens(a).filterIsInstance<ItemRow>().last().item.key != primeira)
    }

    @Test
    fun categoriaComGruposEUmaFileiraPorGrupo() {
        val a = abrir().get()
        aba(a, "Novelas")
        assertEquals(Mode.CATEGORIA, a.mode)
        // The Novelas category shows two headers and seven cards in total, one per novela.
        assertEquals(listOf("Clássicas", "Mais Novelas"), titulos(a))
        assertEquals(7, itens(a).filterIsInstance<ItemRow>().size)
    }

    @Test
    fun buscaSemAcentoEmAltaEFiltros() {
        val a = abrir().get()
        // The explore button switches to search mode. Its feed starts with the filter row and
        // shows Em alta before any text is typed.
        a.findViewById<View>(R.id.navExplorar).performClick()
        assertEquals(Mode.BUSCA, a.mode)
        assertTrue(itens(a)[0] is FilterRowItem)
        assertEquals(listOf("Em alta"), titulos(a))
        // Matching ignores accents, so total acao finds Ação Total. Results update asynchronously,
        // hence the wait.
        a.busca.setText("total acao")
        Apoio.esperar { titulos(a) == listOf("1 resultados") }
        a.busca.setText("inexistente")
        Apoio.esperar { (itens(a).getOrNull(1) as? Notice)?.text == a.getString(R.string.busca_nada) }
        a.busca.setText("")
        // Filters are set by writing state and calling onChange directly. Séries leaves eight
        // titles, s1 and the seven novelas. Adding Livre leaves none, because no series has idade
        // 0, so the filter-empty notice shows.
        a.filtro.state["Tipo"] = "Séries"
        a.filtro.onChange.invoke()
        assertEquals(listOf("8 títulos"), titulos(a))
        a.filtro.state["Idade"] = "Livre"
        a.filtro.onChange.invoke()
        assertEquals(a.getString(R.string.filtro_nada), (itens(a)[1] as Notice).text)
        // rowViews holds the filter rows, four here.
        val linhas = a.filtro.rowViews
        assertEquals(4, linhas.size)
    }

    @Test
    fun minhaListaHistoricoEAjustes() {
        val a = abrir().get()
        // The history button opens my-stuff mode; with nothing saved, both the empty-history and
        // empty-list notices show.
        a.findViewById<View>(R.id.btHistorico).performClick()
        assertEquals(Mode.MEU, a.mode)
        assertEquals(a.getString(R.string.historico_vazio), (itens(a)[1] as Notice).text)
        assertTrue(itens(a).any { it is Notice && it.text == a.getString(R.string.lista_vazia) })
        // Adding f2 to the list and saving a position for f1 fills every section. The untitled
        // last header precedes the settings entry.
        com.selritra.tv.data.Prefs.alternarMinhaLista(a, "f2")
        Progresso.INSTANCE.salvar(a, painel.base() + "/f1.mp4", 60_000, 5_400_000)
        a.findViewById<View>(R.id.navMeu).performClick()
        assertEquals(listOf("Continuar assistindo", "Histórico", "Minha lista", ""), titulos(a))
        val ajustes = itens(a).last() as Notice
        assertEquals(R.drawable.ic_ajustes, ajustes.icon)
        // The settings notice carries an action that starts ConfigActivity.
        ajustes.action!!.invoke()
        assertEquals(ConfigActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun cartaoAbreODetalheVoltarEGirar() {
        Progresso.INSTANCE.salvar(Apoio.ctx(), painel.base() + "/s1e2.mp4", 90_000, 1_500_000)
        val c = abrir()
        val a = c.get()
        val feed = a.findViewById<RecyclerView>(R.id.feed)
        aba(a, "Drama")
        // The card is found only once the Drama feed is laid out, and the card is the parent of
        // its cover view.
        Apoio.esperar { feed.findViewById<View>(R.id.capa) != null }
        (feed.findViewById<View>(R.id.capa).parent as View).performClick()
        val detalhe = shadowOf(a).nextStartedActivity
        assertEquals(DetalheActivity::class.java.name, detalhe.component!!.className)
        assertEquals("s1", detalhe.getStringExtra("serie_id"))
        // In e:2:1, series index 2 is s1 and the last number is episode 1. The started intent
        // carries episodio 1 and tocar true.
        unnamed.CatalogoClickHandler(a, 2).invoke("e:2:1")
        val ep = shadowOf(a).nextStartedActivity
        assertEquals(1, ep.getIntExtra("episodio", -1))
        assertTrue(ep.getBooleanExtra("tocar", false))
        // Back from a category returns to home mode rather than closing the screen.
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(Mode.INICIO, a.mode)
        // The TV button starts an activity flagged tv_ao_vivo.
        a.findViewById<View>(R.id.navTv).performClick()
        val tv = shadowOf(a).nextStartedActivity
        assertTrue(tv.getBooleanExtra("tv_ao_vivo", false))
        // Turning the phone to landscape hands off to SeriesActivity and finishes the catalogue.
        val girar = Configuration(a.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        a.onConfigurationChanged(girar)
        assertEquals(SeriesActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }
}
