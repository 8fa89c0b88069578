package com.selritra.tv.data

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

/**
 * Resolve embeds ok.ru (Odnoklassniki) pra uma URL de video direta, lida do
 * atributo `data-options` da pagina do embed.
 *
 * Prioriza qualidades: hd > sd > low > lowest > mobile.
 */
object OkRuResolver {

    private const val TAG = "OkRuResolver"
    private const val UA = "Mozilla/5.0 (Linux; Android 7.1.2; android_tv_box) " +
        "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
    private const val REFERER = "https://ok.ru/"

    // Qualidades aceitas do ok.ru em ordem de preferência (mais alto primeiro)
    private val PREF = listOf("hd", "sd", "low", "lowest", "mobile")

    fun ehOkRu(url: String): Boolean {
        val baixo = url.lowercase()
        // Case-insensitive substring match anywhere in the URL, including query text.
        return "ok.ru/" in baixo || "odnoklassniki.ru/" in baixo || "//ok.ru" in baixo
    }

    /**
     * Tenta extrair a URL direta do video do embed ok.ru.
     * `null` se não conseguir.
     */
    suspend fun resolver(pagina: String): Stream? = withContext(Dispatchers.IO) {
        try {
            val req = Request.Builder()
                .url(pagina)
                .header("User-Agent", UA)
                .header("Accept", "text/html,application/xhtml+xml,*/*")
                .build()
            val html = Api.http.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) {
                    Log.w(TAG, "HTTP ${resp.code} em $pagina")
                    return@withContext null
                }
                // A null body throws here. The catch below then turns that into null.
                resp.body!!.string()
            }
            // The first data-options that yields a video wins. Unparseable ones are skipped.
            for (m in DATA_OPTIONS.findAll(html)) {
                val opcao = desescapar(m.groupValues[1])
                val url = extrairDeOptions(opcao) ?: continue
                Log.i(TAG, "ok.ru resolveu em $pagina")
                return@withContext Stream(listOf(url), REFERER)
            }
            Log.w(TAG, "sem videos no data-options de $pagina")
            return@withContext null
        } catch (e: Exception) {
            Log.e(TAG, "falha ao resolver $pagina", e)
            return@withContext null
        }
    }

    private fun extrairDeOptions(optJson: String): String? {
        return try {
            val root = JSONObject(optJson)
            val flash = root.optJSONObject("flashvars") ?: return null
            // metadata may be a nested object or a JSON string. A blank string counts as absent.
            val metaStr = flash.optJSONObject("metadata")
                ?: flash.optString("metadata").takeUnless { it.isBlank() }?.let { JSONObject(it) }
                ?: return null
            val videos = metaStr.optJSONArray("videos") ?: return null

            val porNome = HashMap<String, String>(videos.length())
            for (i in 0 until videos.length()) {
                val v = videos.optJSONObject(i) ?: continue
                val nome = v.optString("name")
                val url = v.optString("url")
                // With duplicate names, the later entry wins. Entries missing a name or url are
                // ignored.
                if (nome.isNotEmpty() && url.isNotEmpty()) porNome[nome] = url
            }
            if (porNome.isEmpty()) return null
            // Preferred names are tried first. If none match, any one value of the HashMap is
            // taken, and its order is unspecified.
            PREF.firstNotNullOfOrNull { porNome[it] } ?: porNome.values.first()
        } catch (_: Exception) {
            null
        }
    }

    /**
     * &amp; is replaced last, so "&amp;quot;" becomes "&quot;" and not a quote.
     */
    private fun desescapar(texto: String): String = texto
        .replace("&quot;", "\"")
        .replace("&#39;", "'")
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&amp;", "&")

    // data-options="..." onde o JSON pode conter &quot; ao invés de "
    private val DATA_OPTIONS = """data-options\s*=\s*"([^"]*)"""".toRegex()
}
