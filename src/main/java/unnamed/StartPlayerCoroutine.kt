package unnamed

import com.selritra.tv.MainActivity
import com.selritra.tv.data.Canal
import com.selritra.tv.data.Crgtv
import com.selritra.tv.data.Disponibilidade
import com.selritra.tv.mobile.R
import com.selritra.tv.player.PlayerFactory

internal suspend fun startPlayerCoroutine(activity: MainActivity, canal: Canal) {
        val stream = Crgtv.resolverCanal(activity, canal.id)
        if (stream == null || stream.urls.isEmpty()) {
            // Only a channel-specific failure marks it bad and renumbers; a global failure leaves
            // availability untouched.
            if (!Crgtv.ultimaFalhaFoiGlobal()) {
                Disponibilidade.marcarRuim(activity, canal.id)
                activity.numberChannels()
            }
            activity.avisoPreview.text = activity.getString(R.string.falha_canal)
            return
        }
        val novoPlayer = PlayerFactory.criar(activity)
        novoPlayer.setMediaSource(PlayerFactory.montarCanal(stream))
        novoPlayer.playWhenReady = true
        // The preview always starts muted.
        novoPlayer.volume = 0f
        novoPlayer.addListener(PreviewPlaybackListener(activity, canal))
        novoPlayer.addListener(PreviewErrorListener(activity, canal))
        // Listeners and the reconnector are attached before prepare, so the first state changes
        // and errors reach them.
        activity.reconnector.vigiar(novoPlayer)
        novoPlayer.prepare()
        activity.preview.player = novoPlayer
        activity.previewPlayer = novoPlayer
    }
