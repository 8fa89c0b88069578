/*
 * Fetches the channel and live-game catalogs as JSON strings through Crgtv and turns them into
 * Canal and Evento lists, with every parse or fetch failure ending as an empty list instead of an
 * exception. Each stream source becomes an Embed whose embedUrl is a "crg:" reference built from
 * the item id and the source's position, not a playable address. A non-empty channel catalog is
 * written to the app cache directory, and canaisDoCache can later read it back without network.
 */
package com.selritra.tv.data

import android.content.Context

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import java.time.Duration
import okhttp3.OkHttpClient

/**
 * Conteúdo ao vivo via [Crgtv].
 * Os servidores de canal vêm do catálogo no formato "crg:canal:...".
 */
object Api {
    /**
     * Connection setup is limited to 12 seconds and each whole call to 20 seconds.
     */
    val http: OkHttpClient = OkHttpClient.Builder().apply {
            connectTimeout(Duration.ofSeconds(12L))
            callTimeout(Duration.ofSeconds(20L))
        }.build()
    private const val CACHE_CANAIS = "canais.json"

    /**
     * Catálogo de canais. Vazio quando o JSON não pôde ser obtido.
     * Um catálogo não vazio é persistido em cache de disco.
     */
    suspend fun buscarCanais(context: Context): List<Canal> {
        // A null JSON returns early, so the previously saved cache file is left untouched.
        val json = Crgtv.canaisJson(context) ?: return emptyList()
        val canais = parseCanais(json)
        // Only a catalog with at least one valid channel is saved, so an empty or malformed
        // response never overwrites the last good cache.
        if (canais.isNotEmpty()) salvarCache(context, CACHE_CANAIS, json)
        return canais
    }

    /** Último catálogo de canais salvo em cache de disco, sem rede. */
    suspend fun canaisDoCache(context: Context): List<Canal> = withContext(Dispatchers.IO) {
        val arquivo = File(context.cacheDir, CACHE_CANAIS)
        if (!arquivo.exists()) return@withContext emptyList()
        // Failures while reading the file also fall back to an empty list, because parseCanais
        // only guards the array parsing.
        runCatching { parseCanais(arquivo.readText()) }.getOrDefault(emptyList())
    }

    private suspend fun salvarCache(context: Context, nome: String, json: String) = withContext(Dispatchers.IO) {
        // Write errors are swallowed, and the trailing Unit makes the function return Unit rather
        // than the Result.
        runCatching { File(context.cacheDir, nome).writeText(json) }
        Unit
    }

    fun parseCanais(json: String): List<Canal> {
        // Any text that is not a top-level JSON array yields an empty catalog.
        val arr = runCatching { JSONArray(json) }.getOrNull() ?: return emptyList()
        return buildList(arr.length()) {
            for (i in 0 until arr.length()) {
                val c = arr.optJSONObject(i) ?: continue
                val id = c.optString("id")
                // optString gives "" for a missing key, so entries without an id are dropped, as
                // are non-object entries.
                if (id.isEmpty()) continue
                add(
                    Canal(
                        id = id,
                        name = c.optString("nome"),
                        description = c.optString("descricao"),
                        logoUrl = c.optString("logo"),
                        category = c.optString("categoria"),
                        embeds = parseServidores(id, "canal", c.optJSONArray("servidores")),
                        epg = parseEpg(c.optJSONObject("epg")),
                    )
                )
            }
        }
    }

    // ─── EPG do canal ─────────────────────────────────────────────────────────

    private fun parseEpg(o: JSONObject?): Epg? {
        if (o == null) return null
        return Epg(
            current = parsePrograma(o.optJSONObject("atual")),
            next = parsePrograma(o.optJSONObject("proximo")),
        )
    }

    private fun parsePrograma(o: JSONObject?): Programa? {
        if (o == null) return null
        val titulo = o.optString("titulo")
        // A program without a title counts as absent, so Epg can hold null for current or next.
        if (titulo.isEmpty()) return null
        // formattedTime starts empty, and a missing start or end time becomes 0 through optLong.
        return Programa(
            title = titulo,
            description = o.optString("descricao"),
            formattedTime = "",
            startTime = o.optLong("inicio"),
            endTime = o.optLong("fim"),
            image = o.optString("imagem").ifEmpty { null },
        )
    }

    // ─── Jogos ao vivo ────────────────────────────────────────────────────────

    /** Catálogo de jogos ao vivo. */
    suspend fun buscarEventos(context: Context): List<Evento> {
        val json = Crgtv.jogosJson(context) ?: return emptyList()
        // Any exception thrown while parsing the games becomes an empty list.
        return runCatching { parseEventos(json) }.getOrDefault(emptyList())
    }

    // ─── Parsers ──────────────────────────────────────────────────────────────

    private fun parseServidores(id: String, prefixo: String, arr: JSONArray?): List<Embed> {
        if (arr == null || arr.length() == 0) return emptyList()
        return buildList(arr.length()) {
            for (i in 0 until arr.length()) {
                val s = arr.optJSONObject(i) ?: continue
                add(
                    Embed(
                        provider = s.optString("provedor"),
                        quality = s.optString("qualidade"),
                        embedUrl = "crg:$prefixo:$id#$i",
                    )
                )
            }
        }
    }

    fun parseEventos(json: String): List<Evento> {
        val arr = runCatching { JSONArray(json) }.getOrNull() ?: return emptyList()
        return buildList(arr.length()) {
            for (i in 0 until arr.length()) {
                val e = arr.optJSONObject(i) ?: continue
                val id = e.optString("id")
                if (id.isEmpty()) continue
                // Here "servidores" is a count, not an array, and it is 0 when missing, which
                // gives no embeds. A value of 3 yields "crg:jogo:<id>#0" through "#2", each with
                // an empty provider and quality.
                val servidores = e.optInt("servidores")
                add(
                    Evento(
                        id = id,
                        title = e.optString("titulo"),
                        competition = e.optString("competicao").ifEmpty { null },
                        poster = e.optString("poster").ifEmpty { null },
                        category = e.optString("categoria"),
                        home = parseTime(e.optJSONObject("casa")),
                        away = parseTime(e.optJSONObject("fora")),
                        startTime = e.optString("inicio"),
                        startTimestamp = e.optLong("inicio_ts"),
                        status = e.optString("situacao"),
                        popular = e.optBoolean("popular", false),
                        embeds = (0 until servidores).map { i ->
                            Embed(
                                provider = "",
                                quality = "",
                                embedUrl = "crg:jogo:$id#$i",
                            )
                        },
                    )
                )
            }
        }
    }

    /**
     * The team name may be an empty string, while an empty logo becomes null.
     */
    private fun parseTime(o: JSONObject?): Time? {
        if (o == null) return null
        return Time(
            name = o.optString("nome"),
            logo = o.optString("logo").ifEmpty { null },
        )
    }
}
