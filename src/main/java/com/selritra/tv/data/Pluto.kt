package com.selritra.tv.data

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Episodios das series do canal "Pluto TV". Busca o JSON pelo crgtv,
 * persiste em cache local, parseia e ordena pra exibição.
 *
 * Cache local: serve pra offline. Quando a busca falha, ficam os
 * episódios da última sincronização gravada.
 *
 * Estrutura esperada no JSON:
 * ```
 * { "episodios": [
 *     { "titulo": "Ep 1", "temporada": 1, "numero": 1, "url": "https://...m3u8", "capa": "...", "duracao": 24 }
 * ] }
 * ```
 *
 * Ordenação: temporada asc → número asc.
 */
object Pluto {

    const val CATEGORIA = "Pluto TV"

    private const val TAG = "Pluto"
    private const val DIR_SERIES = "pluto_series"

    /**
     * Retorna a lista completa de episodios ordenados (temporada asc, numero
     * asc), ou null se a serie não tem chave `crg:s:` ou não há nada válido
     * nem no crgtv nem no cache.
     */
    suspend fun episodios(context: Context, serie: Serie): List<Episodio>? =
        withContext(Dispatchers.IO) {
            // Only a first episode whose URL starts with "crg:s:" gives a key; any other series
            // returns null without a fetch or cache read.
            val chaveCache = serie.episodios.firstOrNull()?.url
                ?.takeIf { it.startsWith("crg:s:") }
                ?: return@withContext null

            // The file name comes from the same key as the fetch, so each series always reads and
            // writes its own file.
            val arquivo = File(context.cacheDir, DIR_SERIES).resolve(nomeDeArquivo(chaveCache))

            val json = Crgtv.episodiosJson(context, chaveCache)
            if (json != null) {
                // A body that fails to parse or has no valid episodes counts as a failed fetch and
                // falls back to disk.
                val lista = runCatching { ler(json) }
                    .getOrNull()?.takeIf { it.isNotEmpty() }
                if (lista != null) {
                    // The file is written only after a successful parse, so a bad body never
                    // replaces the last good copy. A failed write is ignored and the fresh list is
                    // still returned.
                    runCatching {
                        arquivo.parentFile?.mkdirs()
                        arquivo.writeText(json)
                    }
                    return@withContext lista
                }
            }
            doDisco(arquivo)
        }

    /**
     * True se a serie ainda só tem o episodio-marcador `crg:s:`, sem
     * episodios reais.
     */
    fun pendente(serie: Serie): Boolean =
        serie.episodios.size == 1 &&
            serie.episodios[0].url.startsWith("crg:s:")

    private fun doDisco(arquivo: File): List<Episodio>? {
        if (!arquivo.exists()) return null
        return runCatching { ler(arquivo.readText()) }
            .getOrNull()?.takeIf { it.isNotEmpty() }
    }

    private fun ler(texto: String): List<Episodio> {
        val obj = JSONObject(texto)
        val arr = obj.optJSONArray("episodios") ?: return emptyList()
        val lista = ArrayList<Episodio>(arr.length())
        for (i in 0 until arr.length()) {
            val e = arr.optJSONObject(i) ?: continue
            // Entries without a URL are skipped, but the default number uses the raw index, so
            // gaps can appear.
            val url = e.optString("url").takeIf { it.isNotEmpty() } ?: continue
            lista.add(
                Episodio(
                    titulo = e.optString("titulo"),
                    temporada = e.optInt("temporada", 1),
                    numero = e.optInt("numero", i + 1),
                    url = url,
                    capa = e.optString("capa").takeIf { it.isNotEmpty() },
                    duracao = e.optInt("duracao"),
                )
            )
        }
        if (lista.isEmpty()) Log.w(TAG, "serie veio sem episodios")
        // The sort is stable, so episodes with the same season and number keep their JSON order.
        return lista.sortedWith(compareBy({ it.temporada }, { it.numero }))
    }

    /** A chave `crg:s:` contém ':', que vira '_' no nome do arquivo. */
    private fun nomeDeArquivo(chave: String): String =
        chave.replace(':', '_') + ".json"
}
