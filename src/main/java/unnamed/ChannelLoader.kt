package unnamed

import android.util.Log
import com.selritra.tv.MainActivity
import com.selritra.tv.data.Api
import com.selritra.tv.mobile.R

internal suspend fun loadChannels(a: MainActivity) {
        // cache primeiro: mostra na hora; a lista da rede substitui se vier com algo
        val emCache = Api.canaisDoCache(a)
        if (emCache.isNotEmpty()) a.setChannels(emCache)
        // Failures are logged, and an empty or failed result falls back to the cache, so cached
        // channels are never replaced by an empty list.
        val canais = runCatching { Api.buscarCanais(a) }
                .onFailure { Log.e("MainActivity", "falha ao buscar canais", it) }
                .getOrNull()
                .orEmpty()
                .ifEmpty { emCache }
            if (canais.isNotEmpty()) a.setChannels(canais)
            else a.avisoPreview.text = a.getString(R.string.falha_canal)
}
