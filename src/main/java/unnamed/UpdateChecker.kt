package unnamed

import com.selritra.tv.ConfigActivity
import com.selritra.tv.data.Atualizador
import com.selritra.tv.mobile.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Verificação manual de atualização: verifica, baixa e pede a instalação.
internal suspend fun verificarAtualizacao(a: ConfigActivity) {
        val info = Atualizador.verificar(a)
        // Null means no newer version, so nothing is downloaded.
        if (info == null) {
            a.status.text = a.getString(R.string.sem_atualizacao)
            return
        }
        a.status.text = a.getString(R.string.baixando, info.versionName)
        val apk = Atualizador.baixar(a, info)
        // Null means the download failed; no install is attempted.
        if (apk == null) {
            a.status.text = a.getString(R.string.falha_download)
        } else {
            a.status.text = a.getString(R.string.toque_instalar)
            Atualizador.instalar(a, apk)
        }
}

/** Verificação manual de atualização lançada pelo botão Atualizar. */
class UpdateChecker(private val a: ConfigActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = verificarAtualizacao(a)
}
