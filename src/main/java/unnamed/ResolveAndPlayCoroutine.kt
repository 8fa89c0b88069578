/*
 * Suspend block that starts the detail screen's embedded player for one episode. It resolves a
 * stream from the episode's sources, starting at tentativaFonteNum, and builds an HLS or
 * progressive media source. It then installs the new player and updates the view state on the
 * activity. If playback fails, the listener stores the next source index and restarts through
 * iniciarEpisodio at the current position. When no source is left, it shows the failure notice.
 */
package unnamed

import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.selritra.tv.DetalheActivity
import com.selritra.tv.data.Episodio
import com.selritra.tv.data.Progresso
import com.selritra.tv.data.VideoResolver
import com.selritra.tv.mobile.R
import com.selritra.tv.player.PlayerFactory
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Player embutido do detalhe: resolve as fontes do episódio a partir de tentativaFonteNum, toca
 * desde [posicao] e, se a fonte falhar, tenta a seguinte.
 */
class ResolveAndPlayCoroutine(
    private val activity: DetalheActivity,
    private val posicao: Long,
    private val episodio: Episodio,
    private val indice: Int,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val fontes = activity.fontesEpAtual.map { it.toString() }
        val resolvido = VideoResolver.resolverComFallback(activity, fontes, activity.tentativaFonteNum)
        if (resolvido == null) {
            activity.avisoView.text = activity.getString(R.string.falha_video)
            activity.avisoView.visibility = View.VISIBLE
            return
        }
        // The index that was actually used is kept, because the fallback may have skipped sources.
        // The error handler counts onward from it.
        activity.tentativaFonteAtual = resolvido.indice
        val url = resolvido.stream.urls.first()
        // Only the first URL of the resolved stream is played. ehHls decides which builder
        // receives it along with the referer.
        val fonte = if (VideoResolver.ehHls(url)) PlayerFactory.montarFonte(url, resolvido.stream.referer)
        else PlayerFactory.montarFonteProgressiva(url, resolvido.stream.referer)
        val player = PlayerFactory.criar(activity, true)
        player.setMediaSource(fonte, posicao)
        player.playWhenReady = true
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                activity.btPausa.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Events from a player that has since been replaced are ignored, so a late
                // callback cannot hide the notice or start another fallback.
                if (activity.player !== player) return
                if (playbackState == Player.STATE_READY) activity.avisoView.visibility = View.GONE
                if (playbackState == Player.STATE_ENDED) {
                    // At the end of playback, the episode is marked complete with the player's
                    // duration before the cover is shown again.
                    Progresso.INSTANCE.concluir(activity, episodio.url, player.duration)
                    activity.mostrarCapa()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                if (activity.player !== player) return
                // proximaFonte gets the index in use and the number of sources. A null result
                // means no source is left to try.
                val proxima = VideoResolver.proximaFonte(activity.tentativaFonteAtual, fontes.size)
                if (proxima == null) {
                    activity.liberarPlayer()
                    activity.avisoView.text = activity.getString(R.string.falha_video)
                    activity.avisoView.visibility = View.VISIBLE
                    return
                }
                // The position is read before liberarPlayer releases the player and is clamped at
                // 0. The next source then resumes where this one stopped.
                val onde = player.currentPosition.coerceAtLeast(0L)
                // tentativaFonteNum is set before the restart, so the next resolution begins at
                // the new source.
                activity.tentativaFonteNum = proxima
                activity.liberarPlayer()
                activity.iniciarEpisodio(indice, onde)
            }
        })
        player.prepare()
        // The player is stored on the activity only after its listener is attached and preparing.
        // From then on, the identity checks in the listener match it.
        activity.player = player
        activity.playerView.player = player
        activity.playerView.visibility = View.VISIBLE
        activity.capaView.visibility = View.GONE
        activity.sombraCapa.visibility = View.GONE
        activity.mostrarControles()
        // The progress updater is posted once the player view is shown and the cover hidden.
        activity.uiHandler.post(activity.atualizarProgresso)
    }
}
