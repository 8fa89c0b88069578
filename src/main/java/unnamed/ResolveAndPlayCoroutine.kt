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
    private val a: DetalheActivity,
    private val posicao: Long,
    private val episodio: Episodio,
    private val indice: Int,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val fontes = a.fontesEpAtual.map { it.toString() }
        val resolvido = VideoResolver.resolverComFallback(a, fontes, a.tentativaFonteNum)
        if (resolvido == null) {
            a.avisoView.text = a.getString(R.string.falha_video)
            a.avisoView.visibility = View.VISIBLE
            return
        }
        a.tentativaFonteAtual = resolvido.indice
        val url = resolvido.stream.urls.first()
        val fonte = if (VideoResolver.ehHls(url)) PlayerFactory.montarFonte(url, resolvido.stream.referer)
        else PlayerFactory.montarFonteProgressiva(url, resolvido.stream.referer)
        val player = PlayerFactory.criar(a, true)
        player.setMediaSource(fonte, posicao)
        player.playWhenReady = true
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                a.btPausa.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (a.player !== player) return
                if (playbackState == Player.STATE_READY) a.avisoView.visibility = View.GONE
                if (playbackState == Player.STATE_ENDED) {
                    Progresso.INSTANCE.concluir(a, episodio.url, player.duration)
                    a.mostrarCapa()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                if (a.player !== player) return
                val proxima = VideoResolver.proximaFonte(a.tentativaFonteAtual, fontes.size)
                if (proxima == null) {
                    a.liberarPlayer()
                    a.avisoView.text = a.getString(R.string.falha_video)
                    a.avisoView.visibility = View.VISIBLE
                    return
                }
                val onde = player.currentPosition.coerceAtLeast(0L)
                a.tentativaFonteNum = proxima
                a.liberarPlayer()
                a.iniciarEpisodio(indice, onde)
            }
        })
        player.prepare()
        a.player = player
        a.playerView.player = player
        a.playerView.visibility = View.VISIBLE
        a.capaView.visibility = View.GONE
        a.sombraCapa.visibility = View.GONE
        a.mostrarControles()
        a.uiHandler.post(a.atualizarProgresso)
    }
}
