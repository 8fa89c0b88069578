/*
 * Shows the mobile catalog as one vertical RecyclerView feed whose rows depend on a Mode (home,
 * category, search, my list), with a horizontal category tab strip and a search field above it.
 * onCreate wires the views and adapters, attaches listener objects that call back into this
 * activity, shows a loading Notice and launches two coroutines on lifecycleScope. Once series is
 * non-empty, renderBodyItems rebuilds the whole item list for the current mode and replaces the
 * adapter contents; setMode, onResume and selectCategory all end in that rebuild. Stored playback
 * progress from Progresso feeds the continue-watching rows and the percentage shown on cards, and
 * turning to landscape hands off to SeriesActivity.
 */
package com.selritra.tv

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selritra.tv.data.Catalogo
import com.selritra.tv.data.Episodio
import com.selritra.tv.data.Filtro
import com.selritra.tv.data.Pluto
import com.selritra.tv.data.Prefs
import com.selritra.tv.data.Progresso
import com.selritra.tv.data.Serie
import com.selritra.tv.mobile.R
import java.text.Normalizer
import java.util.Calendar
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.launch
import unnamed.BackPressObserver
import unnamed.CardItem
import unnamed.CarouselItem
import unnamed.CatalogoBackgroundTask
import unnamed.CatalogoCallback
import unnamed.CatalogoClickHandler
import unnamed.CatalogoRunnable
import unnamed.ClickListener
import unnamed.EditorActionListener
import unnamed.FeedAdapter
import unnamed.FeedItem
import unnamed.FilterComparator
import unnamed.FilterPanel
import unnamed.FilterRowItem
import unnamed.FocusListener
import unnamed.GridLayoutListener
import unnamed.GridSpanLookup
import unnamed.Header
import unnamed.HistoryRow
import unnamed.ItemRow
import unnamed.ItemSummary
import unnamed.LoadCatalogTask
import unnamed.Mode
import unnamed.MoreItem
import unnamed.Notice
import unnamed.SearchWatcher
import unnamed.SortComparator
import unnamed.SpacingDecoration
import unnamed.TabsAdapter

/** Catálogo mobile: barra de busca + feed vertical (Início/categorias/Explorar/Minha lista). */
class CatalogoActivity : ComponentActivity() {

    /**
     * Single list for every body row, including the filter block while in search mode.
     */
    lateinit var feed: RecyclerView
    lateinit var abas: RecyclerView
    lateinit var busca: EditText
    lateinit var filtroLinhas: LinearLayout
    lateinit var navInicio: View
    lateinit var navExplorar: View
    lateinit var navMeu: View

    /**
     * Card ids "s:i" and "e:si:ei" are positions in this list, so reordering it without rebuilding
     * the feed would point cards at the wrong titles.
     */
    @JvmField var series: List<Serie> = emptyList()
    /**
     * Order here sets the order of home rows and of the tabs: tab 0 is Início and category k sits
     * at tab k+1.
     */
    @JvmField var categories: List<String> = emptyList()
    /** Índice da busca: posição da série + texto normalizado. */
    var searchIndex: List<Pair<Int, String>> = emptyList()
    /**
     * Holds the filter state read by every search branch of renderBodyItems.
     */
    lateinit var filtro: FilterPanel

    /**
     * Drives renderBodyItems; change it through setMode so tabs, bottom nav and the search field
     * stay in step.
     */
    @JvmField var mode = Mode.INICIO
    /**
     * Read only in CATEGORIA mode; an unknown value matches no series and highlights the Início
     * tab.
     */
    var selectedCategory: String = ""

    lateinit var feedAdapter: FeedAdapter
    lateinit var abasAdapter: TabsAdapter
    /**
     * Its spanCount is read again on each home rebuild to size the category rows.
     */
    lateinit var grade: GridLayoutManager


    /**
     * Bound to the main looper; onDestroy drops everything still queued on it.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Per-category start offset for its home row, taken modulo the category size, so any
     * non-negative count is usable; a missing key counts as 0.
     */
    @JvmField val rotations = HashMap<String, Int>()
    val refreshTask = CatalogoRunnable(this, 0)
    /**
     * Category asked for by an intent that arrived before categories was known; onNewIntent clears
     * it once categories exist.
     */
    var category: String? = null

    companion object {
        /** Marcas de acento que sobram depois da normalização NFD. */
        @JvmField val DIACRITICS = Regex("\\p{Mn}+")

        /** Segundos viram "1h 52min" ou "40 min". */
        fun formatDuration(seconds: Int): String {
            // Whole minutes, truncated: 6720 s gives 112 min, shown as "1h 52min"; 3600 s gives
            // "1h 0min".
            val min = seconds / 60
            // Under a minute is floored to "1 min", so 30 s never shows "0 min"; 2400 s gives "40
            // min".
            return if (min >= 60) "${min / 60}h ${min % 60}min" else "${if (min < 1) 1 else min} min"
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape finishes this screen and opens SeriesActivity instead of relaying out the
        // portrait feed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startActivity(Intent(this, SeriesActivity::class.java))
            finish()
        } else {
            // Posted to the feed so it runs after the view has handled the new portrait
            // configuration.
            feed.post(CatalogoRunnable(this, 2))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalogo)

        feed = findViewById(R.id.feed)
        abas = findViewById(R.id.abas)
        busca = findViewById(R.id.busca)
        navInicio = findViewById(R.id.navInicio)
        navExplorar = findViewById(R.id.navExplorar)
        navMeu = findViewById(R.id.navMeu)
        filtroLinhas = findViewById(R.id.filtroLinhas)

        // O bloco vem do XML; o feed o mostra como primeira linha da busca.
        (filtroLinhas.parent as ViewGroup).removeView(filtroLinhas)
        filtroLinhas.visibility = View.VISIBLE

        filtro = FilterPanel(filtroLinhas, CatalogoCallback(this, 3))

        feedAdapter = FeedAdapter(
            CatalogoClickHandler(this, 2),
            CatalogoClickHandler(this, 3),
            CatalogoClickHandler(this, 0)
        )
        // Starts with the width-based column count from columnCount.
        grade = GridLayoutManager(this, columnCount())
        grade.spanSizeLookup = GridSpanLookup(feedAdapter, CatalogoCallback(this, 1), 0)
        feed.layoutManager = grade
        feed.adapter = feedAdapter
        feed.itemAnimator = null  // refresh vira notifyDataSetChanged: sem animação de move
        feed.addItemDecoration(
            SpacingDecoration(CatalogoCallback(this, 2), (12 * resources.displayMetrics.density).toInt())
        )
        feed.addOnLayoutChangeListener(GridLayoutListener(this, 0))

        abasAdapter = TabsAdapter(CatalogoClickHandler(this, 1))
        abas.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        abas.adapter = abasAdapter

        busca.addTextChangedListener(SearchWatcher(this, 0))
        busca.onFocusChangeListener = FocusListener(this)
        busca.setOnEditorActionListener(EditorActionListener(this, 1))

        // Navegação: Início / Explorar (busca) / Minha lista.
        navInicio.isSelected = true
        findViewById<View>(R.id.btHistorico).setOnClickListener(ClickListener(this, 0))
        navInicio.setOnClickListener(ClickListener(this, 1))
        navExplorar.setOnClickListener(ClickListener(this, 2))
        navMeu.setOnClickListener(ClickListener(this, 3))
        findViewById<View>(R.id.navTv).setOnClickListener(ClickListener(this, 4))
        onBackPressedDispatcher.addCallback(this, BackPressObserver(this, 0))

        // Kept until categories is loaded, as onNewIntent also does.
        category = intent.getStringExtra("categoria")
        // This Notice stays on screen until renderBodyItems runs with a non-empty series list.
        feedAdapter.items = listOf(Notice(getString(R.string.carregando_series), 0, null))
        feedAdapter.notifyDataSetChanged()
        lifecycleScope.launch(block = LoadCatalogTask(this, null))
        lifecycleScope.launch(block = CatalogoBackgroundTask(this, null, 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending callback and message on handler so none runs after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val target = intent.getStringExtra("categoria") ?: return
        // Before categories arrive, only remember the target; afterwards switch directly, and
        // ignore a name that is not a known category.
        if (categories.isEmpty()) category = target else {
            category = null
            if (target in categories) selectCategory(target)
        }
    }

    // Re-pinta o feed pra refletir progresso/visto/continuar.
    override fun onResume() {
        super.onResume()
        // Search mode is skipped, so returning to the screen keeps the current results and typed
        // text.
        if (series.isNotEmpty() && mode != Mode.BUSCA) renderBodyItems()
    }

    /** Progresso do episódio em milésimos, ou -1 sem progresso pra retomar. */
    fun getProgress(ep: Episodio): Int {
        // Returns -1 with no stored reading, with zero duration, or when retomar reports 0.
        val lido = Progresso.INSTANCE.ler(this, ep.url) ?: return -1
        val pos = lido.first.toLong()
        val dur = lido.second.toLong()
        if (dur > 0L && Progresso.INSTANCE.retomar(this, ep.url) != 0L) {
            // Long math keeps pos*1000 from overflowing; pos 300 of dur 1200 gives 250.
            return (pos * 1000L / dur).toInt()
        }
        return -1
    }

    /**
     * Width in dp over 130, clamped: 390 dp gives 3, 600 dp gives 4, 1000 dp gives 7 and is cut to
     * 6, 300 dp gives 2 and is raised to 3.
     */
    fun columnCount() = (resources.configuration.screenWidthDp / 130).coerceIn(3, 6)

    /** Episódios com progresso, os 15 primeiros na ordem do histórico. */
    fun continueWatching(): List<CardItem> {
        // Keeps (series index, episode index, quando) for each episode whose retomar value is
        // positive, across all series.
        val vistos = series.flatMapIndexed { si, s ->
            s.episodios.mapIndexedNotNull { ei, ep ->
                if (Progresso.INSTANCE.retomar(this, ep.url) > 0L) {
                    Triple(si, ei, Progresso.INSTANCE.quando(this, ep.url))
                } else null
            }
        }
        return vistos.sortedWith(SortComparator(0)).take(15).map { (si, ei, _) ->
            val s = series[si]
            val ep = s.episodios[ei]
            // Movies show no tag, collections their position such as "3/10", and other series
            // season and episode such as "T2:E5".
            val meta = when {
                s.ehFilme -> ""
                s.ehColecao -> "${ei + 1}/${s.episodios.size}"
                else -> "T${ep.temporada}:E${ep.numero}"
            }
            // Movies prefer the series cover, episodes prefer their own, each falling back to the
            // other.
            val cover = if (s.ehFilme) s.capa ?: ep.capa else ep.capa ?: s.capa
            CardItem("e:$si:$ei", s.titulo, cover, meta, getProgress(ep))
        }
    }

    fun selectCategory(cat: String) {
        selectedCategory = cat
        setMode(Mode.CATEGORIA)
        // Rola a barra de abas até a categoria (0 = Início).
        abas.smoothScrollToPosition(categories.indexOf(cat) + 1)
    }

    fun setMode(newMode: Mode) {
        mode = newMode
        // Leaving search hides the keyboard, drops focus and empties the field; setText only runs
        // when there is text to clear.
        if (newMode != Mode.BUSCA) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(busca.windowToken, 0)
            busca.clearFocus()
            if (busca.text.isNotEmpty()) busca.setText("")
        }
        // Só notifica as abas que mudaram.
        val prevTab = abasAdapter.selected
        // An unknown selectedCategory yields 1 + -1 = 0, lighting Início; BUSCA and MEU yield -1,
        // so no tab is lit.
        val nextTab = when (newMode) {
            Mode.INICIO -> 0
            Mode.CATEGORIA -> 1 + categories.indexOf(selectedCategory)
            else -> -1
        }
        if (nextTab != prevTab) {
            abasAdapter.selected = nextTab
            // Only real positions are notified; -1 means no tab was or will be selected.
            if (prevTab >= 0) abasAdapter.notifyItemChanged(prevTab)
            if (nextTab >= 0) abasAdapter.notifyItemChanged(nextTab)
        }
        // The Início button stays lit while browsing a single category.
        navInicio.isSelected = newMode == Mode.INICIO || newMode == Mode.CATEGORIA
        navExplorar.isSelected = newMode == Mode.BUSCA
        navMeu.isSelected = newMode == Mode.MEU
        renderBodyItems()
        // Each mode change restarts the feed at its top row.
        feed.scrollToPosition(0)
    }

    /**
     * A blank categoria falls back to the generic movies or series label; home rows and category
     * mode both compare this label against categories and selectedCategory.
     */
    fun categoryLabel(s: Serie) = s.categoria.ifBlank {
        getString(if (s.ehFilme) R.string.filmes else R.string.series_curto)
    }

    /**
     * Uses episodios.first() for movies and when capa is null, so such series need at least one
     * episode.
     */
    fun buildCard(index: Int): CardItem {
        val s = series[index]
        val meta = when {
            // A movie with zero duration gets an empty tag rather than "1 min".
            s.ehFilme -> s.episodios.first().duracao.takeIf { it > 0 }?.let { formatDuration(it) } ?: ""
            s.ehColecao -> "${s.episodios.size} vídeos"  // programa sem temporada
            // Season count is raised to at least 1, so 0 shows "1 temp.".
            Pluto.pendente(s) -> "${s.totalTemporadas.coerceAtLeast(1)} temp."
            else -> "${s.episodios.size} ep."
        }
        // Only movies carry a progress bar on their series card; other series pass -1.
        val pct = if (s.ehFilme) getProgress(s.episodios.first()) else -1
        return CardItem("s:$index", s.titulo, s.capa ?: s.episodios.first().capa, meta, pct)
    }

    /** Monta os itens do feed conforme o modo atual. */
    fun renderBodyItems() {
        if (series.isEmpty()) return  // ainda carregando: a Notice do onCreate fica
        val items = ArrayList<FeedItem>()
        when (mode) {
            Mode.INICIO -> {
                // Day of year (1 to 366) seeds Random, so the carousel is identical all day and
                // changes the next day.
                val hoje = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                // Elegível = tem capa larga (ou capa que não seja do tmdb).
                val heroEligible = series.indices.filter {
                    val s = series[it]
                    // Collections and the "Avulsos" category are excluded, as is a series whose
                    // only cover contains "tmdb" and has no wide cover.
                    !s.ehColecao && s.categoria != "Avulsos" &&
                        (s.capaLarga ?: s.capa?.takeUnless { c -> c.contains("tmdb") }) != null
                }
                // Cada dia do hero é uma seleção diferente de itens (shuffle com seed do dia).
                val pool = heroEligible.shuffled(Random(hoje)).take(8)
                val resumos = pool.map {
                    val s = series[it]
                    ItemSummary(
                        "s:$it",
                        s.titulo,
                        "${s.grupo.ifEmpty { categoryLabel(s) }}  ·  " + when {
                            s.ehFilme -> s.episodios.first().duracao.takeIf { d -> d > 0 }
                                ?.let { d -> formatDuration(d) } ?: getString(R.string.filme)
                            s.ehColecao -> getString(R.string.n_videos, s.episodios.size)
                            Pluto.pendente(s) -> if (s.totalTemporadas > 1)
                                    getString(R.string.n_temps, s.totalTemporadas)
                                else getString(R.string.serie)
                            s.temporadas.size > 1 -> getString(
                                R.string.n_temporadas, s.temporadas.size, s.episodios.size)
                            else -> getString(R.string.n_episodios, s.episodios.size)
                        },
                        s.capaLarga ?: s.capa?.takeUnless { c -> c.contains("tmdb") }
                    )
                }
                // The carousel is left out entirely when no series qualifies.
                if (resumos.isNotEmpty()) items += CarouselItem(resumos)
                val continuar = continueWatching()
                if (continuar.isNotEmpty()) {
                    items += Header(getString(R.string.continuar_assistindo))
                    items += HistoryRow(continuar)
                }
                // Uma linha por categoria: as colunas do grid (o dobro se forem até 3),
                // a partir da rotação guardada pra categoria.
                val rowCols = grade.spanCount.let { if (it <= 3) it * 2 else it }
                categories.forEach { cat ->
                    val indices = series.indices.filter { categoryLabel(series[it]) == cat }
                    if (indices.isNotEmpty()) {
                        items += Header(cat)
                        // With 10 titles and rotation 7, a 6-card row takes positions 7, 8, 9, 0,
                        // 1, 2, wrapping around the category.
                        val rot = (rotations[cat] ?: 0) % indices.size
                        val page = (0 until minOf(rowCols, indices.size)).map {
                            indices[(it + rot) % indices.size]
                        }
                        items += page.map { ItemRow(buildCard(it)) }
                        // Mais que o que cabe? Entrada pra tela da categoria completa.
                        if (indices.size > rowCols) items += MoreItem(cat)
                    }
                }
            }
            Mode.CATEGORIA -> {
                val indices = series.indices.filter {
                    categoryLabel(series[it]) == selectedCategory
                }
                // Grouped layout is used as soon as any single series in the category has a grupo.
                if (indices.any { series[it].grupo.isNotEmpty() }) {
                    // Com grupos: a categoria vira várias fileiras, uma por grupo.
                    Catalogo.gruposDaAba(series, indices, selectedCategory).forEach { (nome, ids) ->
                        items += Header(nome)
                        items += ids.map { ItemRow(buildCard(it)) }
                    }
                } else {
                    // Without groups the category is one flat run of cards under no header.
                    items += indices.map { ItemRow(buildCard(it)) }
                }
            }
            Mode.MEU -> {
                items += Header(getString(R.string.continuar_assistindo))
                val continuar = continueWatching()
                if (continuar.isEmpty()) items += Notice(getString(R.string.historico_vazio), 0, null)
                else items += continuar.map { ItemRow(it) }
                // Filtro.historico yields series indices, which buildCard turns into series cards.
                val vistos = Filtro.historico(this, series)
                if (vistos.isNotEmpty()) {
                    items += Header(getString(R.string.historico))
                    items += HistoryRow(vistos.map { buildCard(it) })
                }
                items += Header(getString(R.string.minha_lista))
                val favs = Prefs.minhaLista(this)
                // Favorites are matched by series id, not by list position.
                val indices = series.indices.filter { series[it].id in favs }
                if (indices.isEmpty()) items += Notice(getString(R.string.lista_vazia), 0, null)
                else items += indices.map { ItemRow(buildCard(it)) }
                // Ajustes: último item da Minha lista.
                items += Header("")
                items += Notice(getString(R.string.ajustes),
                    R.drawable.ic_ajustes, CatalogoCallback(this, 0))
            }
            Mode.BUSCA -> {
                // No topo: o bloco de filtros.
                items += FilterRowItem(filtroLinhas)
                // Campo vazio e sem filtro ativo mostra os títulos em alta; digitou → busca.
                val norm = Normalizer.normalize(
                    busca.text.toString().lowercase(Locale.ROOT), Normalizer.Form.NFD)
                val tokens = DIACRITICS.replace(norm, "").split(' ')
                    .filter { it.isNotBlank() }
                // Trending shows only when nothing is typed and no filter is active; a blank field
                // with an active filter falls through to filter-only results.
                val emAlta = tokens.isEmpty() && !Filtro.ativo(filtro.state)
                when {
                    emAlta -> Filtro.emAlta(series).let { lista ->
                        items += if (lista.isEmpty()) {
                            listOf(Notice(getString(R.string.explorar_dica), 0, null))
                        } else listOf(Header(getString(R.string.em_alta))) +
                            lista.map { ItemRow(buildCard(it)) }
                    }
                    // Só os filtros, sem texto.
                    tokens.isEmpty() ->
                        Filtro.aplicar(series, filtro.state).let {
                            if (it.isEmpty()) {
                                items += Notice(getString(
                                    if (Filtro.ativo(filtro.state)) R.string.filtro_nada
                                    else R.string.busca_nada), 0, null)
                            } else items += listOf(Header(
                                getString(R.string.n_titulos, it.size))) +
                                it.map { i -> ItemRow(buildCard(i)) }
                        }
                    else -> {
                        // Every token must occur in the indexed text, in any order; matches are
                        // ranked by FilterComparator, then narrowed by the filter panel and capped
                        // at 150, so the header count never exceeds 150.
                        val aplicado = searchIndex
                            .filter { (_, campo) -> tokens.all { t -> campo.contains(t) } }
                            .sortedWith(FilterComparator(tokens, 0))
                            .let { Filtro.aplicar(series, filtro.state, it.map { p -> p.first }) }
                            .take(150)
                        if (aplicado.isEmpty()) items += Notice(getString(
                            if (Filtro.ativo(filtro.state)) R.string.filtro_nada
                            else R.string.busca_nada), 0, null)
                        else items += listOf(Header(
                            getString(R.string.busca_n, aplicado.size))) +
                            aplicado.map { ItemRow(buildCard(it)) }
                    }
                }
            }
        }
        // The whole list is replaced each time; with itemAnimator off this redraws without move
        // animations.
        feedAdapter.items = items
        feedAdapter.notifyDataSetChanged()
    }

}
