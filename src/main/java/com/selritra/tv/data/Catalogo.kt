package com.selritra.tv.data

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.CrgtvGrupo

/**
 * Catálogo de Séries e Filmes (VOD): lê `series.json` do servidor (com cache em disco),
 * ordena os episódios por temporada e filtra só o que já está liberado para publicar.
 */
object Catalogo {
    private const val CACHE = "series.json"
    private const val TAG = "Catalogo"

    private var memoria: List<Serie>? = null
    private var memoriaFonte: String? = null
    private var memoriaQuando = 0L
    private const val VALIDADE_MS = 10 * 60 * 1000L

    /**
     * Lista liberada para publicar (ou vazia se não der pra ler nenhuma fonte).
     * Cada carga nova passa pelo [FiltroCatalogo].
     * Cacheia por 10 min e invalida se a base configurada mudar.
     */
    suspend fun carregar(context: Context): List<Serie> {
        val fonte = Prefs.crgtvBase(context)
        val cache = memoria
        // A hit needs the same configured base and an age under VALIDADE_MS, which is 600000 ms.
        if (cache != null && memoriaFonte == fonte &&
            System.currentTimeMillis() - memoriaQuando < VALIDADE_MS
        ) return cache

        val bruto = lerDeVerdade(context)
        val liberadas = FiltroCatalogo.filtrar(bruto).first
        // Empty results are not cached, so the next call retries the sources instead of holding an
        // empty list for ten minutes.
        if (liberadas.isNotEmpty()) {
            memoria = liberadas
            memoriaFonte = fonte
            memoriaQuando = System.currentTimeMillis()
        }
        return liberadas
    }

    /** Tenta o servidor; se vier vazio ou torto, cai para a cópia em disco. */
    private suspend fun lerDeVerdade(context: Context): List<Serie> = withContext(Dispatchers.IO) {
        val json = Crgtv.catalogoJson(context)
        if (json != null) {
            // A malformed body becomes an empty list, which falls through to the disk copy.
            val doServidor = runCatching { parse(json) }.getOrDefault(emptyList())
            if (doServidor.isNotEmpty()) {
                // The disk copy is only overwritten after a non-empty parse, so a bad response
                // keeps the last good file. Write failures are ignored.
                runCatching { File(context.cacheDir, CACHE).writeText(json) }
                return@withContext doServidor
            }
            Log.w(TAG, "catalogo do servidor veio vazio ou torto")
        }
        val local = File(context.cacheDir, CACHE)
        if (local.exists()) {
            val doCache = runCatching { parse(local.readText()) }.getOrDefault(emptyList())
            if (doCache.isNotEmpty()) {
                Log.i(TAG, "catalogo do cache (${doCache.size} titulos)")
                return@withContext doCache
            }
        }
        emptyList()
    }

    /**
     * Monta as linhas (categorias) de uma aba a partir dos índices já filtrados.
     * Categorias muito pequenas (< [MIN_GRUPO]) viram uma faixa "Mais <Aba>".
     */
    fun gruposDaAba(series: List<Serie>, indices: List<Int>, aba: String): List<CrgtvGrupo> {
        val out = mutableListOf<CrgtvGrupo>()
        val outros = mutableListOf<Int>()
        // LinkedHashMap keeps categories in the order they first appear in indices.
        val porCat = LinkedHashMap<String, MutableList<Int>>()
        for (i in indices) {
            val cat = series[i].grupo
            porCat.getOrPut(cat) { mutableListOf() }.add(i)
        }
        for ((cat, itens) in porCat) {
            when {
                // An empty category is filed under the tab's name and never merged, whatever its
                // size.
                cat.isEmpty() -> out.add(CrgtvGrupo(aba, itens))
                // With MIN_GRUPO at 6, a category of 5 items moves into "Mais <aba>".
                itens.size < MIN_GRUPO -> outros.addAll(itens)
                else -> out.add(CrgtvGrupo(cat, itens))
            }
        }
        // The merged row goes last and may itself hold fewer than MIN_GRUPO items.
        if (outros.isNotEmpty()) out.add(CrgtvGrupo("Mais $aba", outros))
        return out
    }

    /**
     * Lista de fontes de um episódio: a principal primeiro, sem duplicar e sem vazias.
     */
    fun montarFontes(url: String, fontes: List<String>): List<String> =
        buildList {
            if (url.isNotEmpty()) add(url)
            // Duplicates keep their first occurrence. If url is empty, the first non-empty source
            // becomes the main one.
            for (f in fontes) if (f.isNotEmpty() && f !in this) add(f)
        }

    // ---- parse do JSON ----

    fun parse(json: String): List<Serie> {
        val root = JSONObject(json)
        // JSONObject throws on invalid text, so callers wrap parse in runCatching.
        val arr = root.optJSONArray("series") ?: return emptyList()
        val out = ArrayList<Serie>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue  // 1 série torta não derruba as outras
            val eps = o.optJSONArray("episodios")
            val episodios = ArrayList<Episodio>()
            if (eps != null) {
                for (j in 0 until eps.length()) {
                    val e = eps.optJSONObject(j) ?: continue  // 1 ep defeituoso não derruba o resto
                    val fontes = ArrayList<String>()
                    val f = e.optJSONArray("fontes")
                    if (f != null) for (k in 0 until f.length()) fontes.add(f.optString(k))
                    val url = e.optString("url")
                    // Sem fonte nenhuma, o episódio não tem onde tocar: fica de fora.
                    val todas = montarFontes(url, fontes)
                    if (todas.isEmpty()) continue
                    episodios.add(
                        Episodio(
                            titulo = e.optString("titulo"),
                            temporada = e.optInt("temporada", 1),
                            numero = e.optInt("numero", j + 1),
                            url = todas.first(),  // a principal É a primeira da lista
                            capa = e.optString("capa").ifEmpty { null },
                            duracao = e.optInt("duracao", 0),
                            fontes = if (todas.size > 1) todas else emptyList()
                        )
                    )
                }
            }
            if (episodios.isEmpty()) continue  // série sem episódio válido não entra
            // Ordem: temporada, depois número do episódio.
            episodios.sortWith(compareBy({ it.temporada }, { it.numero }))
            val titulo = Titulos.INSTANCE.limpar(o.optString("titulo"))
            val categoria = o.optString("categoria")
            out.add(
                Serie(
                    id = o.optString("id").ifEmpty { "serie$i" },
                    titulo = titulo,
                    descricao = Titulos.INSTANCE.descricao(o.optString("descricao")),
                    capa = o.optString("capa").ifEmpty { null },
                    categoria = categoria,
                    tipo = o.optString("tipo"),
                    episodios = episodios,
                    grupo = o.optString("grupo"),
                    totalTemporadas = o.optInt("total_temporadas"),
                    capaLarga = o.optString("capa_larga").ifEmpty { null },
                    // Gênero: literal do catálogo ou derivado da categoria.
                    genero = o.optString("genero").ifEmpty { Filtro.generoDaCategoria(categoria) },
                    // Ano: literal do catálogo ou o ano achado no título.
                    ano = o.optInt("ano").takeIf { it > 0 } ?: Filtro.anoDoTitulo(titulo),
                    idade = o.optInt("idade", -1)
                )
            )
        }
        return out
    }

    /** Categoria com menos que isso de itens funde em "Mais <Aba>". */
    private const val MIN_GRUPO = 6
}
