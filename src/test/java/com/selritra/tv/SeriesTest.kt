/*
 * Robolectric tests of SeriesActivity in a landscape TV configuration. The catalogue holds four
 * titles plus 31 documentaries, and episodios.json supplies the real episodes for the series whose
 * only episode is the crg:s:p1 marker. Helpers open the activity and wait for sections, scroll the
 * section list to a name before clicking it, and find cards by walking the view tree for a titulo
 * TextView. Progresso entries saved before opening drive the "continue watching" row, resume
 * labels and focus. Navigation is checked through currentSection values and back presses, and
 * playback through the started intents' extras.
 */
package com.selritra.tv

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selritra.tv.data.Prefs
import com.selritra.tv.data.Progresso
import com.selritra.tv.mobile.R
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import painel.Painel
import unnamed.ContentItem
import unnamed.FolderSection
import unnamed.HeaderItem
import unnamed.MovieSection
import unnamed.SearchSection
import unnamed.SerieSection
import unnamed.Sections

/** The TV series browser (SeriesActivity): sections, folders, pages, Pluto, search, filters, my list, play. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-notouch")
class SeriesTest {
    @get:Rule val pasta = TemporaryFolder()
    private lateinit var painel: Painel

    @Before
    fun dados() {
        val docs = (1..31).joinToString(",") { i ->
            "{'id':'d$i','titulo':'Doc $i','categoria':'Documentários','tipo':'filme','ano':${1990 + i},'genero':'${if (i == 1) "Drama" else ""}'," +
                "'episodios':[{'titulo':'Doc $i','url':'{base}/d$i.mp4','duracao':3000}]}"
        }
        Apoio.escrever(pasta.root.toPath(), "catalogo.json", """{'series':[
            {'id':'f1','titulo':'Ação Total','categoria':'Ação','tipo':'filme','ano':2024,'capa_larga':'{base}/f1w.jpg',
             'descricao':'Explosões.','episodios':[{'titulo':'Ação Total','url':'{base}/f1.mp4','fontes':['{base}/f1b.mp4'],'duracao':5400}]},
            {'id':'f2','titulo':'Comédia Leve','categoria':'Comédia','tipo':'filme','ano':2023,'idade':0,
             'episodios':[{'titulo':'Comédia Leve','url':'{base}/f2.mp4','duracao':3600}]},
            {'id':'s1','titulo':'Série Um','categoria':'Drama','tipo':'serie','ano':2022,'episodios':[
             {'titulo':'Piloto','temporada':1,'numero':1,'url':'{base}/s1e1.mp4','duracao':1500},
             {'titulo':'Dois','temporada':1,'numero':2,'url':'{base}/s1e2.mp4','duracao':1500},
             {'titulo':'Volta','temporada':2,'numero':1,'url':'{base}/s2e1.mp4','duracao':1500}]},
            {'id':'p1','titulo':'Pluto Show','categoria':'Pluto TV','tipo':'serie','ano':2021,'total_temporadas':2,
             'episodios':[{'titulo':'marcador','url':'crg:s:p1'}]},$docs]}""")
        // Keyed by the marker URL of p1: two episodes, in seasons 1 and 2.
        Apoio.escrever(pasta.root.toPath(), "episodios.json", """{'crg:s:p1':{'episodios':[
            {'titulo':'Um','temporada':1,'numero':1,'url':'{base}/p1e1.mp4'},{'titulo':'Dois','temporada':2,'numero':1,'url':'{base}/p2e1.mp4'}]}}""")
        painel = Apoio.painel(pasta.root.toPath())
        Apoio.passe()
    }

    @After
    fun parar() = painel.parar()

    private fun abrir(): SeriesActivity {
        val a = Robolectric.buildActivity(SeriesActivity::class.java).setup().get()
        // Tests navigate by section name, so both the series list and the section items must be
        // loaded first.
        Apoio.esperar { a.series.isNotEmpty() && a.sectionsAdapter.items.isNotEmpty() }
        return a
    }

    private fun titulosDasFileiras(a: SeriesActivity) = a.rowAdapter.rows.map { it.title }

    private fun cartoesDaGrade(a: SeriesActivity) = a.gridAdapter.items.filterIsInstance<ContentItem>().map { it.item }

    private fun secao(a: SeriesActivity, nome: String) {
        // A RecyclerView has views only for bound positions, so the section list is scrolled to
        // the name before its view is searched for.
        a.sectionsView.scrollToPosition(a.sectionsAdapter.items.indexOf(nome))
        Apoio.esperar { (0 until a.sectionsView.childCount).any { (a.sectionsView.getChildAt(it) as TextView).text == nome } }
        (0 until a.sectionsView.childCount).map { a.sectionsView.getChildAt(it) as TextView }.first { it.text == nome }.performClick()
    }

    /** The visible card titled [titulo] (grid or rows). */
    private fun achar(v: View, titulo: String): View? {
        // A titulo TextView that is not directly under the root marks a card, and its parent (the
        // card) is returned. The search is depth-first, so the first match in tree order is
        // returned.
        if (v is TextView && v.id == R.id.titulo && v.text.toString() == titulo && v.parent !== v.rootView) return v.parent as View
        if (v is ViewGroup) for (i in 0 until v.childCount) achar(v.getChildAt(i), titulo)?.let { return it }
        return null
    }

    private fun cartao(a: SeriesActivity, titulo: String) {
        Apoio.esperar { achar(a.window.decorView, titulo) != null }
        achar(a.window.decorView, titulo)!!.performClick()
    }

    @Test
    fun inicioComDestaqueLancamentosEFileirasComVerTodos() {
        // 90 s of a 1500 s episode is saved for s1e2, which puts its series into "Continuar
        // assistindo".
        Progresso.INSTANCE.salvar(Apoio.ctx(), painel.base() + "/s1e2.mp4", 90_000, 1_500_000)
        val a = abrir()
        assertEquals(View.GONE, a.noticeView.visibility)
        // Order: search, filter, home, one section per catalogue category in first-seen order,
        // then Meu.
        assertEquals(listOf("Buscar", "Filtrar", "Início", "Ação", "Comédia", "Drama", "Pluto TV", "Documentários", "Meu"),
            a.sectionsAdapter.items)
        // The first row has an empty title and carries the hero; the category rows follow the same
        // order as the sections.
        assertEquals(listOf("", "Continuar assistindo", "Lançamentos", "Ação", "Comédia", "Drama", "Pluto TV", "Documentários"),
            titulosDasFileiras(a))
        // Ação Total is the only title with a capa_larga, and it is the first hero highlight.
        assertEquals("Ação Total", a.rowAdapter.rows[0].hero!!.highlights[0].title)
        val docs = a.rowAdapter.rows.last().items
        assertEquals(31, docs.size)
        assertEquals("Ver todos (31)", docs.last().title)
        Apoio.esperar { a.rowsView.childCount > 0 }
        a.rowsView.getChildAt(0).requestFocus()
        // Up from the first row moves focus to the sections bar.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        assertTrue(a.sectionsView.hasFocus())
    }

    @Test
    fun pastaPaginasDeSerieEFilmeHeroiEVoltar() {
        // 125,000 ms saved for f1 gives "Continuar de 2:05": 125 s is 2 min 5 s.
        Progresso.INSTANCE.salvar(Apoio.ctx(), painel.base() + "/f1.mp4", 125_000, 5_400_000)
        val a = abrir()
        secao(a, "Drama")
        assertTrue(a.currentSection is FolderSection)
        assertEquals(View.VISIBLE, a.gridView.visibility)
        assertEquals(listOf("Série Um"), cartoesDaGrade(a).map { it.title })
        cartao(a, "Série Um")
        // The number is the title's index in series: f1 is 0, f2 is 1, s1 is 2, p1 is 3. So Série
        // Um is SerieSection(2) and Ação Total is MovieSection(0).
        assertEquals(SerieSection(2), a.currentSection)
        // One header per season found in the episodes (1 and 2), then the recommendations header.
        assertEquals(listOf("Temporada 1", "Temporada 2", "Você pode gostar"),
            a.gridAdapter.items.filterIsInstance<HeaderItem>().map { it.title })
        assertEquals(a.getString(R.string.acao_assistir), a.heroAction.text.toString())
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.currentSection is FolderSection)
        secao(a, "Ação")
        cartao(a, "Ação Total")
        assertEquals(MovieSection(0), a.currentSection)
        assertEquals("Continuar de 2:05", a.heroAction.text.toString())
        assertEquals("Ação Total", a.heroTitle.text.toString())
        // Back goes from the film page to the folder, and from the folder to home; a third back
        // from home finishes the activity.
        a.onBackPressedDispatcher.onBackPressed()
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(Sections.HOME, a.currentSection)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun serieDaPlutoCarregaOsEpisodiosEAbreAPagina() {
        val a = abrir()
        secao(a, "Pluto TV")
        cartao(a, "Pluto Show")
        // Opening p1 fetches its episodes, so the page appears only after the marker is replaced
        // by the two served episodes.
        Apoio.esperar { a.currentSection == SerieSection(3) }
        assertEquals(2, a.series[3].episodios.size)
        assertEquals(listOf("Temporada 1", "Temporada 2"), a.gridAdapter.items.filterIsInstance<HeaderItem>().map { it.title }.take(2))
    }

    @Test
    fun buscaPeloTecladoEmTelaSemAcentos() {
        val a = abrir()
        secao(a, "Buscar")
        assertEquals(SearchSection, a.currentSection)
        assertEquals(View.VISIBLE, a.keyboardView.visibility)
        // The search keyboard grid has 13 columns.
        assertEquals(13, (a.keyboardView.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
        assertEquals(a.getString(R.string.busca_vazia), a.searchSummary.text.toString())
        fun tecla(t: String) {
            Apoio.esperar { (0 until a.keyboardView.childCount).any { (a.keyboardView.getChildAt(it) as TextView).text == t } }
            (0 until a.keyboardView.childCount).map { a.keyboardView.getChildAt(it) as TextView }.first { it.text == t }.performClick()
        }
        "ACAO".forEach { tecla(it.toString()) }
        assertEquals("1 resultados", a.searchSummary.text.toString())
        assertEquals(listOf("Ação Total"), cartoesDaGrade(a).map { it.title })
        // Adding Z leaves no match, which shows the empty-result text.
        tecla("Z")
        assertEquals(a.getString(R.string.busca_nada), a.searchSummary.text.toString())
    }

    @Test
    fun filtrosEMeu() {
        val a = abrir()
        secao(a, "Meu")
        assertEquals(a.getString(R.string.meu_vazio_tv), a.noticeView.text.toString())
        secao(a, "Filtrar")
        // Four filter rows. In the type row, the third of three chips leaves "2 títulos", matching
        // the two entries with tipo serie.
        assertEquals(4, a.filterPanel.rowViews.size)
        val tipo = a.filterPanel.rowViews[0]
        Apoio.esperar { tipo.childCount == 3 }
        tipo.getChildAt(2).performClick()
        assertEquals("2 títulos", a.filterSummary.text.toString())
        val idade = a.filterPanel.rowViews[3]
        Apoio.esperar { idade.childCount > 1 }
        // Adding the second age chip on top of the type filter leaves nothing: the one title with
        // idade 0 is a film.
        idade.getChildAt(1).performClick()
        assertEquals(a.getString(R.string.filtro_nada), a.filterSummary.text.toString())
        // My list is changed directly through Prefs, so reopening Meu shows a single "Minha lista"
        // row.
        Prefs.alternarMinhaLista(a, "f2")
        secao(a, "Meu")
        assertEquals(listOf("Minha lista"), titulosDasFileiras(a))
    }

    @Test
    fun episodioEFilmeAbremOPlayer() {
        Progresso.INSTANCE.salvar(Apoio.ctx(), painel.base() + "/s1e2.mp4", 90_000, 1_500_000)
        val a = abrir()
        secao(a, "Drama")
        cartao(a, "Série Um")
        cartao(a, "2. Dois")
        // The second episode of season 1 opens VideoActivity at index 1, with the URLs of all
        // three of the series' episodes.
        val video = shadowOf(a).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        assertEquals(1, video.getIntExtra("indice", -1))
        assertEquals(3, video.getStringArrayListExtra("urls")!!.size)
        secao(a, "Ação")
        cartao(a, "Ação Total")
        a.heroAction.performClick()
        val filme = shadowOf(a).nextStartedActivity
        assertEquals(listOf(painel.base() + "/f1.mp4\u0001" + painel.base() + "/f1b.mp4"), filme.getStringArrayListExtra("fontes"))
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    fun foraDaTvMenuAlternaAMinhaListaEAPaginaFocaONaoVisto() {
        val a = abrir()
        fun menu() {
            val card = achar(a.window.decorView, "Comédia Leve")!!
            card.requestFocus()
            card.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
            card.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        }
        Apoio.esperar { achar(a.window.decorView, "Comédia Leve") != null }
        menu()
        assertEquals("Comédia Leve adicionado à minha lista", ShadowToast.getTextOfLatestToast())
        assertTrue("f2" in Prefs.minhaLista(a))
        menu()
        assertEquals("Comédia Leve removido da minha lista", ShadowToast.getTextOfLatestToast())
        // Position equal to duration marks s1e1 as fully watched, so the series page puts focus on
        // the first unseen episode, "2. Dois".
        Progresso.INSTANCE.salvar(a, painel.base() + "/s1e1.mp4", 1_500_000, 1_500_000)
        a.navigateTo(SerieSection(2))
        Apoio.esperar { a.window.decorView.findFocus()?.findViewById<TextView>(R.id.titulo)?.text == "2. Dois" }
    }
}
