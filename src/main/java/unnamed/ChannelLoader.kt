package unnamed

import android.util.Log
import com.selritra.tv.MainActivity
import com.selritra.tv.data.Api
import com.selritra.tv.mobile.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun loadChannels(activity: MainActivity) {
        // cache primeiro: mostra na hora; a lista da rede substitui se vier com algo
        val emCache = Api.canaisDoCache(activity)
        if (emCache.isNotEmpty()) activity.setChannels(emCache)
        // Failures are logged, and an empty or failed result falls back to the cache, so cached
        // channels are never replaced by an empty list.
        val canais = runCatching { Api.buscarCanais(activity) }
                .onFailure { Log.e("MainActivity", "falha ao buscar canais", it) }
                .getOrNull()
                .orEmpty()
                .ifEmpty { emCache }
            if (canais.isNotEmpty()) activity.setChannels(canais)
            else activity.previewNotice.text = activity.getString(R.string.falha_canal)
}

/** Carga dos canais que MainActivity lança ao abrir. */
class ChannelLoader(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadChannels(activity)
}
