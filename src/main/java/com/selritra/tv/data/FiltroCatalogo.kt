package com.selritra.tv.data

import android.util.Log
import java.text.Normalizer

/**
 * Limpa o catálogo: tira coleções, fontes promocionais e fontes curtas.
 * Uma fonte só passa se não for promo e tiver pelo menos 3min (ou duração desconhecida).
 */
object FiltroCatalogo {

    private const val TAG = "FiltroCatalogo"

    /** Duração mínima (s). */
    const val MIN_SEGUNDOS = 180

    enum class Motivo { OK, DESCONHECIDO, CURTO, PROMOCIONAL, COLECAO }

    /** Palavra delimitada por não-letras Unicode. */
    private val PROMO = Regex(
        "(?<![\\p{L}])(trailer|teaser|preview|previa|propaganda|promocional|promo)(?![\\p{L}])", RegexOption.IGNORE_CASE
    )

    /**
     * Matches on accent-stripped text, ignoring case, so "Prévia" hits "previa".
     */
    private fun ehPromo(s: String): Boolean = s.isNotBlank() && PROMO.containsMatchIn(semAcento(s))

    private fun semAcento(s: String): String =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace("\\p{Mn}+".toRegex(), "")

    /**
     * Order matters: collections first, then promo, then duration, so a short trailer counts as
     * promo, not short. Example: duracao 0 is DESCONHECIDO, 179 is CURTO, 180 is OK.
     */
    fun avaliar(serie: Serie, episodio: Episodio): Motivo = when {
        serie.ehColecao -> Motivo.COLECAO
        ehPromo(episodio.titulo) -> Motivo.PROMOCIONAL
        // A film with a single source is dropped as promo when the film's own title is
        // promotional.
        serie.ehFilme && serie.episodios.size == 1 && ehPromo(serie.titulo) -> Motivo.PROMOCIONAL
        episodio.duracao <= 0 -> Motivo.DESCONHECIDO
        episodio.duracao < MIN_SEGUNDOS -> Motivo.CURTO
        else -> Motivo.OK
    }

    /** Relatório da limpeza. */
    data class Relatorio(
        var titulosAntes: Int = 0,
        var titulosDepois: Int = 0,
        var titulosRemovidos: Int = 0,
        var colecoesRemovidas: Int = 0,
        var fontesCurtas: Int = 0,
        var fontesPromo: Int = 0,
        var fontesDesconhecidas: Int = 0,
    ) {
        override fun toString() =
            "titulos ${titulosAntes}->${titulosDepois} (removidos $titulosRemovidos, " +
                "deles $colecoesRemovidas colecoes); fontes podadas: curtas=$fontesCurtas " +
                "promo=$fontesPromo; desconhecidas=$fontesDesconhecidas"
    }

    /** Limpa o catálogo; devolve os títulos que ficaram e o relatório da poda. */
    fun filtrar(series: List<Serie>): Pair<List<Serie>, Relatorio> {
        val r = Relatorio(titulosAntes = series.size)
        val out = ArrayList<Serie>(series.size)
        for (original in series) {
            // Collections count in both titulosRemovidos and colecoesRemovidas and are never
            // evaluated per source.
            if (original.ehColecao) { r.titulosRemovidos++; r.colecoesRemovidas++; continue }
            var serie = original
            val manter = ArrayList<Episodio>(serie.episodios.size)
            for (ep in serie.episodios) {
                when (avaliar(serie, ep)) {
                    Motivo.OK -> manter.add(ep)
                    // Unknown duration is kept, but counted.
                    Motivo.DESCONHECIDO -> { manter.add(ep); r.fontesDesconhecidas++ }
                    Motivo.CURTO -> r.fontesCurtas++
                    Motivo.PROMOCIONAL -> r.fontesPromo++
                    Motivo.COLECAO -> {}
                }
            }
            if (manter.isNotEmpty()) {
                // Copies only when something was pruned; otherwise the original instance is kept.
                if (manter.size != serie.episodios.size) serie = serie.copy(episodios = manter)
                out.add(serie)
            } else {
                // A title left with no sources counts as removed, but not as a collection.
                r.titulosRemovidos++
            }
        }
        r.titulosDepois = out.size
        Log.i(TAG, "filtro aplicado: $r")
        return out to r
    }
}
