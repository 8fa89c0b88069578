package unnamed

import androidx.media3.exoplayer.source.MediaSource
import com.selritra.tv.VideoActivity
import com.selritra.tv.data.VideoResolver
import com.selritra.tv.mobile.R
import com.selritra.tv.player.PlayerFactory

internal suspend fun resolveVideoCoroutine(activity: VideoActivity, position: Long, title: String, index: Int) {
        val resolvido = VideoResolver.resolverComFallback(activity, activity.sources, activity.sourceIndex)
        if (resolvido == null) {
            activity.showAviso(activity.getString(R.string.falha_video))
            return
        }
        // Keeps the index of the source that actually resolved, which may differ from the one
        // requested.
        activity.sourceIndex = resolvido.indice
        val url = resolvido.stream.urls.first()
        // HLS URLs get an HLS source, others a progressive one; both carry the stream's referer.
        val fonte: MediaSource = if (VideoResolver.ehHls(url)) {
            PlayerFactory.montarFonte(url, resolvido.stream.referer)
        } else {
            PlayerFactory.montarFonteProgressiva(url, resolvido.stream.referer)
        }
        val player = PlayerFactory.criar(activity, true)
        // Playback starts at the given position, in milliseconds.
        player.setMediaSource(fonte, position)
        player.playWhenReady = true
        player.addListener(PlaybackListener(activity, player, title, index))
        player.prepare()
        activity.playerView.player = player
        activity.player = player
    }
