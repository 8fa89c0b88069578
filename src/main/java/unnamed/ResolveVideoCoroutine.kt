/*
 * Resolves a playable stream for the video screen, trying its sources from the current source
 * index onward, then builds, starts and attaches a fresh player. The resolver reports which index
 * worked, and that index is saved back on the activity so the next resolve starts from that
 * source.
 */
package unnamed

import androidx.media3.exoplayer.source.MediaSource
import com.selritra.tv.VideoActivity
import com.selritra.tv.data.VideoResolver
import com.selritra.tv.mobile.R
import com.selritra.tv.player.PlayerFactory
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun resolveVideoCoroutine(activity: VideoActivity, position: Long, title: String, index: Int) {
        val resolvido = VideoResolver.resolverComFallback(activity, activity.currentSources, activity.sourceIndex)
        if (resolvido == null) {
            activity.showAviso(activity.getString(R.string.falha_video))
            return
        }
        activity.sourceIndex = resolvido.indice
        val url = resolvido.stream.urls.first()
        // HLS URLs get a segmented source, and any other URL plays as a progressive file; both
        // carry the stream's referer.
        val fonte: MediaSource = if (VideoResolver.ehHls(url)) {
            PlayerFactory.montarFonte(url, resolvido.stream.referer)
        } else {
            PlayerFactory.montarFonteProgressiva(url, resolvido.stream.referer)
        }
        val player = PlayerFactory.criar(activity, true)
        // The second argument is the start position in milliseconds, so playback resumes from the
        // given point.
        player.setMediaSource(fonte, position)
        player.playWhenReady = true
        player.addListener(VideoPlayerListener(activity, player, title, index))
        player.prepare()
        activity.playerView.player = player
        activity.player = player
    }

/** Resolve e toca o episódio [index] da VideoActivity a partir de [position]. */
class ResolveVideoCoroutine(
    private val activity: VideoActivity,
    private val position: Long,
    private val title: String,
    private val index: Int,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = resolveVideoCoroutine(activity, position, title, index)
}
