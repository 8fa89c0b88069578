/*
 * Runs a manual update from the settings screen in three steps: check, download and install. Each
 * step reports its progress in the status text. A null from the check or from the download ends
 * the flow with its own message.
 */
package unnamed

import com.selritra.tv.ConfigActivity
import com.selritra.tv.data.Atualizador
import com.selritra.tv.mobile.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Verificação manual de atualização: verifica, baixa e pede a instalação.
internal suspend fun verificarAtualizacao(activity: ConfigActivity) {
        val info = Atualizador.verificar(activity)
        if (info == null) {
            activity.status.text = activity.getString(R.string.sem_atualizacao)
            return
        }
        activity.status.text = activity.getString(R.string.baixando, info.versionName)
        val apk = Atualizador.baixar(activity, info)
        if (apk == null) {
            activity.status.text = activity.getString(R.string.falha_download)
        } else {
            // Installation is requested only after a file was downloaded, with the prompt text
            // shown first.
            activity.status.text = activity.getString(R.string.toque_instalar)
            Atualizador.instalar(activity, apk)
        }
}

/** Verificação manual de atualização lançada pelo botão Atualizar. */
class UpdateChecker(private val activity: ConfigActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = verificarAtualizacao(activity)
}
