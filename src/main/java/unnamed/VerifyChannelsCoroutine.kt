/*
 * Checks a list of channels one at a time after a four-second pause. Each channel is marked good
 * or bad in the availability store, and the activity's channels are renumbered after every bad
 * mark. Channels without embeds count as bad without a network call. A resolve failure that the
 * resolver reports as global aborts the whole run and leaves the remaining channels unmarked.
 */
package unnamed

import android.util.Log
import com.selritra.tv.MainActivity
import com.selritra.tv.data.Canal
import com.selritra.tv.data.Crgtv
import com.selritra.tv.data.Disponibilidade
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

private const val TAG = "MainActivity"

internal suspend fun verifyChannelsCoroutine(canais: ArrayList<Canal>, activity: MainActivity) {
            delay(4_000L)
            var saiuAlgo = false
            for (c in canais) {
                val ok: Boolean
                if (c.embeds.isEmpty()) {
                    ok = false
                } else {
                    val stream = Crgtv.resolverCanal(activity, c.id)
                    if (stream == null || stream.urls.isEmpty()) {
                        // se foi falha da rede inteira, aborta: nao pune os demais
                        if (Crgtv.ultimaFalhaFoiGlobal()) {
                            Log.w(TAG, "verificacao abortada: falha geral, nao do canal")
                            return
                        }
                        ok = false
                    } else ok = true
                }
                if (ok) Disponibilidade.INSTANCE.marcarBom(activity, c.id)
                else { Disponibilidade.INSTANCE.marcarRuim(activity, c.id); saiuAlgo = true }
                // The flag is reset right after renumbering, so renumbering runs once for each bad
                // channel.
                if (saiuAlgo) { activity.numberChannels(); saiuAlgo = false }
                // A 400 ms pause separates consecutive resolves.
                delay(400L)
            }
            // This line runs only when no global failure aborted the loop.
            Log.i(TAG, "verificacao concluida: ${activity.availableChannels.size} de ${activity.channels.size} canais")
        }

/** Verificação dos canais ainda não testados, lançada a cada lista nova. */
class VerifyChannelsCoroutine(
    private val canais: ArrayList<Canal>,
    private val activity: MainActivity,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = verifyChannelsCoroutine(canais, activity)
}
