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
class SyncCoroutine(private val a: MainActivity, completion: Continuation<*>?, private val kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Atualizador.checarAoAbrir(a)
}

/** Ao abrir o catálogo (kind 0): oferece a atualização, se houver. */
class CatalogoBackgroundTask(private val a: CatalogoActivity, completion: Continuation<*>?, private val kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Atualizador.checarAoAbrir(a)
}

/** Ao abrir os ajustes (kind 0): atualiza o plano pelo servidor e mostra o que ficou salvo. */
class ActivityStartupCoroutine(private val a: ConfigActivity, completion: Continuation<*>?, private val kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Crgtv.status(a)
        a.showPlanInfo()
    }
}

/** Botão Limpar dos ajustes: apaga os arquivos em cache do app e diz quanto liberou. */
class ConfigActionTask(private val a: ConfigActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val liberado = withContext(Dispatchers.IO) {
            val antes = ConfigActivity.folderSize(a.cacheDir)
            Glide.get(a).clearDiskCache()
            a.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            antes - ConfigActivity.folderSize(a.cacheDir)
        }
        Glide.get(a).clearMemory()
        a.status.text = "Cache limpo: ${liberado / 1024} KB liberados."
    }
}
