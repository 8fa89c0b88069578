package unnamed

import com.bumptech.glide.Glide
import com.selritra.tv.CatalogoActivity
import com.selritra.tv.ConfigActivity
import com.selritra.tv.MainActivity
import com.selritra.tv.data.Atualizador
import com.selritra.tv.data.Crgtv
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Ao abrir a TV ao vivo (kind 1): oferece a atualização, se houver. */
class SyncCoroutine(private val activity: MainActivity, completion: Continuation<*>?, private val kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Atualizador.checarAoAbrir(activity)
}

/** Ao abrir o catálogo (kind 0): oferece a atualização, se houver. */
class CatalogoBackgroundTask(private val activity: CatalogoActivity, completion: Continuation<*>?, private val kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Atualizador.checarAoAbrir(activity)
}

/** Ao abrir os ajustes (kind 0): atualiza o plano pelo servidor e mostra o que ficou salvo. */
class ActivityStartupCoroutine(private val activity: ConfigActivity, completion: Continuation<*>?, private val kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Crgtv.status(activity)
        activity.showPlanInfo()
    }
}

/** Botão Limpar dos ajustes: apaga os arquivos em cache do app e diz quanto liberou. */
class ConfigActionTask(private val activity: ConfigActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val liberado = withContext(Dispatchers.IO) {
            val antes = ConfigActivity.folderSize(activity.cacheDir)
            Glide.get(activity).clearDiskCache()
            activity.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            antes - ConfigActivity.folderSize(activity.cacheDir)
        }
        Glide.get(activity).clearMemory()
        activity.status.text = "Cache limpo: ${liberado / 1024} KB liberados."
    }
}
