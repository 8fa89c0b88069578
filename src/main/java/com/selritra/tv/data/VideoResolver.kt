package com.selritra.tv.data

import android.content.Context
import android.net.Uri
import android.util.Log

// camada pura sobre regras de fonte vs token + fallback. Nao conhece canal/serie:
// so decide "esse link e' arquivo entregue direto?" e tenta a proxima fonte da lista quando uma falha.
object VideoResolver {
    private const val TAG = "VideoResolver"
    private val EXTENSOES = listOf(".mp4", ".m3u8", ".mkv", ".webm")

    fun ehArquivo(url: String): Boolean {
        // Only the path is checked, so a query string can't hide the extension; lowercasing lets
        // .MP4 match.
        val path = Uri.parse(url).path.orEmpty().lowercase()
        return EXTENSOES.any { path.endsWith(it) }
    }

    fun ehHls(url: String): Boolean {
        val path = Uri.parse(url).path.orEmpty().lowercase()
        return path.endsWith(".m3u8")
    }

    fun proximaFonte(indiceAtual: Int, total: Int): Int? = (indiceAtual + 1).takeIf { it in 0 until total }

    data class Resolvido(val stream: Stream, val indice: Int)

    // tenta cada fonte na ordem. resolver devolve Stream ou null (falhas contam como null).
    // Devolve null quando nada resolveu.
    suspend fun resolverComFallback(
        context: Context,
        fontes: List<String>,
        indiceInicial: Int = 0,
        resolver: suspend (String) -> Stream? = { f -> this.resolver(context, f) },
    ): Resolvido? {
        // A negative start becomes 0; a start past the list returns null without calling resolver.
        var idx = indiceInicial.coerceAtLeast(0)
        while (idx < fontes.size) {
            // Exceptions become null, so one failing source just moves on to the next.
            val stream = runCatching { resolver(fontes[idx]) }.getOrNull()
            // A stream with an empty url list counts as a failure too.
            if (stream != null && stream.urls.isNotEmpty()) return Resolvido(stream, idx)
            idx = proximaFonte(idx, fontes.size) ?: return null
        }
        return null
    }

    // dispatch
    suspend fun resolver(context: Context, fonte: String): Stream? = when {
        fonte.startsWith("crg:") -> Crgtv.videoLink(context, fonte)
        ehArquivo(fonte) -> Stream(listOf(fonte), "")
        else -> {
            Log.w(TAG, "fonte que nao e token nem arquivo: nao da pra resolver no app")
            null
        }
    }
}
