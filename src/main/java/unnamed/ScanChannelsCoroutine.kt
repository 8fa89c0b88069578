/*
 * Runs a channel diagnostic. It takes the cached channel list, or fetches one when the cache is
 * empty, then resolves the channels one at a time, counting and logging each success or failure
 * and writing progress into the given text view. A fetch error yields an empty list, so the run
 * ends at once with all counts at zero.
 */
package unnamed

import android.util.Log
import android.widget.TextView
import com.selritra.tv.ScanActivity
import com.selritra.tv.data.Api
import com.selritra.tv.data.Crgtv
import java.net.URI
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

private const val TAG = "SCAN"

internal suspend fun scanChannelsCoroutine(activity: ScanActivity, view: TextView) {
        val cached = Api.canaisDoCache(activity)
        val canais = if (cached.isNotEmpty()) cached
        else try { Api.buscarCanais(activity) } catch (e: Throwable) { emptyList() }

        Log.i(TAG, "===== INICIO: ${canais.size} canais =====")
        var ok = 0
        var falha = 0
        canais.forEachIndexed { i, canal ->
            if (canal.embeds.isEmpty()) {
                falha++
                Log.w(TAG, "SEM_EMBED ${canal.id}")
            } else {
                val stream = Crgtv.resolverCanal(activity, canal.id)
                if (stream == null || stream.urls.isEmpty()) {
                    falha++
                    Log.w(TAG, "FALHA ${canal.id} (${canal.embeds.size} servidor(es) tentado(s))")
                } else {
                    ok++
                    val host = try { URI(stream.urls.first()).host ?: "?" } catch (e: Throwable) { "?" }
                    Log.i(TAG, "OK ${canal.id} -> $host")
                }
                // Progress is rewritten only for channels with embeds; a channel without any adds
                // a failure that shows on the next update.
                view.text = "Diagnóstico: ${i + 1}/${canais.size}\nOK: $ok   Falha: $falha"
            }
        }
        Log.i(TAG, "===== FIM: ok=$ok falha=$falha de ${canais.size} =====")
        view.text = "Terminou.\nOK: $ok\nFalha: $falha\nTotal: ${canais.size}"
    }

/** Diagnóstico que a ScanActivity lança, escrevendo em [view]. */
class ScanChannelsCoroutine(
    private val activity: ScanActivity,
    private val view: TextView,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scanChannelsCoroutine(activity, view)
}
