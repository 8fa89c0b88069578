package com.selritra.tv

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import com.selritra.tv.data.Crgtv
import com.selritra.tv.data.Stream
import com.selritra.tv.data.VideoResolver
import com.selritra.tv.mobile.R
import com.selritra.tv.player.PlayerFactory

/**
 * Stand-in do player web de embeds: o app não tem renderizador de páginas de embed, então um
 * servidor que não virou link de vídeo mostra a falha do canal e nenhum player.
 */
object EmbedWebPlayer {
    fun create(activity: Activity, url: String): Player? {
        activity.findViewById<TextView>(R.id.aviso)?.let {
            it.visibility = View.VISIBLE
            it.text = activity.getString(R.string.falha_canal)
        }
        return null
    }
}

/** Vídeo de um servidor do canal; [noMax]: o link é do Max, que só toca no aplicativo dele. */
class EmbedVideo(val mediaSource: MediaSource, val noMax: Boolean)

/**
 * Resolve um servidor: token "crg:" pelo painel ou arquivo de vídeo direto. Null quando não vira
 * link de vídeo (fica para o [EmbedWebPlayer]).
 */
suspend fun PlayerActivity.playerEmbedVideo(url: String): EmbedVideo? {
    val stream = when {
        url.startsWith("crg:") -> Crgtv.resolverToken(this, url)
        VideoResolver.ehArquivo(url) -> Stream(listOf(url), "")
        else -> null
    } ?: return null
    val host = Uri.parse(stream.urls.first()).host.orEmpty()
    return EmbedVideo(PlayerFactory.montarCanal(stream), host == "max.com" || host.endsWith(".max.com"))
}

/** ExoPlayer da tela cheia já tocando [mediaSource]. */
fun criarExoPlayer(activity: Activity, mediaSource: MediaSource): ExoPlayer =
    PlayerFactory.criar(activity, true).apply {
        setMediaSource(mediaSource)
        playWhenReady = true
        prepare()
    }
