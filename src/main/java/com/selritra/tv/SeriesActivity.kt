/*
 * Shows a browsable catalog of series, movies and collections, with a home screen, search, a
 * filter screen, a personal area, category folders and detail screens. currentSection and
 * backStack say which screen is shown, and refresh() turns that state into rows of cards.
 * showRows() then hands the rows either to the nested-row list or to the flat grid, depending on
 * isGridSection. Each card carries a key ("s:i", "e:i:j" or "g:group"), which onItemClick and
 * updateHero parse back into series and episode indices. D-pad focus changes go to updateHero,
 * which fills the hero panel and loads its image after a delay.
 */
package com.selritra.tv

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.selritra.tv.data.Catalogo
import com.selritra.tv.data.Episodio
import com.selritra.tv.data.Filtro
import com.selritra.tv.data.Pluto
import com.selritra.tv.data.Prefs
import com.selritra.tv.data.Progresso
import com.selritra.tv.data.Serie
import com.selritra.tv.mobile.R
import java.text.Normalizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CardItem
import unnamed.CategoryTabAdapter
import unnamed.ContentItem
import unnamed.DeviceUtils
import unnamed.FilterPanel
import unnamed.FolderSection
import unnamed.GridAdapter
import unnamed.HeaderItem
import unnamed.KeyboardAdapter
import unnamed.MovieSection
import unnamed.PlaybackUtils
import unnamed.Row
import unnamed.RowAdapter
import unnamed.RowLayoutManager
import unnamed.RowPair
import unnamed.SearchSection
import unnamed.Section
import unnamed.Sections
import unnamed.SerieSection
import unnamed.loadSeries

/**
 * All browsing state lives in these mutable fields. series, featuredGroups and searchIndex start
 * empty, so every row builder yields nothing until they are assigned.
 */
class SeriesActivity : ComponentActivity() {

    // --- Estado ---
    var series: List<Serie> = emptyList()
    /**
     * Each entry becomes one home row, holding the titles whose categoryOf equals that entry.
     */
    var featuredGroups: List<String> = emptyList()
    /**
     * Pairs of a card key ("s:i" or "e:i:j") and searchable text. buildSearchResults matches
     * normalized tokens against the second part, so that text must already be normalized the same
     * way.
     */
    var searchIndex: List<Pair<String, String>> = emptyList()
    /**
     * Decides everything refresh renders. Change it together with backStack, as navigateTo,
     * selectSection and the back callback do.
     */
    @JvmField var currentSection: Section = Sections.HOME
    /**
     * Each entry saves a section and the card key selected in it. Back can then restore both
     * through refresh(key, true).
     */
    val backStack = ArrayList<Pair<Section, String?>>()
    /**
     * Last card focused (through updateHero) or clicked in TV mode. onResume uses it to rebuild
     * the screen and put focus back on that card.
     */
    var selectedKey: String? = null
    /**
     * The single source of truth for the search text, written both by the EditText watcher and by
     * the on-screen keyboard.
     */
    @JvmField var searchQuery = ""

    /**
     * Lazy, so DeviceUtils.isTv runs once, on first use after the Activity exists.
     */
    val isTvLazy = lazy { DeviceUtils.isTv(this) }
    fun isTvMode() = isTvLazy.value
    /**
     * In TV mode, folder, serie, search and movie sections use the grid. showRows and paginate
     * both consult this, so grid sections are never split into pages.
     */
    fun isGridSection(s: Section): Boolean = if (isTvMode()) {
        s is FolderSection || s is SerieSection || s is SearchSection || s is MovieSection
    } else {
        // Fora do modo TV, apenas as pastas usam a grade.
        s is FolderSection
    }

    // --- Views ---
    lateinit var sectionsView: RecyclerView
    lateinit var heroBlock: View
    lateinit var heroImage: ImageView
    lateinit var heroTitle: TextView
    lateinit var heroInfo: TextView
    lateinit var heroDescription: TextView
    lateinit var heroAction: TextView
    lateinit var pathView: TextView
    lateinit var rowsView: RecyclerView
    lateinit var rowAdapter: RowAdapter
    lateinit var noticeView: TextView
    lateinit var searchBlock: View
    lateinit var searchField: EditText
    lateinit var searchButton: TextView
    lateinit var keyboardView: RecyclerView
    lateinit var searchLabel: TextView
    lateinit var searchSummary: TextView
    lateinit var filterBlock: View
    lateinit var filterSummary: TextView
    lateinit var gridView: RecyclerView
    lateinit var gridLayout: GridLayoutManager
    lateinit var gridAdapter: GridAdapter
    lateinit var filterPanel: FilterPanel
    lateinit var sectionsAdapter: CategoryTabAdapter

    /**
     * Used only for the delayed hero image loads; onDestroy clears it.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * URL of the image last loaded into the hero, so the same image is not requested again. It is
     * reset to null while the hero is hidden, so the next visible update reloads.
     */
    var heroImageUrl: String? = null
    var pendingFocus = false
    var suppressNotice = false
    var heroItem: CardItem? = null
    /**
     * The one scheduled hero image load. It is cancelled before a new one is posted, so quick
     * focus moves only load the last card's image.
     */
    var pendingImageTask: Runnable? = null
    @JvmField val focusSearchTask = Runnable { searchField.requestFocus() }

    /**
     * Pushes the current section with its selected key before switching, so Back can return to the
     * same card. The null focusKey makes refresh fall back to resumeKey.
     */
    fun navigateTo(section: Section) {
        backStack.add(currentSection to selectedKey)
        currentSection = section
        refresh(null, true)
    }

    /**
     * Only a SerieSection has a resume key. For series 4 with its first two episodes seen, this
     * gives "e:4:2". When every episode is seen, indexOfFirst returns -1 and the key becomes
     * "e:4:0".
     */
    fun resumeKey(section: Section): String? {
        if (section !is SerieSection) return null
        val index = section.index
        // Primeiro episódio ainda não visto, ou o primeiro da lista.
        val firstUnseen = series[index].episodios.indexOfFirst { !Progresso.INSTANCE.visto(this, it.url) }
        return "e:$index:${if (firstUnseen >= 0) firstUnseen else 0}"
    }

    /**
     * Titles with a blank category still get grouped, under the localized movies label or the
     * series label.
     */
    fun categoryOf(serie: Serie) = serie.categoria.ifBlank {
        getString(if (serie.ehFilme) R.string.filmes else R.string.series_curto)
    }

    /**
     * The result is scaled to 1000, not 100. Position 30000 with duration 120000 gives 250. It
     * returns -1 when nothing is saved, the duration is not positive, or the resume position from
     * retomar is zero.
     */
    fun progressPercent(episode: Episodio): Int {
        val saved = Progresso.INSTANCE.ler(this, episode.url) ?: return -1
        val position = saved.first
        val duration = saved.second
        if (duration <= 0L || Progresso.INSTANCE.retomar(this, episode.url) == 0L) return -1
        return ((position * 1000L) / duration).toInt()
    }

    /**
     * Builds the card for one episode under the key "e:serie:episode". The first matching case
     * picks the title: movies use the series title, and includeSerie is set by cross-series rows
     * such as continue watching and search. Titled episodes read as "number. title", and the rest
     * use the localized episode-number text.
     */
    fun episodeItem(serieIndex: Int, episodeIndex: Int, includeSerie: Boolean): CardItem {
        val serie = series[serieIndex]
        val episode = serie.episodios[episodeIndex]
        val title = when {
            serie.ehFilme -> serie.titulo
            serie.ehColecao -> if (includeSerie) "${serie.titulo}" + "${episode.titulo}" else episode.titulo
            includeSerie -> "${serie.titulo}" + "${episode.temporada}" + "${episode.numero}"
            episode.titulo.isNotBlank() -> "${episode.numero}. ${episode.titulo}"
            else -> getString(R.string.episodio_n, episode.numero)
        }
        // Seen episodes show no duration on their card.
        val duration = when {
            Progresso.INSTANCE.visto(this, episode.url) -> ""
            episode.duracao > 0 -> formatDuration(episode.duracao)
            else -> ""
        }
        // When the episode has no cover, the series cover is used.
        return CardItem(
                "e:$serieIndex:$episodeIndex", title,
                episode.capa ?: serie.capa, duration, progressPercent(episode)
        )
    }

    /**
     * Builds the card for a whole title under the key "s:index". The label comes from the first
     * matching case: a movie shows its last episode's duration; a Pluto.pendente series shows its
     * season total when above 1; several seasons show their count; anything else shows the episode
     * count. Movies must have at least one episode, since last() is used.
     */
    fun serieItem(index: Int): CardItem {
        val serie = series[index]
        val duration = when {
            serie.ehFilme -> serie.episodios.last().duracao.takeIf { it > 0 }
                    ?.let { formatDuration(it) } ?: ""
            Pluto.pendente(serie) -> serie.totalTemporadas.takeIf { it > 1 }
                    ?.let { "$it temp." } ?: getString(R.string.serie)
            serie.temporadas.size > 1 -> "${serie.temporadas.size}${" temp."}"
            else -> "${serie.episodios.size}${""}"
        }
        // Only movies show a progress bar on the title card; series cards pass -1.
        val progress = if (serie.ehFilme) progressPercent(serie.episodios.last()) else -1
        return CardItem(
                "s:$index", serie.titulo, serie.capa ?: serie.episodios.last().capa,
                        duration, progress
        )
    }

    /**
     * Collects every episode with a positive resume position, together with its Progresso.quando
     * value, sorts newest first and keeps 15. Every episode of every title is scanned on each
     * call.
     */
    fun collectContinueWatching(): List<Pair<Int, Int>> =
            series.flatMapIndexed { serieIndex, serie ->
                serie.episodios.mapIndexedNotNull { episodeIndex, episode ->
                    if (Progresso.INSTANCE.retomar(this, episode.url) > 0L)
                        Triple(
                            serieIndex, episodeIndex, Progresso.INSTANCE.quando(this, episode.url)
                        ) else null
                }
            }.sortedByDescending { it.third }.take(15).map { it.first to it.second }

    /**
     * Tab titles are matched against the localized section names, and any other title opens a
     * folder of that category. The back stack is reset, and any section other than home gets a
     * single home entry, so Back goes home and then finishes. Search and filter pass resetFocus
     * false because they place focus themselves.
     */
    fun selectSection(title: String) {
        backStack.clear()
        val section: Section = when (title) {
            getString(R.string.secao_inicio) -> Sections.HOME
            getString(R.string.secao_buscar) -> SearchSection
            getString(R.string.secao_filtrar) -> Sections.FILTER
            getString(R.string.secao_meu) -> Sections.MY_STUFF
            else -> FolderSection(title)
        }
        if (section != Sections.HOME) backStack.add(Sections.HOME to null)
        currentSection = section
        refresh(null, section != SearchSection && section != Sections.FILTER)
    }

    /**
     * Central render step: clears the notice, switches the hero, search and filter blocks,
     * highlights the tab, and builds rows for the current section. It then scrolls to focusKey or
     * the resume key. The movie, filter and search branches can return early and skip that final
     * scroll.
     */
    fun refresh(focusKey: String?, resetFocus: Boolean) {
        val section = currentSection
        noticeView.visibility = View.GONE
        suppressNotice = false
        val searchMode = section == SearchSection
        // The hero is never shown in search or filter, and on home it is shown only off a TV
        // device. In TV mode only serie and movie screens show it; otherwise every section except
        // folders does. For example, a folder on a phone hides it, while a serie on TV shows it.
        setHeroVisible(
                !searchMode && section != Sections.FILTER && (section != Sections.HOME ||
                        !DeviceUtils.isTv(this)) && if (isTvMode())
                        section is MovieSection ||
                        section is SerieSection else section !is FolderSection
        )
        searchBlock.visibility = if (searchMode) View.VISIBLE else View.GONE
        // Leaving search closes the system keyboard, so it does not cover other screens.
        if (!searchMode) {
            getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(searchField.windowToken, 0)
        }
        filterBlock.visibility = if (section == Sections.FILTER) View.VISIBLE else View.GONE

        // Serie and movie detail screens highlight the tab of their own category.
        val categoryName = when {
            section == Sections.HOME -> getString(R.string.secao_inicio)
            section == SearchSection -> getString(R.string.secao_buscar)
            section == Sections.FILTER -> getString(R.string.secao_filtrar)
            section == Sections.MY_STUFF -> getString(R.string.secao_meu)
            section is FolderSection -> section.group
            section is SerieSection -> categoryOf(series[section.index])
            section is MovieSection -> categoryOf(series[section.index])
            else -> throw NoWhenBranchMatchedException()
        }
        sectionsAdapter.select(categoryName)

        when {
            section == Sections.HOME -> {
                pathView.text = ""
                val rows = mutableListOf<Row>()
                // The TV home starts with a hero row of up to 5 highlights. Titles with a wide
                // image are preferred only when at least 3 have one, so with just 2 wide images
                // the first 5 titles are used. Up to 2 other titles with a portrait cover are
                // added beside them.
                if (DeviceUtils.isTv(this)) {
                    var heroRow: Row? = null
                    if (series.isNotEmpty()) {
                        val withImage = series.indices.filter { index ->
                            !series[index].capaLarga.isNullOrBlank()
                        }
                        val highlights = (if (withImage.size < 3) series.indices.toList() else withImage)
                            .take(5).map { serieItem(it) }
                        if (highlights.isNotEmpty()) {
                            // The highlight indices are read back from their "s:" keys, so the
                            // portrait picks never repeat a highlight.
                            val usedIds = highlights.mapNotNull { highlight ->
                                highlight.key.removePrefix("s:").toIntOrNull()
                            }.toSet()
                            val portrait = series.indices.filter { index -> index !in usedIds &&
                                    !series[index].capa.isNullOrBlank()
                            }.take(2).map { serieItem(it) }
                            heroRow = Row("", emptyList(), RowPair(highlights, portrait))
                        }
                    }
                    if (heroRow != null) rows += heroRow
                }
                val continueWatching = collectContinueWatching()
                if (continueWatching.isNotEmpty()) rows += Row(
                    getString(R.string.continuar_assistindo),
                    continueWatching.map { episodeItem(it.first, it.second, true) }, null
                )
                // Titles with a known year, newest first, capped at 30. The row only appears when
                // at least 4 qualify.
                val recentReleases = series.indices.filter { series[it].ano > 0 }
                    .sortedWith(compareByDescending { series[it].ano }).take(30)
                if (recentReleases.size >= 4) rows += Row(
                    getString(R.string.lancamentos), recentReleases.map { serieItem(it) }, null
                )
                // Each featured group row is sorted by year, newest first, and shows 30 cards.
                // With more than 30, a "g:group" card showing the total is appended, and it opens
                // the full folder through onItemClick.
                featuredGroups.forEach { group ->
                    val indices = series.indices.filter { categoryOf(series[it]) == group }
                        .sortedWith(compareByDescending { series[it].ano })
                    val items = ArrayList(indices.take(30).map { serieItem(it) })
                    if (indices.size > 30) items += CardItem(
                        "g:" + group, getString(R.string.ver_todos, indices.size), null, "", -1
                    )
                    rows += Row(group, items, null)
                }
                showRows(null, rows)
            }

            // Folder titles are sorted alphabetically, ignoring case. If any has a grupo,
            // Catalogo.gruposDaAba splits them into named blocks paged at 40; otherwise one block
            // is paged at 30.
            section is FolderSection -> {
                pathView.text = section.group
                val indices = series.indices.filter { categoryOf(series[it]) == section.group }
                        .sortedWith(compareBy { series[it].titulo.lowercase() })
                val rows = if (indices.any { series[it].grupo.isNotEmpty() }) Catalogo.gruposDaAba(
                        series, indices, section.group
                ).flatMap { (group, groupIndices) -> paginate(
                    groupIndices.map { serieItem(it) }, 40, group
                ) } else {
                    paginate(indices.map { serieItem(it) }, 30, section.group)
                }
                showRows(focusKey, rows)
            }

            // Collections list all their episodes in pages of 40 under one label. Other series get
            // one block per entry of temporadas, filled by matching episode.temporada. The season
            // number appears in the label only when there is more than one season, and up to 20
            // similar titles follow.
            section is SerieSection -> {
                val serie = series[section.index]
                pathView.text = "${categoryOf(serie)}" + "${serie.titulo}"
                val episodes = serie.episodios.indices.map { episodeItem(section.index, it, false) }
                val rows = if (serie.ehColecao) paginate(
                    episodes, 40, getString(R.string.videos)
                )
                else {
                    val paged = serie.temporadas.flatMap { season ->
                        val indices = serie.episodios.indices.filter { serie.episodios[it].temporada == season
                        }
                        val title = if (serie.temporadas.size > 1) getString(
                            R.string.temporada_n,
                            season
                        ) else getString(R.string.episodios)
                        // episodes was built over the same indices as serie.episodios, so indexing
                        // it by episode index is valid.
                        paginate(indices.map { episodes[it] }, 40, title)
                    }
                    val related = Filtro.parecidos(series, section.index, 20)
                        .map { serieItem(it) }
                    if (related.isNotEmpty()) paged + Row(
                        getString(R.string.voce_pode_gostar), related, null
                    ) else paged
                }
                showRows(focusKey, rows)
                // In TV mode the hero starts on the resume episode. resumeKey is never null for a
                // SerieSection, and the text after the last ':' is the episode index.
                if (isTvMode()) updateHero(episodeItem(
                    section.index, resumeKey(section)!!
                            .substringAfterLast(':').toInt(), false
                ))
            }

            // Shows up to 30 other titles of the same category. It returns early, scrolling to the
            // top instead of to a resume card.
            section is MovieSection -> {
                pathView.text = categoryOf(series[section.index])
                val movieGenre = categoryOf(series[section.index])
                val recommendations = series.indices.filter {
                    it != section.index && categoryOf(series[it]) == movieGenre
                }.take(30).map { serieItem(it) }
                val rows = if (recommendations.isNotEmpty()) listOf(
                    Row(getString(R.string.mais_em, movieGenre), recommendations, null)
                ) else emptyList()
                showRows(null, rows)
                updateHero(episodeItem(section.index, 0, false))
                rowsView.scrollToPosition(0)
                return
            }

            // On first entry (no focusKey), focus goes to the first chip of the first filter row.
            // With a focusKey the branch falls through to the common scrollToItem.
            section == Sections.FILTER -> {
                pathView.text = ""
                showRows(focusKey, buildFilterResults())
                if (focusKey == null) {
                    // With no filter rows there is nothing to focus, and the final scroll is
                    // skipped as well.
                    val firstRow = filterPanel.rowViews.firstOrNull() ?: return
                    firstRow.post { firstRow.getChildAt(0)?.requestFocus() }
                    return
                }
            }

            // Three optional rows: continue watching, history and the saved list. When all three
            // are empty, the notice explains it; it is shown after the notice was cleared at the
            // top of refresh.
            section == Sections.MY_STUFF -> {
                pathView.text = getString(R.string.secao_meu)
                val rows = mutableListOf<Row>()
                val watching = collectContinueWatching()
                if (watching.isNotEmpty()) rows += Row(
                    getString(R.string.continuar_assistindo),
                    watching.map { episodeItem(it.first, it.second, true) }, null
                )
                val history = Filtro.historico(this@SeriesActivity, series)
                if (history.isNotEmpty()) rows += Row(
                    getString(R.string.historico), history.map { serieItem(it) }, null
                )
                val myList = Prefs.minhaLista(this)
                // Saved titles are listed in catalog order, not in the order they were added.
                val saved = series.indices.filter { series[it].id in myList }
                if (saved.isNotEmpty()) rows += Row(
                    getString(R.string.minha_lista_dica_tv), saved.map { serieItem(it) }, null
                )
                if (rows.isEmpty()) showNotice(getString(R.string.meu_vazio_tv))
                showRows(focusKey, rows)
            }

            // Syncs the query label first. Without a focusKey, focus goes to the first on-screen
            // key when that keyboard is visible; otherwise it goes to the text field and the soft
            // keyboard is requested.
            section == SearchSection -> {
                updateSearchText()
                showRows(focusKey, buildSearchResults())
                if (focusKey == null) {
                    if (keyboardView.visibility == View.VISIBLE) {
                        keyboardView.post { keyboardView.getChildAt(0)?.requestFocus() }
                        return
                    }
                    searchField.post {
                        searchField.requestFocus()
                        getSystemService(InputMethodManager::class.java)?.showSoftInput(searchField, 0)
                    }
                    return
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
        // A null focusKey uses resumeKey, which is null outside a SerieSection, so scrollToItem
        // then targets the first card.
        if (resetFocus) scrollToItem(focusKey ?: resumeKey(section))
    }

    /**
     * Returns one row when the items fit or the grid is in use. Otherwise it splits them into
     * chunks, each titled with the name followed by its first and last 1-based positions. For
     * example, 95 items with pageSize 40 give pages 1 to 40, 41 to 80 and 81 to 95.
     */
    fun paginate(items: List<CardItem>, pageSize: Int, name: String): List<Row> {
        if (items.size <= pageSize || isGridSection(currentSection)) return listOf(Row(name, items, null))
        return items.chunked(pageSize).mapIndexed { index, page ->
            val first = index * pageSize + 1
            Row(
                    "${name}${""}${first}${""}${
                        first + page.size - 1
                    }", page, null
            )
        }
    }

    /**
     * Also called by the FilterPanel callback on each change, which refreshes the summary text
     * along with the results.
     */
    fun buildFilterResults(): List<Row> {
        val results = Filtro.aplicar(series, filterPanel.state)
        filterSummary.text = if (results.isEmpty()) {
            getString(R.string.filtro_nada)
        } else getString(R.string.n_titulos, results.size)
        return paginate(results.map { serieItem(it) },
            30,
            getString(R.string.resultados)
        )
    }

    /**
     * In the grid only phone mode scrolls and focuses here; TV grid positioning is done by
     * showRows. Position 0 holds a header, so a missing or unknown key lands on position 1, the
     * first card.
     */
    fun scrollToItem(resume: String?) {
        if (gridView.visibility == View.VISIBLE) {
            if (!isTvMode()) {
                val position =
                        resume?.let { gridAdapter.positionOf(it).takeIf { p -> p >= 0 }
                        } ?: 1
                gridView.scrollToPosition(position)
                gridView.post {
                    gridView.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
                }
            }
            return
        }

        // Finds the first row containing the key, or else falls back to the first card. Each step
        // is posted because a view holder only exists after layout: first the outer row, then the
        // inner card list, then the card itself.
        val rows = rowAdapter.rows
        if (rows.isEmpty()) return
        var target: Pair<Int, Int>? = null
        if (resume != null) {
            for ((rowIndex, row) in rows.withIndex()) {
                val itemIndex = row.items.indexOfFirst { it.key == resume }
                if (itemIndex >= 0) {
                    target = rowIndex to itemIndex
                    break
                }
            }
        }
        val (rowIndex, columnIndex) = target ?: (0 to 0)
        rowsView.scrollToPosition(rowIndex)
        rowsView.post {
            val rowChild = rowsView.findViewHolderForAdapterPosition(rowIndex)?.itemView ?: return@post
            val cards = rowChild.findViewById<RecyclerView>(R.id.fileira_itens)
            cards?.scrollToPosition(columnIndex)
            rowChild.requestFocus()
            cards?.post { cards.findViewHolderForAdapterPosition(columnIndex)?.itemView?.requestFocus() }
        }
    }

    /**
     * In grid mode each row is flattened into a HeaderItem followed by its cards, and the grid
     * scrolls to focusKey when positionOf finds it. Both paths rebind everything with
     * notifyDataSetChanged.
     */
    fun showRows(focusKey: String?, rows: List<Row>) {
        if (isGridSection(currentSection)) {
            rowsView.visibility = View.GONE
            gridView.visibility = View.VISIBLE
            gridAdapter.items = rows.flatMap {
                listOf<Any>(HeaderItem(it.title)) + it.items.map {
                    item -> ContentItem(item)
                }
            }
            gridAdapter.notifyDataSetChanged()
            val position = focusKey?.let { gridAdapter.positionOf(it) } ?: -1
            gridView.scrollToPosition(if (position >= 0) position else 0)
        } else {
            gridView.visibility = View.GONE
            rowsView.visibility = View.VISIBLE
            rowAdapter.rows = rows
            rowAdapter.notifyDataSetChanged()
        }
    }

    fun openEpisode(serieIndex: Int, episodeIndex: Int) {
        startActivity(PlaybackUtils.playerIntent(this, series[serieIndex], episodeIndex, 0L))
    }

    // Seta para cima no topo do conteúdo devolve o foco às abas de seção.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // On D-pad up from the first content row of the filter screen, focus moves to the selected
        // chip of the last filter row, or else to its first chip. Next it works out whether focus
        // sits at the top of the content. That is the first keyboard line in search, the first
        // filter row, the first grid line, or the first row elsewhere outside search. In that case
        // focus jumps to the active section tab and the event is consumed.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            val keyboard = findViewById<RecyclerView>(R.id.teclado)
            if (currentSection == Sections.FILTER && rowsView.focusedChild != null &&
                    rowsView.getChildAdapterPosition(rowsView.focusedChild) == 0) {
                val lastRow = filterPanel.rowViews.lastOrNull()
                val focused = if (lastRow != null) {
                    val adapter = lastRow.adapter!! as CategoryTabAdapter
                    val itemView = lastRow.findViewHolderForAdapterPosition(adapter.selectedPosition)?.itemView
                    itemView?.requestFocus() ?: (lastRow.getChildAt(0)?.requestFocus() ?: false)
                } else false
                if (focused) return true
            }
            val toTabs = if (currentSection == SearchSection && keyboard.focusedChild != null) {
                // 13 matches the column count of the on-screen keyboard grid built in onCreate, so
                // positions 0 to 12 are its top line; change both together.
                keyboard.getChildAdapterPosition(keyboard.focusedChild) < 13
            } else if (currentSection == Sections.FILTER) {
                filterPanel.rowViews.indexOfFirst { it.focusedChild != null } == 0
            } else if (gridView.visibility == View.VISIBLE && gridView.focusedChild != null) {
                val position =
                        gridView.getChildAdapterPosition(gridView.focusedChild)
                // The header at position 0 takes a full line, so with 5 columns positions 1 to 5
                // form the first line of cards.
                position <= gridLayout.spanCount
            } else currentSection != SearchSection && rowsView.focusedChild != null && rowsView.getChildAdapterPosition(
                    rowsView.focusedChild
            ) == 0
            if (toTabs) {
                val activeTab = sectionsAdapter.selectedPosition
                sectionsView.scrollToPosition(activeTab)
                if (sectionsView.findViewHolderForAdapterPosition(activeTab)?.itemView?.requestFocus() == true) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * TV mode remembers the clicked key for onResume. A series still marked Pluto.pendente first
     * has its episodes loaded in a coroutine. Series open their detail screen; movies open a
     * detail screen on TV but start playing at once on phones. "e" keys play that episode, "g"
     * keys open the folder, and other prefixes are ignored.
     */
    fun onItemClick(item: CardItem) {
        if (isTvMode()) selectedKey = item.key
        val parts = item.key.split(*charArrayOf(':'))
        when (parts[0]) {
            "s" -> {
                val index = parts[1].toInt()
                if (Pluto.pendente(series[index])) {
                    val serie = series[index]
                    showNotice(getString(R.string.carregando_episodios))
                    lifecycleScope.launch {
                        // A null result leaves the existing episode list unchanged, and navigation
                        // still happens.
                        Pluto.episodios(this@SeriesActivity, serie)?.let { serie.episodios = it }
                        noticeView.visibility = View.GONE
                        navigateTo(SerieSection(index))
                    }
                    return
                }
                if (!series[index].ehFilme) navigateTo(SerieSection(index)) else if (isTvMode()) navigateTo(
                    MovieSection(index)
                )
                else openEpisode(index, 0)
            }
            "e" -> openEpisode(parts[1].toInt(), parts[2].toInt())
            "g" -> navigateTo(FolderSection(parts[1]))
        }
    }

    /**
     * In TV mode, turning to portrait hands over to CatalogoActivity. Any other change recreates
     * the activity, which reruns onCreate and loads the series again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTvMode() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            startActivity(Intent(this, CatalogoActivity::class.java))
            finish()
            return
        }
        recreate()
    }

    /**
     * Order matters: the views are bound first, then the adapters, search, grid and Back handling
     * are wired up. Loading starts last, behind a loading notice.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series)
        rowsView = findViewById(R.id.fileiras)
        gridView = findViewById(R.id.grade)
        sectionsView = findViewById(R.id.secoes)
        heroBlock = findViewById(R.id.heroBloco)
        heroImage = findViewById(R.id.heroImagem)
        heroTitle = findViewById(R.id.heroTitulo)
        heroInfo = findViewById(R.id.heroInfo)
        heroDescription = findViewById(R.id.heroDescricao)
        heroAction = findViewById(R.id.heroAcao)
        pathView = findViewById(R.id.caminho)
        noticeView = findViewById(R.id.aviso)
        searchBlock = findViewById(R.id.buscaBloco)
        searchField = findViewById(R.id.campoBusca)
        searchButton = findViewById(R.id.btBuscar)
        keyboardView = findViewById(R.id.teclado)
        searchLabel = findViewById(R.id.textoBusca)
        searchSummary = findViewById(R.id.resumoBusca)
        filterBlock = findViewById(R.id.filtroBloco)
        filterSummary = findViewById(R.id.resumoFiltro)
        val filterRows = findViewById<LinearLayout>(R.id.filtroLinhas)
        // Filter changes only reshow the results rather than calling refresh, so focus stays on
        // the chip being changed.
        filterPanel = FilterPanel(filterRows) { showRows(null, buildFilterResults()) }
        findViewById<View>(R.id.raiz).setBackgroundResource(
            if (DeviceUtils.isTv(this)) R.drawable.bg_tv else R.color.preto
        )
        // The list gets callbacks for click, for focus (which updates the hero), and for toggling
        // a title in my list. The last is passed as null in TV mode.
        rowAdapter = RowAdapter(
            this,
            { item: CardItem -> onItemClick(item) },
            { item: CardItem -> updateHero(item) },
            if (isTvMode()) null else { item: CardItem -> onToggleList(item) }
        )
        rowsView.layoutManager = RowLayoutManager(RecyclerView.VERTICAL)
        rowsView.adapter = rowAdapter
        // With no item animator, full rebinds after notifyDataSetChanged do not animate.
        rowsView.itemAnimator = null
        sectionsAdapter = CategoryTabAdapter(R.layout.item_categoria) { title: String -> selectSection(title) }
        sectionsView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        sectionsView.adapter = sectionsAdapter
        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The equality check stops a loop: updateSearchText calls setText only when the text
            // differs, and setText fires this watcher again.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                if (text == searchQuery) return
                searchQuery = text
                updateSearchText()
                refreshSearch()
            }
        })
        // Results already follow each keystroke, so the editor action only closes the soft
        // keyboard and consumes the event.
        searchField.setOnEditorActionListener { _, _, _ ->
            getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(searchField.windowToken, 0)
            true
        }
        searchButton.setOnClickListener { refreshSearch() }
        if (isTvMode()) searchButton.isFocusableInTouchMode = false
        // Sem teclado do sistema disponível, usa o teclado em tela.
        val enabledInputMethods = getSystemService(InputMethodManager::class.java)?.enabledInputMethodList
        if (enabledInputMethods.isNullOrEmpty()) {
            val keyboardAdapter = KeyboardAdapter { key: String ->
                searchQuery += key
                updateSearchText()
                refreshSearch()
            }
            val keyboardLayout = GridLayoutManager(this, 13)
            keyboardLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = 1
            }
            keyboardView.layoutManager = keyboardLayout
            keyboardView.adapter = keyboardAdapter
            keyboardView.visibility = View.VISIBLE
            searchLabel.visibility = View.VISIBLE
            searchField.visibility = View.GONE
            searchButton.visibility = View.GONE
        }
        findViewById<View>(R.id.btTv).setOnClickListener { finish() }
        gridAdapter = GridAdapter(
            { item: CardItem -> onItemClick(item) },
            { item: CardItem -> updateHero(item) },
            if (isTvMode()) null else { item: CardItem -> onToggleList(item) }
        )
        // Starts at 5 columns until updateGridColumns sets the real count. Headers span the full
        // width so each block starts a new line.
        gridLayout = GridLayoutManager(this, 5)
        gridLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if (gridAdapter.items[position] is HeaderItem) gridLayout.spanCount else 1
        }
        gridView.layoutManager = gridLayout
        gridView.adapter = gridAdapter
        gridView.itemAnimator = null
        updateGridColumns()
        // Recomputes columns on every layout change; updateGridColumns only rebinds when the card
        // width actually changes.
        gridView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateGridColumns() }
        // Starting a drag on the grid closes the soft keyboard.
        gridView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    getSystemService(InputMethodManager::class.java)
                            ?.hideSoftInputFromWindow(searchField.windowToken, 0)
                }
            }
        })
        if (isTvMode()) {
            findViewById<View>(R.id.btTv).isFocusableInTouchMode = false
            heroAction.setOnClickListener { heroItem?.let { onItemClick(it) } }
            // The TV text width is the screen width minus 96 dp, clamped to 200 to 620 dp and
            // converted to pixels. A 960 dp screen gives 620 dp, and a 280 dp screen gives 200 dp.
            val textWidth = ((resources.configuration.screenWidthDp - 96).coerceIn(200, 620) *
                    resources.displayMetrics.density).toInt()
            listOf(pathView, heroTitle, heroInfo, heroDescription).forEach {
                it.layoutParams.width = textWidth
            }
        }
        // Pops the last entry and restores its section with focus on its saved key. With an empty
        // stack the activity finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (backStack.isNotEmpty()) {
                    val entry = backStack.removeAt(backStack.size - 1)
                    currentSection = entry.first
                    refresh(entry.second, true)
                } else {
                    finish()
                }
            }
        })
        showNotice(getString(R.string.carregando_series))
        // Runs in lifecycleScope, so the work is cancelled when the activity is destroyed.
        lifecycleScope.launch { loadSeries(this@SeriesActivity) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending hero image loads so none run against the views after destroy.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * After coming back, for example from the player, rebuilds the screen so progress and seen
     * marks are current, and refocuses the selected card. Search only refreshes its results,
     * keeping the query and keyboard as they were. Nothing happens before series are loaded or
     * while no key is selected.
     */
    override fun onResume() {
        super.onResume()
        val key = selectedKey
        if (series.isNotEmpty() && key != null) {
            if (currentSection == SearchSection) {
                refreshSearch()
                scrollToItem(key)
                return
            }
            refresh(key, true)
        }
    }

    /**
     * Accepts title and episode keys, taking the series index from the second part. Other or
     * unparseable keys are ignored. The toast follows the result of alternarMinhaLista. My stuff
     * is rebuilt so its saved row updates; elsewhere the hero is refreshed.
     */
    fun onToggleList(item: CardItem) {
        val parts = item.key.split(*charArrayOf(':'))
        if (parts[0] != "s" && parts[0] != "e") return
        val serie =
                parts[1].toIntOrNull()?.let { series.getOrNull(it) } ?: return
        Toast.makeText(
            this,
            getString(
                if (Prefs.alternarMinhaLista(
                        this,
                        serie.id
                    )
                ) R.string.adicionado_lista_tv else R.string.removido_lista_tv,
                serie.titulo
            ), Toast.LENGTH_SHORT
        ).show()
        if (currentSection == Sections.MY_STUFF) refresh(selectedKey, true) else updateHero(item)
    }

    /**
     * Runs on every focus change. selectedKey is set even when the key cannot be parsed, in which
     * case the method returns without touching the hero. "g" cards show the group name and how
     * many titles have that category.
     */
    fun updateHero(item: CardItem) {
        selectedKey = item.key
        heroItem = item
        val parts = item.key.split(*charArrayOf(':'))
        if (parts[0] == "g") {
            val group = parts[1]
            heroTitle.text =
                    group
            heroInfo.text = getString(
                R.string.n_titulos, series.count { categoryOf(it) == group }
            )
            heroDescription.text = ""
            heroAction.text = getString(R.string.acao_ver_todos)
            return
        }
        val serie = series.getOrNull(
            parts.getOrNull(1)?.toIntOrNull() ?: -1
        ) ?: return
        val episode = if (parts[0] == "e") serie.episodios.getOrNull(
            parts.getOrNull(2)?.toIntOrNull() ?: -1
        ) else null
        heroTitle.text =
                if (serie.ehColecao && episode != null) episode.titulo else serie.titulo
        heroDescription.text = serie.descricao
        // The episode whose duration and resume position drive the info and action texts. For
        // movies it is the last episode, and it stays null for a series card, whose action then
        // offers the episode list.
        val version = episode ?: if (serie.ehFilme) serie.episodios.last() else null
        val versionDuration = version?.duracao?.takeIf { it > 0 }?.let {
            "" + formatDuration(it)
        } ?: ""
        // The first matching case wins. Collection episodes show the series title, series episodes
        // show season, number and title, and movies show their grupo or category. Whole series
        // show a video, season or episode count.
        heroInfo.text = when {
            episode != null && serie.ehColecao -> serie.titulo + versionDuration
            episode != null && !serie.ehFilme -> getString(
                R.string.temporada_episodio, episode.temporada, episode.numero
            ) + (if (episode.titulo.isNotBlank()) "" + episode.titulo else "") + versionDuration
            serie.ehFilme -> ((serie.grupo.ifEmpty { categoryOf(serie) }) + versionDuration)
            serie.ehColecao -> getString(R.string.n_videos, serie.episodios.size)
            Pluto.pendente(serie) -> ((serie.grupo.ifEmpty { getString(R.string.serie) }) + if (serie.totalTemporadas > 1) "" +
                    getString(R.string.n_temps, serie.totalTemporadas)
            else "")
            serie.temporadas.size > 1 -> getString(
                R.string.n_temporadas,
                serie.temporadas.size,
                serie.episodios.size
            )
            serie.episodios.size == 1 -> getString(R.string.um_episodio)
            else -> getString(R.string.n_episodios, serie.episodios.size)
        }
        // In phone mode, titles in my list get their info text prefixed as a mark.
        if (!isTvMode() && serie.id in Prefs.minhaLista(this)) heroInfo.text =
                "" + heroInfo.text
        // With a positive resume position, the action offers to continue from the formatted time;
        // otherwise it offers to watch.
        heroAction.text =
                if (version == null) getString(R.string.acao_episodios) else if (Progresso.INSTANCE.retomar(
                                this, version.url
                        ) > 0L
                ) getString(
                        R.string.acao_continuar, PlaybackUtils.formatarTempo(
                                Progresso.INSTANCE.retomar(
                                        this, version.url
                                )
                        )
                ) else getString(R.string.acao_assistir)
        // The image falls back from the episode cover to the wide image, then the portrait cover,
        // then the last episode's cover.
        val image =
                (episode?.capa ?: serie.capaLarga ?: serie.capa ?: serie.episodios.last().capa)
        // Any earlier pending load is cancelled. While the hero is hidden, the URL is reset and
        // nothing is scheduled. heroImageUrl is only set when the task runs, so a cancelled load
        // can be retried later.
        if (image != heroImageUrl) {
            pendingImageTask?.let { mainHandler.removeCallbacks(it) }
            if (heroImage.visibility != View.VISIBLE) {
                heroImageUrl = null; return
            }
            // Carrega a imagem só depois de um breve atraso, para não pesar durante a navegação.
            val task = Runnable {
                heroImageUrl = image
                heroImage.load(image)
            }
            pendingImageTask = task
            mainHandler.postDelayed(task, 250L)
        }
    }

    /**
     * An empty query shows the hint at half opacity. The field is written only when it differs,
     * which avoids re-entering the watcher and keeps the cursor at the end.
     */
    fun updateSearchText() {
        searchLabel.text =
                if (searchQuery.isEmpty()) getString(R.string.busca_dica) else "" + searchQuery.uppercase() + ""
        searchLabel.alpha = if (searchQuery.isEmpty()) 0.5f else 1f
        if (searchField.text.toString() != searchQuery) {
            searchField.setText(searchQuery)
            searchField.setSelection(searchQuery.length)
        }
    }

    fun showNotice(text: String) {
        noticeView.text = text
        noticeView.visibility = View.VISIBLE
    }

    fun setHeroVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        // Returns early when the visibility is unchanged, which avoids repeated findViewById calls
        // on every refresh.
        if (heroBlock.visibility == visibility) return
        heroBlock.visibility = visibility
        heroImage.visibility = visibility
        findViewById<View>(R.id.heroSombraEsq).visibility = visibility
        findViewById<View>(R.id.heroSombraBaixo).visibility = visibility
    }

    /**
     * Does nothing outside search, so stray keyboard or watcher events cannot replace other
     * screens' rows.
     */
    fun refreshSearch() {
        if (currentSection != SearchSection) return
        showRows(null, buildSearchResults())
    }

    /**
     * The query is normalized and split on spaces; an empty query shows the trending row instead.
     * Entries must contain every token. Entries starting with the first token come first, and the
     * stable sort keeps index order within each group. At most 120 results are kept. For example,
     * "casa pa" matches "a casa de papel" but ranks it second, since it does not start with
     * "casa".
     */
    fun buildSearchResults(): List<Row> {
        val tokens = normalizeText(searchQuery).split(*charArrayOf(' ')).filter { it.isNotBlank() }
        if (tokens.isEmpty()) {
            searchSummary.text = getString(R.string.busca_vazia)
            val trending = Filtro.emAlta(series).map { serieItem(it) }
            return if (trending.isEmpty()) emptyList() else listOf(
                Row(getString(R.string.em_alta), trending, null)
            )
        }
        val matches = searchIndex.filter { entry -> tokens.all { token -> entry.second.contains(token) } }.sortedWith(
            compareBy { entry -> if (entry.second.startsWith(tokens.first())) 0 else 1 }
        ).take(120)
        searchSummary.text =
                if (matches.isEmpty()) getString(R.string.busca_nada) else getString(
                    R.string.busca_n, matches.size
                )
        val items = matches.map { entry ->
            val parts = entry.first.split(*charArrayOf(':'))
            if (parts[0] == "s") serieItem(parts[1].toInt()) else episodeItem(
                parts[1].toInt(),
                parts[2].toInt(),
                true
            )
        }
        return paginate(items, 30, getString(R.string.resultados))
    }

    /**
     * Uses the grid's width, or the screen width before the first layout. Padding is 48 dp on
     * widths of 600 dp or more and 16 dp otherwise, with 12 dp less at the end. Columns are (width
     * minus both paddings) / 120 dp, clamped to 3 to 8 on phones, and on TV to 3 to 7 at 800 dp or
     * wider, else 3 to 5. A 412 dp phone gets 3 columns; a 960 dp TV gets 7.
     */
    fun updateGridColumns() {
        val density = resources.displayMetrics.density
        val width = if (gridView.width > 0) gridView.width else
            (resources.configuration.screenWidthDp * density).toInt()
        val widthDp = width / density
        if (widthDp <= 0f) return
        val paddingDp = if (widthDp >= 600f) 48 else 16
        gridView.setPaddingRelative(
            (paddingDp * density).toInt(),
            gridView.paddingTop, ((paddingDp - 12) * density).toInt(),
            gridView.paddingBottom
        )
        val columns = (((widthDp - 2 * paddingDp) / 120f).toInt())
                .coerceIn(3, if (!isTvMode()) 8 else if (widthDp >= 800f) 7 else 5)
        gridLayout.spanCount = columns
        // The card width is the inner width in pixels divided by the column count, minus a 12 dp
        // gap.
        val cardWidth = ((width - gridView.paddingStart - gridView.paddingEnd) / columns -
                (12 * density).toInt())
        if (cardWidth != gridAdapter.cardWidth) {
            gridAdapter.cardWidth = cardWidth; gridAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Matches runs of nonspacing marks, which is what accents become after NFD decomposition.
         */
        @JvmField val accentRegex = Regex("\\p{Mn}+")

        /**
         * Lowercases, decomposes and strips accents, so "Ação" becomes "acao" and accented queries
         * match plain text.
         */
        fun normalizeText(s: String) = accentRegex
                .replace(Normalizer.normalize(s.lowercase(), Normalizer.Form.NFD), "")

        /**
         * Seconds are floored to whole minutes. From 60 minutes on, hours and the remaining
         * minutes are shown, so 3900 s gives 1 hour and 5 minutes. Anything under a minute shows
         * as 1 min, so 45 s gives "1 min".
         */
        fun formatDuration(seconds: Int): String {
            val totalMinutes = seconds / 60
            return if (totalMinutes >= 60) {
                "${totalMinutes / 60}" + "" + "${totalMinutes % 60}${"min"}"
            } else "${if (totalMinutes < 1) 1 else totalMinutes}${
                " min"
            }"
        }
    }
}
