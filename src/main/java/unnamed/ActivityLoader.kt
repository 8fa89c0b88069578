/*
 * Loads catalogue data for three screens and writes the results straight into each activity's
 * fields, adapters and views. Each loader first stores the list from Catalogo.carregar on the
 * activity and then derives what that screen needs from it. The two list screens get labels, a
 * search index built on the Default dispatcher, and filter dimensions. The detail screen gets the
 * chosen series, its episodes and an info line. Activity methods called at the end, such as
 * renderBodyItems, refresh or tocarEpisodio, read this state, so they must run after it is set.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selritra.tv.CatalogoActivity
import com.selritra.tv.DetalheActivity
import com.selritra.tv.SeriesActivity
import com.selritra.tv.data.Catalogo
import com.selritra.tv.data.Filtro
import com.selritra.tv.data.Pluto
import com.selritra.tv.mobile.R
import java.text.Normalizer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Catálogo.
internal suspend fun loadCatalogo(activity: CatalogoActivity) {
        activity.series = Catalogo.carregar(activity)
        // An empty catalogue shows a single Notice row and stops, so categories, tabs and the
        // search index keep their old values.
        if (activity.series.isEmpty()) {
            activity.feedAdapter.items = listOf(Notice(activity.getString(R.string.sem_series), 0, null))
            activity.feedAdapter.notifyDataSetChanged()
            return
        }
        // distinct keeps first-seen order, so series labelled A, B, A give the categories [A, B].
        activity.categories = activity.series.map(activity::categoryLabel).distinct()
        // The index reads activity.series, so it must be built after that field is set.
        activity.searchIndex = withContext(Dispatchers.Default) {
        buildSearchIndex(activity)
    }
        // Tab 0 is the fixed home tab, so category k sits at tab position k + 1.
        activity.abasAdapter.tabs = listOf(activity.getString(R.string.secao_inicio)) +
            activity.categories
        activity.abasAdapter.notifyDataSetChanged()
        activity.filtro.setDimensions(Filtro.dimensoes(activity.series))
        // Abriu pedindo uma categoria específica: aplica a aba antes do
        // primeiro paint do feed.
        val pedida = activity.category
        if (pedida != null) {
            // The request is cleared before it is used, so a later call of this loader does not
            // apply it again, and a name that is not among the categories is dropped silently.
            activity.category = null
            if (pedida in activity.categories) activity.selectCategory(pedida)
        }
        // sorteia uma série (fora coleções e "Avulsos") como dica da busca
        val sorte = activity.series
        .filter { !it.ehColecao && it.categoria != "Avulsos" }
        .randomOrNull()
        // When every series is a collection or in "Avulsos", randomOrNull gives null and the hint
        // is left unchanged.
        if (sorte != null) activity.busca.hint = sorte.titulo
        activity.renderBodyItems()
}

// Detalhe de um título.
internal suspend fun loadDetalhe(activity: DetalheActivity) {
        activity.series = Catalogo.carregar(activity)
        val serieId = activity.intent.getStringExtra("serie_id")
        // If no series has the id from the intent, indexOfFirst gives -1 and the screen closes.
        activity.serieIndex = activity.series.indexOfFirst { it.id == serieId }
        if (activity.serieIndex < 0) { activity.finish(); return }

        // Pluto: episódios ainda pendentes — carrega agora
        if (Pluto.pendente(activity.serieAtual)) {
            // While the episodes are fetched, the loading notice and the title are shown and the
            // big play button is hidden.
            activity.avisoView.text = activity.getString(R.string.carregando_episodios)
            activity.avisoView.visibility = View.VISIBLE
            activity.btPlayGrande.visibility = View.GONE
            activity.findViewById<TextView>(R.id.titulo).text = activity.serieAtual.titulo
            val eps = Pluto.episodios(activity, activity.serieAtual)
            // A null or empty result leaves the failure text in the notice and returns, so the
            // play button stays hidden and the controls are never enabled.
            if (eps.isNullOrEmpty()) {
                activity.avisoView.text = activity.getString(R.string.falha_episodios)
                return
            }
            // The fetched list is stored on the series object, so the empty check below sees it.
            activity.serieAtual.episodios = eps
            activity.avisoView.visibility = View.GONE
            activity.btPlayGrande.visibility = View.VISIBLE
        }
        if (activity.serieAtual.episodios.isEmpty()) {
            activity.avisoView.setText(R.string.falha_episodios)
            activity.avisoView.visibility = View.VISIBLE
        } else {
            // episódio pedido pela intent, ou o de retomar se fora do intervalo
            val seguir = activity.intent.getIntExtra("episodio", -1)
            // An extra outside the episode range, for example the default -1 or 7 when there are 5
            // episodes, falls back to indiceEpisodioRetomar.
            val ep = if (seguir in activity.serieAtual.episodios.indices) seguir else activity.indiceEpisodioRetomar()
            activity.temporadaAtual = activity.serieAtual.episodios[ep].temporada

            val s = activity.serieAtual
            activity.findViewById<TextView>(R.id.titulo).text = s.titulo
            activity.findViewById<TextView>(R.id.tituloPlayer).text = s.titulo
            // Joins the non-blank parts with a middle dot. Example: grupo "", categoria "Drama",
            // genero "Drama", ano 2010, idade 12 and two seasons gives "Drama · 2010 · 12+ · "
            // followed by the season text. The genre is dropped here because it equals the
            // category.
            activity.findViewById<TextView>(R.id.info).text = listOf(
                s.grupo.ifEmpty {
        s.categoria.ifBlank {
        activity.getString(if (s.ehFilme) R.string.filmes else R.string.series_curto)
    }
    },
                s.genero.takeIf { it != s.grupo && it != s.categoria }.orEmpty(),
                if (s.ano > 0) s.ano.toString() else "",
                when {
                s.idade == 0 -> activity.getString(R.string.livre)
                s.idade > 0 -> "${s.idade}+"
                else -> ""
            },
                when {
                // first() is safe here because an empty episode list took the other branch, and a
                // duration of zero or less gives an empty part.
                s.ehFilme -> s.episodios.first().duracao
                    .takeIf { it > 0 }?.let(DetalheActivity::formatarDuracao).orEmpty()
                s.ehColecao -> activity.getString(R.string.n_videos, s.episodios.size)
                s.temporadas.size > 1 -> activity.getString(R.string.n_temporadas, s.temporadas.size, s.episodios.size)
                else -> activity.getString(R.string.n_episodios, s.episodios.size)
            },
            ).filter { it.isNotBlank() }.joinToString("  ·  ")
            activity.findViewById<TextView>(R.id.descricao).text = s.descricao
            // The intro button is hidden when there is no description to show.
            activity.findViewById<View>(R.id.btIntroducao).visibility =
                if (s.descricao.isBlank()) View.GONE else View.VISIBLE
            // capa só enquanto o player ainda não existe
        if (activity.player == null) {
            // The cover falls back from the wide cover to the cover to the first episode's cover,
            // cropped to 960x540.
            Glide.with(activity.capaView)
                .load(s.capaLarga ?: s.capa ?: s.episodios.first().capa)
                .apply(RequestOptions().override(960, 540).centerCrop().dontAnimate())
                .into(activity.capaView)
        }

            activity.atualizarMinhaLista()
            activity.atualizarBotaoAssistir()
        // Films hide the episode block, and the season list is built only for other titles.
        if (s.ehFilme) {
            activity.findViewById<View>(R.id.blocoEpisodios).visibility = View.GONE
        } else {
            activity.findViewById<View>(R.id.blocoEpisodios).visibility = View.VISIBLE
            activity.atualizarTemporadas()
        }

            activity.carregarParecidos()
            activity.habilitarControles(true)
            // abre já tocando quando pedido pela intent
            if (activity.intent.getBooleanExtra("tocar", false)) activity.tocarEpisodio(ep)
        }
}

// ─── Séries ────────────────────────────────────────────────────────
internal suspend fun loadSeries(activity: SeriesActivity) {
        activity.series = Catalogo.carregar(activity)
        if (activity.series.isEmpty()) {
            activity.showNotice(activity.getString(R.string.sem_series))
            // With nothing to list, focus moves to btTv so the screen still has a focused control.
            activity.findViewById<View>(R.id.btTv).requestFocus()
            return
        }
        // Groups keep first-seen order, with repeats removed.
        activity.featuredGroups = activity.series.map(activity::categoryOf).distinct()
        activity.searchIndex = withContext(Dispatchers.Default) {
        buildSearchIndex(activity)
    }
        activity.noticeView.visibility = View.GONE
        activity.filterPanel.setDimensions(Filtro.dimensoes(activity.series))
        // Section order is search, filter, home, the groups, then my list.
        activity.sectionsAdapter.submit(
            listOf(activity.getString(R.string.secao_buscar), activity.getString(R.string.secao_filtrar), activity.getString(R.string.secao_inicio)) +
                activity.featuredGroups + listOf(activity.getString(R.string.secao_meu))
        )
        activity.refresh(null, resetFocus = true)
        // chegou pedindo uma seção específica
        val seguir = activity.intent.getStringExtra("secao")
        // Only names among featuredGroups are honoured, and this happens after the first refresh.
        if (seguir != null && seguir in activity.featuredGroups) activity.selectSection(seguir)
}

/** Índice da busca do catálogo: posição da série e título sem acentos, em minúsculas. */
private fun buildSearchIndex(activity: CatalogoActivity): List<Pair<Int, String>> = activity.series.indices.map {
    // The title is lowercased and NFD-decomposed, then run through DIACRITICS with an empty
    // replacement. The Int is the series position, so it points back into activity.series.
    it to CatalogoActivity.DIACRITICS.replace(
        Normalizer.normalize(activity.series[it].titulo.lowercase(), Normalizer.Form.NFD), ""
    )
}

/** Índice da busca da TV: chave do cartão ("s:<índice>") e título normalizado. */
private fun buildSearchIndex(activity: SeriesActivity): List<Pair<String, String>> =
    activity.series.indices.map { "s:$it" to SeriesActivity.normalizeText(activity.series[it].titulo) }

/** Carga do catálogo que a CatalogoActivity lança ao abrir. */
class LoadCatalogTask(private val activity: CatalogoActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadCatalogo(activity)
}

/** Carga do título que a DetalheActivity lança ao abrir (kind 1). */
class LoadJob(private val activity: DetalheActivity, completion: Continuation<*>?, private val kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadDetalhe(activity)
}
