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
internal suspend fun loadCatalogo(a: CatalogoActivity) {
        a.series = Catalogo.carregar(a)
        if (a.series.isEmpty()) {
            // An empty catalog shows only the notice and stops here, so tabs, filter and search
            // index are never built.
            a.feedAdapter.items = listOf(Notice(a.getString(R.string.sem_series), 0, null))
            a.feedAdapter.notifyDataSetChanged()
            return
        }
        a.categories = a.series.map(a::categoryLabel).distinct()
        // The search index is built off the main thread; the view updates below run after it
        // finishes.
        a.searchIndex = withContext(Dispatchers.Default) {
        buildSearchIndex(a)
    }
        // Tab 0 is always the home section, so category tabs sit one position after their index in
        // categories.
        a.abasAdapter.tabs = listOf(a.getString(R.string.secao_inicio)) +
            a.categories
        a.abasAdapter.notifyDataSetChanged()
        a.filtro.setDimensions(Filtro.dimensoes(a.series))
        // Abriu pedindo uma categoria específica: aplica a aba antes do
        // primeiro paint do feed.
        val pedida = a.category
        if (pedida != null) {
            // Cleared first so the requested category is applied only once; a name not in the
            // catalog is ignored.
            a.category = null
            if (pedida in a.categories) a.selectCategory(pedida)
        }
        // sorteia uma série (fora coleções e "Avulsos") como dica da busca
        val sorte = a.series
        .filter { !it.ehColecao && it.categoria != "Avulsos" }
        .randomOrNull()
        // With no eligible series the search hint is left unchanged.
        if (sorte != null) a.busca.hint = sorte.titulo
        a.renderBodyItems()
}

// Detalhe de um título.
internal suspend fun loadDetalhe(a: DetalheActivity) {
        a.series = Catalogo.carregar(a)
        val serieId = a.intent.getStringExtra("serie_id")
        a.serieIndex = a.series.indexOfFirst { it.id == serieId }
        // A missing or unknown serie_id gives an index of -1 and closes the screen.
        if (a.serieIndex < 0) { a.finish(); return }

        // Pluto: episódios ainda pendentes — carrega agora
        if (Pluto.pendente(a.serieAtual)) {
            a.avisoView.text = a.getString(R.string.carregando_episodios)
            a.avisoView.visibility = View.VISIBLE
            a.btPlayGrande.visibility = View.GONE
            a.findViewById<TextView>(R.id.titulo).text = a.serieAtual.titulo
            val eps = Pluto.episodios(a, a.serieAtual)
            // A null or empty result leaves the failure notice up and the play button hidden, and
            // the controls are never enabled.
            if (eps.isNullOrEmpty()) {
                a.avisoView.text = a.getString(R.string.falha_episodios)
                return
            }
            a.serieAtual.episodios = eps
            a.avisoView.visibility = View.GONE
            a.btPlayGrande.visibility = View.VISIBLE
        }
        if (a.serieAtual.episodios.isEmpty()) {
            a.avisoView.setText(R.string.falha_episodios)
            a.avisoView.visibility = View.VISIBLE
        } else {
            // episódio pedido pela intent, ou o de retomar se fora do intervalo
            val seguir = a.intent.getIntExtra("episodio", -1)
            // A missing extra (-1) or one past the end, e.g. 12 with 10 episodes, falls back to
            // the resume episode.
            val ep = if (seguir in a.serieAtual.episodios.indices) seguir else a.indiceEpisodioRetomar()
            a.temporadaAtual = a.serieAtual.episodios[ep].temporada

            val s = a.serieAtual
            a.findViewById<TextView>(R.id.titulo).text = s.titulo
            a.findViewById<TextView>(R.id.tituloPlayer).text = s.titulo
            // Blank parts are dropped, e.g. "Drama · 2019 · 12+ · 8 episódios"; a genre equal to
            // the group or category is not repeated.
            a.findViewById<TextView>(R.id.info).text = listOf(
                s.grupo.ifEmpty {
        s.categoria.ifBlank {
        a.getString(if (s.ehFilme) R.string.filmes else R.string.series_curto)
    }
    },
                s.genero.takeIf { it != s.grupo && it != s.categoria }.orEmpty(),
                if (s.ano > 0) s.ano.toString() else "",
                when {
                s.idade == 0 -> a.getString(R.string.livre)
                s.idade > 0 -> "${s.idade}+"
                else -> ""
            },
                when {
                // first() cannot fail here because this branch runs only with a non-empty episode
                // list.
                s.ehFilme -> s.episodios.first().duracao
                    .takeIf { it > 0 }?.let(DetalheActivity::formatarDuracao).orEmpty()
                s.ehColecao -> a.getString(R.string.n_videos, s.episodios.size)
                s.temporadas.size > 1 -> a.getString(R.string.n_temporadas, s.temporadas.size, s.episodios.size)
                else -> a.getString(R.string.n_episodios, s.episodios.size)
            },
            ).filter { it.isNotBlank() }.joinToString("  ·  ")
            a.findViewById<TextView>(R.id.descricao).text = s.descricao
            a.findViewById<View>(R.id.btIntroducao).visibility =
                if (s.descricao.isBlank()) View.GONE else View.VISIBLE
            // capa só enquanto o player ainda não existe
        if (a.player == null) {
            // Uses the wide cover, then the cover, then the first episode's image, scaled to
            // 960x540 (16:9).
            Glide.with(a.capaView)
                .load(s.capaLarga ?: s.capa ?: s.episodios.first().capa)
                .apply(RequestOptions().override(960, 540).centerCrop().dontAnimate())
                .into(a.capaView)
        }

            a.atualizarMinhaLista()
            a.atualizarBotaoAssistir()
        if (s.ehFilme) {
            a.findViewById<View>(R.id.blocoEpisodios).visibility = View.GONE
        } else {
            a.findViewById<View>(R.id.blocoEpisodios).visibility = View.VISIBLE
            a.atualizarTemporadas()
        }

            a.carregarParecidos()
            // Controls are enabled only after every field above is filled.
            a.habilitarControles(true)
            // abre já tocando quando pedido pela intent
            if (a.intent.getBooleanExtra("tocar", false)) a.tocarEpisodio(ep)
        }
}

// ─── Séries ────────────────────────────────────────────────────────
internal suspend fun loadSeries(a: SeriesActivity) {
        a.series = Catalogo.carregar(a)
        if (a.series.isEmpty()) {
            a.showNotice(a.getString(R.string.sem_series))
            a.findViewById<View>(R.id.btTv).requestFocus()
            return
        }
        a.featuredGroups = a.series.map(a::categoryOf).distinct()
        a.searchIndex = withContext(Dispatchers.Default) {
        buildSearchIndex(a)
    }
        a.noticeView.visibility = View.GONE
        a.filterPanel.setDimensions(Filtro.dimensoes(a.series))
        // Section order is search, filter, home, the groups, then my list.
        a.sectionsAdapter.submit(
            listOf(a.getString(R.string.secao_buscar), a.getString(R.string.secao_filtrar), a.getString(R.string.secao_inicio)) +
                a.featuredGroups + listOf(a.getString(R.string.secao_meu))
        )
        a.refresh(null, resetFocus = true)
        // chegou pedindo uma seção específica
        val seguir = a.intent.getStringExtra("secao")
        // Applied after refresh, and only for a section that exists among the groups.
        if (seguir != null && seguir in a.featuredGroups) a.selectSection(seguir)
}

/** Índice da busca do catálogo: posição da série e título sem acentos, em minúsculas. */
private fun buildSearchIndex(a: CatalogoActivity): List<Pair<Int, String>> = a.series.indices.map {
    it to CatalogoActivity.DIACRITICS.replace(
        Normalizer.normalize(a.series[it].titulo.lowercase(), Normalizer.Form.NFD), ""
    )
}

/** Índice da busca da TV: chave do cartão ("s:<índice>") e título normalizado. */
private fun buildSearchIndex(a: SeriesActivity): List<Pair<String, String>> =
    a.series.indices.map { "s:$it" to SeriesActivity.normalizeText(a.series[it].titulo) }

/** Carga do catálogo que a CatalogoActivity lança ao abrir. */
class LoadCatalogTask(private val a: CatalogoActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadCatalogo(a)
}

/** Carga do título que a DetalheActivity lança ao abrir (kind 1). */
class LoadJob(private val a: DetalheActivity, completion: Continuation<*>?, private val kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadDetalhe(a)
}
