/*
 * Derives filter options, filtered index lists and automatic blocks from a catalog list of Serie.
 * dimensoes builds the option lists from the catalog, and aplicar tests each entry through combina
 * against a map from dimension name to chosen option. emAlta, historico and parecidos each build
 * an index list for a block. Every result is a list of indices into the list passed in, so callers
 * must index the same list they passed. The object keeps no mutable state; randomness comes from
 * seeds based on the day of year or the series id.
 */
package com.selritra.tv.data

import android.content.Context
import java.util.Calendar
import kotlin.random.Random

/**
 * Filtros da aba Séries (tipo, gênero, ano, década, idade) e os blocos
 * automáticos, tudo derivado do catálogo.
 */
object Filtro {

    const val TIPO = "Tipo"
    const val GENERO = "Gênero"
    const val ANO = "Ano"
    const val IDADE = "Idade"
    const val TODOS = "Todos"

    private const val FILMES = "Filmes"
    private const val SERIES = "Séries"
    /**
     * combina compares the chosen option against these exact labels, so editing the text changes
     * both the displayed option and the matching.
     */
    private const val DECADA_10 = "2010–2019"
    private const val DECADA_00 = "2000–2009"
    private const val ANTIGOS = "Antes de 2000"
    private const val LIVRE = "Livre"

    class Dimensao(val nome: String, val opcoes: List<String>)

    /** Categorias de capa que NÃO são gênero. */
    private val NAO_GENERO = setOf("", FILMES, SERIES, "Coleções", "Avulsos", "Pluto TV")

    /** Gêneros da Pluto TV traduzidos para os nomes usados no filtro. */
    private val GENEROS_PLUTO = mapOf(
        "Drama" to "Drama",
        "Children & Family" to "Infantil",
        "Action & Adventure" to "Ação",
        "Comedy" to "Comédia",
        "Documentary" to "Documentário",
        "Horror" to "Terror",
        "Paranormal" to "Terror",
        "Sci-Fi & Fantasy" to "Ficção e Fantasia",
        "Thriller" to "Suspense",
        "Romance" to "Romance",
        "Western" to "Faroeste",
        "Anime" to "Anime",
        "Crime" to "Crime",
        "Reality" to "Reality",
        "Faith & Spirituality" to "Fé",
        "Music" to "Música",
        "Musical" to "Música",
        "Food & Cooking" to "Culinária",
        "Telenovela" to "Novela",
        "Sports" to "Esportes",
        "War" to "Guerra",
        "Young Adult" to "Juvenil",
    )
    /**
     * ANO_TITULO captures a year from 1900 to 2099 inside parentheses. ANO_SLUG captures the year
     * followed by two numeric groups and "-ptv", so "x-1994-12-15-ptv" gives 1994.
     */
    private val ANO_TITULO = Regex("\\((19\\d\\d|20\\d\\d)\\)")
    private val ANO_SLUG = Regex("-((?:19|20)\\d\\d)-\\d+-\\d+-ptv")
    /**
     * The pattern is anchored at the start, so only grupo values beginning with one of these
     * prefixes count as highlights.
     */
    private val GRUPOS_EM_ALTA = Regex(
        "^(Top 10|Em Destaque|Novidades)"
    )

    /** Gênero derivado da categoria de capa. */
    fun generoDaCategoria(categoria: String): String =
        when {
            /**
             * An empty result means no genre, so dimensoes omits it and parecidos skips the genre
             * step.
             */
            categoria in NAO_GENERO -> ""
            categoria == "Documentários" -> "Documentário"
            else -> categoria
        }

    /** Gênero da Pluto traduzido; "Variedades" se não for conhecido. */
    fun generoPluto(categoria: String): String =
        if (categoria.isBlank()) "" else GENEROS_PLUTO[categoria] ?: "Variedades"

    /** Idade indicativa da Pluto: `L` é livre (0); -1 se não houver. */
    fun idadePluto(rating: String): Int = when (val r = rating.trim().removeSuffix("A")) {
        "L" -> 0
        else -> r.toIntOrNull() ?: -1
    }

    /**
     * Ano inferido do título ("(1994)", vale o último) ou do slug da Pluto
     * ("...-1994-12-15-ptv"). 0 se não houver.
     */
    fun anoDoTitulo(title: String): Int =
        ANO_TITULO.findAll(title).lastOrNull()?.groupValues?.get(1)?.toInt() ?: 0

    /**
     * Only the first match is used, and 0 is returned when nothing matches.
     */
    fun anoDoSlug(slug: String): Int =
        ANO_SLUG.find(slug)?.groupValues?.get(1)?.toInt() ?: 0

    /**
     * Genres are ordered by entry count, most frequent first.
     */
    fun dimensoes(series: List<Serie>): List<Dimensao> {
        val generos = series.filter { it.genero.isNotEmpty() }
            .groupingBy { it.genero }.eachCount()
            .entries.sortedByDescending { it.value }
            .map { it.key }
        // Single-year options cover only years from the current year down to 2020 that occur in
        // the catalog. Older years appear as decades: in 2025, entries from 2024 and 2015 yield
        // "2024" then "2010–2019".
        val anos = Calendar.getInstance().get(Calendar.YEAR).let { agora ->
            (agora downTo 2020).filter { a -> series.any { it.ano == a } }
        }.map { it.toString() }
        val decadas = listOf(
            DECADA_10 to 2010..2019, DECADA_00 to 2000..2009, ANTIGOS to 1..1999,
        ).filter { (_, r) -> series.any { it.ano in r } }.map { it.first }
        return listOf(
            Dimensao(TIPO, listOf(TODOS, FILMES, SERIES)),
            Dimensao(GENERO, listOf(TODOS) + generos),
            Dimensao(ANO, listOf(TODOS) + anos + decadas),
            Dimensao(IDADE, listOf(TODOS, LIVRE, "Até 10", "Até 12", "Até 14", "Até 16")),
        )
    }

    /**
     * An empty map returns false.
     */
    fun ativo(filtro: Map<String, String>) = filtro.values.any { it != TODOS }

    private fun Serie.combina(filtro: Map<String, String>): Boolean {
        for ((dim, op) in filtro) {
            if (op == TODOS) continue
            val ok = when (dim) {
                TIPO -> if (op == FILMES) ehFilme else (!ehFilme && !ehColecao)
                GENERO -> genero == op
                // "Até 12" keeps its digits, giving an age of 12, and LIVRE accepts only 0. An
                // unknown age of -1 never passes.
                IDADE -> idade >= 0 && idade <= (if (op == LIVRE) 0 else op.filter { it.isDigit() }.toInt())
                // A year of 0 fails every year option. An option that is not a decade label and
                // not numeric parses to null and matches nothing.
                ANO -> when (op) {
                    DECADA_10 -> ano in 2010..2019
                    DECADA_00 -> ano in 2000..2009
                    ANTIGOS -> ano in 1..1999
                    else -> ano == op.toIntOrNull()
                }
                else -> true
            }
            if (!ok) return false
        }
        return true
    }

    /** Índices do catálogo que passam nos filtros; sem lista-base, já ordenados por ano. */
    fun aplicar(series: List<Serie>, filtro: Map<String, String>, base: List<Int>? = null): List<Int> {
        // With base, only those indices are tested and their order is kept. Without it, the whole
        // catalog is tested and sorted newest first.
        val indices = (base ?: series.indices.toList()).filter { series[it].combina(filtro) }
        return if (base != null) indices else indices.sortedByDescending { series[it].ano }
    }

    /** Destaques intercalados com lançamentos recentes sem grupo, embaralhados pelo dia do ano. */
    fun emAlta(series: List<Serie>, limite: Int = 40): List<Int> {
        val hoje = Calendar.getInstance()
        // Recent entries are those with no grupo, a year no earlier than last year, and a cover.
        // The seed is the day of year, so the order holds for a day and changes the next.
        val naoVistos = series.indices.filter { series[it].grupo.isEmpty() && series[it].ano >= hoje.get(Calendar.YEAR) - 1 && series[it].capa != null }
            .shuffled(Random(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)))
        val destaques = series.indices.filter { GRUPOS_EM_ALTA.containsMatchIn(series[it].grupo) }
        val resultado = mutableListOf<Int>()
        val dest = destaques.iterator()
        val novos = naoVistos.iterator()
        // Highlights and recent entries alternate, and when one runs out the other fills the rest.
        // With 2 highlights, 5 recent entries and limite 4, the result is d1, n1, d2, n2.
        while (resultado.size < limite && (dest.hasNext() || novos.hasNext())) {
            if (dest.hasNext()) resultado.add(dest.next())
            if (novos.hasNext() && resultado.size < limite) resultado.add(novos.next())
        }
        return resultado
    }

    /** Índices das séries com algo assistido, mais recente primeiro. */
    fun historico(context: Context, series: List<Serie>, limite: Int = 40): List<Int> =
        series.indices.mapNotNull { i ->
            val quando = series[i].episodios.maxOf { Progresso.INSTANCE.quando(context, it.url) }
            // The latest progress time across episodes is kept, and 0 drops the series as never
            // watched.
            if (quando > 0) i to quando else null
        }.sortedByDescending { it.second }.take(limite).map { it.first }

    // ── Critérios dos parecidos ─────────────────────────────────────────

    private fun mesmoGrupo(base: Serie, o: Serie): Boolean = o.grupo == base.grupo

    private fun mesmoGenero(base: Serie, o: Serie): Boolean = o.genero == base.genero

    /**
     * "Avulsos" entries are never matched to each other by category.
     */
    private fun mesmaCategoria(base: Serie, o: Serie): Boolean =
        o.categoria == base.categoria && o.categoria != "Avulsos"

    /**
     * Parecidos com a série em `base`: primeiro do mesmo grupo, depois do mesmo
     * gênero e por fim da mesma categoria, embaralhados com semente do id.
     */
    fun parecidos(series: List<Serie>, base: Int, limite: Int): List<Int> {
        val b = series[base]
        // Seeding from the id hash gives the same series the same suggestion order on every call.
        val rng = Random(b.id.hashCode())
        // This set holds base and every chosen index, so no entry repeats across steps.
        val resultado = hashSetOf(base)
        val parecidos = mutableListOf<Int>()
        fun juntar(criterio: (Serie) -> Boolean) {
            // Each step adds at most the remaining slots, limite minus parecidos.size.
            if (parecidos.size >= limite) return
            val candidatos = series.indices
                .filter { i -> i !in resultado && !series[i].ehColecao && criterio(series[i]) }
                .shuffled(rng).take(limite - parecidos.size)
            for (i in candidatos) { resultado += i; parecidos += i }
        }
        // The group step is skipped for an empty grupo or a highlight grupo.
        if (b.grupo.isNotEmpty() && !GRUPOS_EM_ALTA.containsMatchIn(b.grupo)) {
            juntar { mesmoGrupo(b, it) }
        }
        if (b.genero.isNotEmpty()) {
            juntar { mesmoGenero(b, it) }
        }
        // The category step always runs, limited to the slots still left.
        juntar { mesmaCategoria(b, it) }
        return parecidos
    }
}
