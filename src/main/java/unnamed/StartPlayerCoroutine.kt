/*
 * Opens a muted preview of a channel on the main screen. It resolves the channel's stream. On
 * failure it shows a notice and, unless the failure was reported as global, marks the channel bad
 * and renumbers the list. On success it builds a player, registers two listeners and the
 * activity's reconnector, then prepares the player and hands it to the preview view. The listeners
 * later mark the channel good once playback is ready and show the failure notice on player errors.
 */
package unnamed

import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.selritra.tv.MainActivity
import com.selritra.tv.data.Canal
import com.selritra.tv.data.Crgtv
import com.selritra.tv.data.Disponibilidade
import com.selritra.tv.mobile.R
import com.selritra.tv.player.PlayerFactory
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun startPlayerCoroutine(activity: MainActivity, canal: Canal) {
        val stream = Crgtv.resolverCanal(activity, canal.id)
        if (stream == null || stream.urls.isEmpty()) {
            // A global failure is not blamed on this channel, so its availability is left
            // unchanged.
            if (!Crgtv.ultimaFalhaFoiGlobal()) {
                Disponibilidade.INSTANCE.marcarRuim(activity, canal.id)
                activity.numberChannels()
            }
            activity.previewNotice.text = activity.getString(R.string.falha_canal)
            return
        }
        val novoPlayer = PlayerFactory.criar(activity)
        novoPlayer.setMediaSource(PlayerFactory.montarCanal(stream))
        novoPlayer.playWhenReady = true
        novoPlayer.volume = 0f
        novoPlayer.addListener(PreviewPlaybackListener(activity, canal))
        novoPlayer.addListener(PreviewErrorListener(activity, canal))
        activity.reconnector.vigiar(novoPlayer)
        novoPlayer.prepare()
        activity.previewView.player = novoPlayer
        activity.previewPlayer = novoPlayer
    }

/** Abre a prévia do [canal] na MainActivity. */
class StartPlayerCoroutine(
    private val activity: MainActivity,
    private val canal: Canal,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = startPlayerCoroutine(activity, canal)
}

/** Prévia pronta: some o aviso e o canal conta como bom. */
class PreviewPlaybackListener(private val activity: MainActivity, private val canal: Canal) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Only the ready state counts; buffering, idle and ended states are ignored.
        if (playbackState != Player.STATE_READY) return
        activity.previewNotice.visibility = View.GONE
        Disponibilidade.INSTANCE.marcarBom(activity, canal.id)
    }
}

/** Erro na prévia: mostra a falha enquanto o religador tenta reabrir. */
class PreviewErrorListener(private val activity: MainActivity, private val canal: Canal) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        activity.previewNotice.visibility = View.VISIBLE
        activity.previewNotice.text = activity.getString(R.string.falha_canal)
    }
}
