/*
 * Turns an embed page URL into a Stream holding one direct video URL. resolver downloads the page
 * with baixar, then extrair scans the raw HTML and every block unpacked by desempacotado for an
 * assignment to MDCore.wurl. lerLiteral is the JS string parser that both the unpacker and the
 * extractor use. Relative targets are made absolute against the final URL after redirects, and
 * only an https result is accepted. Failures are logged and end in null rather than an exception.
 */
package com.selritra.tv.data

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Resolve embeds MixDrop pra URL direta do video.
 *
 * A pagina do embed traz um player empacotado (eval(function(p,a,c,k,e,d){...}));
 * depois de desempacotado, a URL do video fica em `MDCore.wurl = "..."`.
 */
object MixDropResolver {

    private const val TAG = "MixDropResolver"
    private const val UA = "Mozilla/5.0 (Linux; Android 7.1.2; android_tv_box) " +
        "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
    /**
     * Only the declared Content-Length is compared with this cap; OkHttp reports an unknown length
     * as -1, which passes.
     */
    private const val TETO_BYTES = 4_000_000L

    /**
     * Resolve uma pagina de embed MixDrop pra Stream; `null` se nao conseguir.
     */
    suspend fun resolver(paginaEmbed: String): Stream? = withContext(Dispatchers.IO) {
        // Non-https input is refused before any network call, and the same test is applied again
        // to the extracted URL.
        if (!ehHttps(paginaEmbed)) {
            Log.w(TAG, "endereco nao e https")
            return@withContext null
        }

        val baixado = baixar(paginaEmbed) ?: return@withContext null
        // urlPagina is the URL after redirects; it is the base for relative wurl values and is
        // also passed to Stream.
        val (pagina, urlPagina) = baixado

        val wurl = extrair(pagina, urlPagina)
        if (wurl == null) {
            Log.w(TAG, "nao achei MDCore.wurl na pagina do embed")
            return@withContext null
        }

        Log.i(TAG, "mixdrop resolvido")
        return@withContext Stream(listOf(wurl), urlPagina)
    }

    /** Baixa a pagina do embed; devolve (html, url final da requisicao). */
    private fun baixar(urlEmbed: String): Pair<String, String>? {
        return try {
            val requisicao = Request.Builder()
                .url(urlEmbed)
                .header("User-Agent", UA)
                .header("Accept", "text/html,*/*")
                .header("Referer", origem(urlEmbed))
                .build()
            // use closes the response on every path, including the early returns inside the
            // lambda, which leave baixar directly.
            Api.http.newCall(requisicao).execute().use { resposta ->
                if (!resposta.isSuccessful) {
                    Log.w(TAG, "HTTP ${resposta.code} na pagina do embed")
                    return null
                }
                val corpo = resposta.body ?: return null
                val tamanho = corpo.contentLength()
                if (tamanho > TETO_BYTES) {
                    Log.w(TAG, "pagina do embed grande demais ($tamanho)")
                    return null
                }
                val texto = corpo.string()
                // resposta.request is the last request of any redirect chain, so relative URLs
                // resolve against where the page actually came from.
                val urlFinal = resposta.request.url.toString()
                texto to urlFinal
            }
        } catch (e: Throwable) {
            // Any Throwable, including an invalid URL rejected by Request.Builder, becomes null
            // here.
            Log.w(TAG, "falhou a pagina do embed: ${e.message}")
            null
        }
    }

    /** Extrai a URL do MixDrop do MDCore.wurl. */
    private fun extrair(pagina: String, urlPagina: String): String? {
        // Percorre a propria pagina e os trechos desempacotados
        for (trecho in desempacotado(pagina)) {
            for (match in WURL.findAll(trecho)) {
                // lerLiteral throws on a malformed literal, so a bad match is skipped instead of
                // ending the scan; parsing starts right after the "=" of the match.
                val literal = runCatching { lerLiteral(trecho, match.range.last + 1) }.getOrNull() ?: continue
                val url = absoluta(urlPagina, literal.first)
                // The first https candidate wins; any other value is skipped and the search goes
                // on through later matches and chunks.
                if (ehHttps(url)) {
                    return url
                }
            }
        }
        return null
    }

    private fun origem(url: String): String {
        return Regex("^(https://[^/]+)").find(url)?.groupValues?.get(1)?.plus("/") ?: url
    }

    private fun absoluta(urlPagina: String, alvo: String): String = when {
        alvo.startsWith("http", ignoreCase = true) -> alvo
        alvo.startsWith("//") -> "https:$alvo"
        alvo.startsWith("/") -> origem(urlPagina).trimEnd('/') + alvo
        else -> {
            val barra = urlPagina.lastIndexOf('/')
            val base = if (barra != -1) urlPagina.substring(0, barra) else urlPagina
            "$base/$alvo"
        }
    }

    private fun ehHttps(url: String): Boolean = url.startsWith("https://", ignoreCase = true)

    // ============================================================
    // Desempacotador do padrão `eval(function(p,a,c,k,e,d){...})`.
    // Gera primeiro o html original e depois cada bloco desempacotado.
    // ============================================================

    private fun desempacotado(html: String): Sequence<String> = sequence {
        // The plain html comes first so a wurl outside any packed block is found without
        // unpacking; the sequence is lazy, so unpacking stops once extrair returns.
        yield(html)
        // After each match the code expects the payload literal, base, count, the symbol literal
        // and then .split('|'), in that order.
        for (m in EMPACOTADO.findAll(html)) {
            val texto = runCatching {
                val literal = lerLiteral(html, m.range.last + 1)
                val payload = literal.first
                val indicePosArgs = literal.second
                // The takeIf makes the numbers start exactly where the payload literal ended, not
                // somewhere later in the page.
                val posArgs = Regex("""\s*,\s*([0-9]+)\s*,\s*([0-9]+)\s*,\s*""")
                    .find(html, indicePosArgs)
                    ?.takeIf { it.range.first == indicePosArgs } ?: error("sem tabela")
                val base = posArgs.groupValues[1].toInt()
                val cont = posArgs.groupValues[2].toInt()
                // 2..36 is the radix range toIntOrNull accepts.
                require(base in 2..36 && cont in 0..10000)
                val litSimbolos = lerLiteral(html, posArgs.range.last + 1)
                val simbolos = litSimbolos.first
                val onde = litSimbolos.second
                // The symbol string must be followed by .split('|') with either quote style, or
                // the whole block is dropped.
                require(Regex("""\s*\.split\(\s*['"]\|['"]\s*\)""").find(html, onde)?.range?.first == onde)

                val tabela = simbolos.split('|')
                Regex("""\b[a-zA-Z0-9_]+\b""").replace(payload) { aplicar(base, cont, tabela, it) }
            }.getOrNull()
            // A block whose parsing threw at any step is skipped; the others are yielded in page
            // order.
            if (texto != null) yield(texto)
        }
    }

    // Cada palavra é um índice na base informada; troca pela entrada da tabela quando existir
    @JvmStatic
    fun aplicar(base: Int, cont: Int, tabela: List<String>, palavra: MatchResult): String {
        // With base 36, the token "1a" parses to 1*36+10 = 46; if cont and tabela.size both exceed
        // 46 and tabela[46] is not empty, that entry replaces the token.
        val idx = palavra.value.toIntOrNull(base)
        return if (idx != null && idx in 0 until minOf(cont, tabela.size) && tabela[idx].length > 0) {
            tabela[idx]
        } else {
            // Non-numeric, out-of-range or empty-entry tokens stay as they were.
            palavra.value
        }
    }

    /**
     * Lê um literal JS `"..."` ou `'...'` a partir de `inicio` retornando par
     * (conteúdo desescapado, índice do caractere após a aspa de fechamento).
     * Lança exceção se o literal for inválido.
     */
    private fun lerLiteral(script: String, inicio: Int): Pair<String, Int> {
        var p = inicio
        // Leading whitespace is skipped so callers can pass the index just after "=" or ",".
        while (p < script.length && script[p].isWhitespace()) p++
        require(p < script.length && script[p] in "\"'")
        val aspa = script[p]
        p++
        val resultado = StringBuilder()
        while (p < script.length) {
            val c = script[p++]
            when (c) {
                // Only the same quote type closes the literal; the index returned points one past
                // it.
                aspa -> return resultado.toString() to p
                '\\' -> {
                    require(p < script.length)
                    when (val esc = script[p++]) {
                        'b' -> resultado.append('\b')
                        'f' -> resultado.append('\u000c')
                        'n' -> resultado.append('\n')
                        'r' -> resultado.append('\r')
                        't' -> resultado.append('\t')
                        'v' -> resultado.append('\u000b')
                        '0' -> {
                            // "\0" followed by a digit would be an octal escape and is rejected.
                            require(p >= script.length || !script[p].isDigit()) // octal não suportado
                            resultado.append('\u0000')
                        }
                        '\n' -> { } // line continuation
                        '\r' -> if (p < script.length && script[p] == '\n') p++
                        'x', 'u' -> {
                            val n = if (esc == 'x') 2 else 4
                            // Exactly n characters must remain, and toInt(16) throws on non-hex
                            // digits; "\x41" appends 'A'.
                            require(p + n <= script.length)
                            val hex = script.substring(p, p + n)
                            p += n
                            resultado.append(hex.toInt(16).toChar())
                        }
                        '"', '\'', '\\', '/' -> resultado.append(esc)
                        else -> error("escape JS nao suportado")
                    }
                }
                else -> {
                    // A raw line break inside the literal makes it invalid.
                    require(c != '\n' && c != '\r') // newline em string JS é inválida
                    resultado.append(c)
                }
            }
        }
        // Running out of input before the closing quote throws; every caller wraps this in
        // runCatching.
        error("literal sem fechamento")
    }

    private val WURL = """\bMDCore\.wurl\s*=\s*""".toRegex()
    private val EMPACOTADO = """return\s+p\s*\}\s*\(\s*""".toRegex()
}
