package com.selritra.tv.data

import android.content.Context
import android.provider.Settings
import android.util.Log
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Cliente da API CRGTV: ativação, teste grátis, status e o passe renovável.
 *
 * Renovação silenciosa do passe: as chamadas autenticadas (pegar/status)
 * que voltam 401 tentam POST /v1/renovar-passe uma vez e refazem com o
 * passe novo.
 */
object Crgtv {
    private const val TAG = "Crgtv"
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * Read on every call, so a changed base applies from the next request.
     */
    private fun base(c: Context) = Prefs.crgtvBase(c)

    /**
     * true quando a última pegar() que devolveu null falhou por rede, passe
     * ausente, 401, 402 ou HTTP inesperado; 503 (sem fonte para o item) e
     * 2xx deixam false.
     */
    @Volatile
    private var falhaGlobal: Boolean = false

    /**
     * Set only by pegar on a 402 and cleared only by a 2xx there.
     */
    @Volatile
    var planoVencido: Boolean = false
        private set

    fun ultimaFalhaFoiGlobal(): Boolean = falhaGlobal

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /** Parseia o JSON de um link (canal/jogo/vídeo). */
    private fun lerLink(body: String?): Stream? {
        if (body == null) return null
        // An unparseable body returns null, the same as a missing body.
        val r = try { JSONObject(body) } catch (_: Throwable) { null } ?: return null
        // lista "urls" quando houver; senão a "url" única
        val urls = r.optJSONArray("urls")?.let { a ->
            (0 until a.length()).map { a.optString(it) }.filter { it.isNotEmpty() }
        } ?: listOfNotNull(r.optString("url").takeIf { it.isNotEmpty() })
        // An "urls" array that exists but holds only empty strings gives an empty list. It does
        // not fall back to "url", so the result is null.
        if (urls.isEmpty()) return null
        return Stream(
            urls = urls,
            referer = r.optString("referer"),
            mimeType = r.optString("mime_type").ifEmpty { null },
            drmKid = r.optString("drm_kid").ifEmpty { null },
            drmKey = r.optString("drm_key").ifEmpty { null },
        )
    }

    /**
     * GET autenticado com renovação silenciosa. Devolve o body (String) em 2xx.
     * Não-2xx → null + log. 401 → renova o passe uma vez e refaz.
     */
    private suspend fun pegar(c: Context, caminho: String, jaRenovou: Boolean = false): String? =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // A missing pass counts as a global failure, so callers don't take it for a missing
            // source on one item.
            if (!Prefs.temPasse(c)) { falhaGlobal = true; return@withContext null }
            val req = Request.Builder().url(base(c) + caminho)
                .addHeader("Authorization", "Bearer " + Prefs.passe(c))
                .addHeader("Accept", "application/json")
                .addHeader("X-CRG-Versao", versao(c))
                .build()
            try {
                Api.http.newCall(req).execute().use { resp ->
                    val code = resp.code
                    // Branch order matters here. Success is checked first, and the 401 branch that
                    // renews must come before the plain 401 branch.
                    when {
                        // Only a 2xx clears planoVencido. A 503 leaves it as it was.
                        resp.isSuccessful -> { planoVencido = false; falhaGlobal = false; resp.body?.string() }
                        // The retry passes jaRenovou = true, so a second 401 falls to the next
                        // branch instead of looping. The retry reads the pass again from Prefs,
                        // after renovarPasse has saved the new one.
                        code == 401 && !jaRenovou -> {
                            when (renovarPasse(c)) {
                                // This retry runs inside the first response's `use` block, so that
                                // response stays open until the retry finishes.
                                Renovacao.OK -> pegar(c, caminho, jaRenovou = true)
                                else -> { falhaGlobal = true; null }
                            }
                        }
                        // 401 mesmo após a renovação: passe invalidado
                        code == 401 -> { falhaGlobal = true; null }
                        // Vencido: flag própria (planoVencido) além de falhaGlobal
                        code == 402 -> { planoVencido = true; falhaGlobal = true; Log.w(TAG, "plano vencido em $caminho"); null }
                        // 503 = sem fonte para este item, não indisponibilidade global
                        code == 503 -> { falhaGlobal = false; Log.w(TAG, "sem fonte em $caminho"); null }
                        else -> { falhaGlobal = true; Log.w(TAG, "HTTP $code em $caminho"); null }
                    }
                }
            } catch (t: Throwable) { falhaGlobal = true; Log.w(TAG, "falhou $caminho: ${t.message}"); null }
        }

    /**
     * This is an empty string when versionName is null or the lookup fails. The header is still
     * sent.
     */
    private fun versao(c: Context): String = try {
        c.packageManager.getPackageInfo(c.packageName, 0).versionName ?: ""
    } catch (_: Throwable) { "" }

    sealed class Resultado {
        /**
         * chave is the server's "erro", "http_<code>", or "rede".
         */
        object Ok : Resultado()
        data class Falha(val chave: String, val mensagem: String) : Resultado()
    }

    /** POST /v1/ativar → salva o passe. Devolve Ok ou Falha (mensagem PT-BR). */
    suspend fun ativar(c: Context, codigo: String): Resultado = kotlinx.coroutines.withContext(
        kotlinx.coroutines.Dispatchers.IO,
    ) {
        val payload = JSONObject()
            .put("codigo", normalizar(codigo))
            .put("device_id", deviceId(c))
            .put("modelo", android.os.Build.MODEL)
            .put("flavor", flavor(c))
            .put("versao_app", versao(c))
            .toString()
        val req = Request.Builder().url(base(c) + "/v1/ativar")
            .post(payload.toRequestBody(JSON)).build()
        try {
            Api.http.newCall(req).execute().use { resp ->
                val body = resp.body?.string().orEmpty()
                val j = try { JSONObject(body) } catch (_: Throwable) { null }
                // A 2xx whose body is not JSON takes the failure branch.
                if (resp.isSuccessful && j != null) {
                    val plano = j.optString("plano")
                    val venceEm = j.optString("vence_em")
                    val dias = j.optLong("dias_restantes")
                    Prefs.salvarAtivacao(
                        c, j.optString("passe"), j.optLong("expira_em"),
                        plano, venceEm, dias, normalizar(codigo),
                    )
                    Log.i(TAG, "ativado: plano=$plano dias=$dias")
                    Resultado.Ok
                } else {
                    // With no "erro" in the body, the key comes from the code, e.g. a bare 409
                    // gives "http_409".
                    val chave = j?.optString("erro").orEmpty().ifBlank { "http_${resp.code}" }
                    val msg = j?.optString("mensagem").orEmpty()
                        .ifBlank { "Nao consegui ativar (${resp.code}). Tente de novo." }
                    Resultado.Falha(chave, msg)
                }
            }
        } catch (t: Throwable) {
            Log.w(TAG, "ativar falhou: ${t.message}")
            // Any exception inside the try is reported as "rede", including one thrown while
            // saving.
            Resultado.Falha("rede", "Sem conexao com o servidor. Confira a internet e tente de novo.")
        }
    }

    /**
     * Teste gratuito sem código. Mesmo contrato do /v1/ativar: salva o passe.
     */
    suspend fun testeGratis(c: Context): Resultado = kotlinx.coroutines.withContext(
        kotlinx.coroutines.Dispatchers.IO,
    ) {
        val payload = JSONObject()
            .put("device_id", deviceId(c))
            .put("modelo", android.os.Build.MODEL)
            .put("flavor", flavor(c))
            .put("versao_app", versao(c))
            .toString()
        val req = Request.Builder().url(base(c) + "/v1/teste")
            .post(payload.toRequestBody(JSON)).build()
        try {
            Api.http.newCall(req).execute().use { resp ->
                val body = resp.body?.string().orEmpty()
                val j = try { JSONObject(body) } catch (_: Throwable) { null }
                if (resp.isSuccessful && j != null) {
                    val dias = j.optLong("dias_restantes")
                    // código vazio: o teste não tem código de ativação.
                    Prefs.salvarAtivacao(
                        c, j.optString("passe"), j.optLong("expira_em"),
                        j.optString("plano"), j.optString("vence_em"), dias, "",
                    )
                    Log.i(TAG, "teste gratis: dias=$dias")
                    Resultado.Ok
                } else {
                    val chave = j?.optString("erro").orEmpty().ifBlank { "http_${resp.code}" }
                    val msg = j?.optString("mensagem").orEmpty()
                        .ifBlank { "Nao consegui liberar o teste (${resp.code})." }
                    Resultado.Falha(chave, msg)
                }
            }
        } catch (t: Throwable) {
            Log.w(TAG, "teste falhou: ${t.message}")
            Resultado.Falha("rede", "Sem conexao com o servidor. Confira a internet e tente de novo.")
        }
    }

    /** GET /v1/status → estado da licença (ou null se passe inválido/rede). */
    suspend fun status(c: Context, jaRenovou: Boolean = false): Status? = kotlinx.coroutines.withContext(
        kotlinx.coroutines.Dispatchers.IO,
    ) {
        // Without a pass this returns null with no request, and falhaGlobal is left as it was.
        if (!Prefs.temPasse(c)) return@withContext null
        val req = Request.Builder().url(base(c) + "/v1/status")
            .addHeader("Authorization", "Bearer " + Prefs.passe(c)).build()
        try {
            Api.http.newCall(req).execute().use { resp ->
                if (resp.isSuccessful) {
                    // A missing or non-JSON body throws here and lands in the catch, which returns
                    // null.
                    val j = JSONObject(resp.body!!.string())
                    // mantém o resumo do plano em cache
                    Prefs.salvarAtivacao(
                        c, Prefs.passe(c), Prefs.passeExpira(c),
                        j.optString("plano"), j.optString("vence_em"), j.optLong("dias_restantes"),
                    )
                    // número de suporte vindo do servidor
                    j.optString("whatsapp").takeIf { it.isNotBlank() }?.let {
                        Prefs.salvarWhatsappSuporte(c, it)
                    }
                    Status(
                        plano = j.optString("plano"),
                        venceEm = j.optString("vence_em"),
                        diasRestantes = j.optLong("dias_restantes"),
                        telas = j.optInt("telas"),
                        telasUsadas = j.optInt("telas_usadas"),
                        vencido = j.optBoolean("vencido"),
                        aviso = j.optString("aviso"),
                        avisoId = j.optString("aviso_id"),
                    )
                } else if (resp.code == 401 && !jaRenovou) {
                    // Like pegar, status renews only once. Unlike pegar, it never touches
                    // falhaGlobal.
                    when (renovarPasse(c)) {
                        Renovacao.OK -> status(c, jaRenovou = true)
                        // licença vencida → estado vencido com plano/data em cache
                        Renovacao.VENCIDO -> Status(
                            plano = Prefs.plano(c), venceEm = Prefs.venceEm(c),
                            diasRestantes = 0, telas = 0, telasUsadas = 0, vencido = true,
                        )
                        Renovacao.FALHA -> null
                    }
                } else null
            }
        } catch (t: Throwable) {
            // Every exception returns null, including JSON errors, the same as a network failure.
            null
        }
    }

    enum class Renovacao { OK, VENCIDO, FALHA }

    /**
     * POST /v1/renovar-passe (Bearer passe atual): troca o passe por outro de
     * nova validade. Persiste e devolve o resultado.
     * 402 = licença vencida; qualquer outra falha (inclusive de rede) é FALHA.
     */
    suspend fun renovarPasse(c: Context): Renovacao = kotlinx.coroutines.withContext(
        kotlinx.coroutines.Dispatchers.IO,
    ) {
        // With no pass, this returns FALHA without making a request.
        if (!Prefs.temPasse(c)) return@withContext Renovacao.FALHA
        val req = Request.Builder().url(base(c) + "/v1/renovar-passe")
            .addHeader("Authorization", "Bearer " + Prefs.passe(c))
            .addHeader("X-CRG-Versao", versao(c))
            .post(ByteArray(0).toRequestBody(null)).build()
        try {
            Api.http.newCall(req).execute().use { resp ->
                when {
                    resp.isSuccessful -> {
                        // A missing or non-JSON body throws and ends as FALHA through the catch,
                        // so no pass is saved.
                        val j = JSONObject(resp.body!!.string())
                        Prefs.salvarPasse(c, j.optString("passe"), j.optLong("expira_em"))
                        Renovacao.OK
                    }
                    // Only 402 maps to VENCIDO. Every other non-2xx code is FALHA.
                    resp.code == 402 -> Renovacao.VENCIDO
                    else -> Renovacao.FALHA
                }
            }
        } catch (t: Throwable) {
            Renovacao.FALHA
        }
    }

    data class Status(
        val plano: String, val venceEm: String, val diasRestantes: Long,
        val telas: Int, val telasUsadas: Int, val vencido: Boolean,
        val aviso: String = "", val avisoId: String = "",
    )

    /** GET /v1/canais (null em erro de rede/passe). */
    suspend fun canaisJson(c: Context): String? = pegar(c, "/v1/canais")

    /** GET /v1/jogos (null em erro de rede/passe). */
    suspend fun jogosJson(c: Context): String? = pegar(c, "/v1/jogos")

    /** GET /v1/catalogo (null em erro de rede/passe). */
    suspend fun catalogoJson(c: Context): String? = pegar(c, "/v1/catalogo")

    /** Episódios de uma série. Requer passe. */
    suspend fun episodiosJson(c: Context, token: String): String? =
        pegar(c, "/v1/serie/episodios?token=" + enc(token))

    /** Link de um canal ao vivo. */
    suspend fun resolverCanal(c: Context, id: String): Stream? = resolverToken(c, "crg:canal:$id")

    /** "2025-11-11" → "11/11/2025"; outros formatos voltam como vierem. */
    fun dataBonita(raw: String): String {
        /**
         * "2025-11-11T10:00" is cut to "2025-11-11" and becomes "11/11/2025". "11/11/2025" splits
         * into one part and is returned unchanged.
         */
        val p = raw.take(10).split("-")
        if (p.size == 3 && p[0].length == 4) return "${p[2]}/${p[1]}/${p[0]}"
        return raw
    }

    /**
     * Link de um VOD/episódio. O /video/link é tipado por `tipo`:
     *  - okru/mixdrop → a `pagina` é resolvida localmente;
     *  - demais → url no JSON (lerLink).
     */
    suspend fun videoLink(c: Context, token: String, indexFallback: Int = 0): Stream? {
        // "abc#2" gives baseTok "abc" and idx 2. "abc" and "abc#x" both use indexFallback.
        val baseTok = token.substringBefore('#')
        val idx = token.substringAfter('#', "").toIntOrNull() ?: indexFallback
        val caminho = "/v1/video/link?token=${enc(baseTok)}&fonte=$idx"
        val body = pegar(c, caminho) ?: return null
        val j = try { JSONObject(body) } catch (_: Throwable) { return null }
        // For okru and mixdrop, a blank "pagina" gives null. Every other tipo parses the same body
        // as a link.
        return when (j.optString("tipo")) {
            "okru" -> {
                val pagina = j.optString("pagina")
                if (pagina.isBlank()) null else OkRuResolver.resolver(pagina)
            }
            "mixdrop" -> {
                val pagina = j.optString("pagina")
                if (pagina.isBlank()) null else MixDropResolver.resolver(pagina)
            }
            else -> lerLink(body)
        }
    }

    /**
     * Resolve um token "crg:canal:<id>" ou "crg:jogo:<id>", com sufixo
     * opcional #I (índice do servidor).
     */
    suspend fun resolverToken(c: Context, token: String): Stream? {
        // "crg:canal:42#1" gives tipo "canal", resto "42#1", conteudo "42" and idx 1.
        val t = token.removePrefix("crg:")
        val tipo = t.substringBefore(':')
        val resto = t.substringAfter(':', t)
        // separa o sufixo #I (índice do servidor)
        val conteudo = resto.substringBefore('#')
        // With no suffix, or a non-numeric one, -1 is sent as servidor=-1.
        val idx = resto.substringAfter('#', "").toIntOrNull() ?: -1
        if (conteudo.isBlank()) return null
        val caminho = when (tipo) {
            "canal" -> "/v1/canal/${enc(conteudo)}/link?servidor=$idx"
            "jogo" -> "/v1/jogo/${enc(conteudo)}/link?servidor=$idx"
            else -> return null
        }
        val body = pegar(c, caminho) ?: return null
        return lerLink(body)
    }

    /**
     * Normaliza a digitação do código (ex.: "3f75-12b6", "CRG-3F7512B6"):
     * com 8 caracteres úteis (sem o prefixo CRG) vira CRG-XXXX-XXXX; senão
     * vai em maiúsculas e sem espaços nas pontas, sem truncar.
     */
    fun normalizar(raw: String): String {
        // "3f75-12b6" and "crg 3f75 12b6" both become "3F7512B6", which gives "CRG-3F75-12B6".
        // Other lengths keep their inner separators.
        val limpo = raw.uppercase().filter { it.isLetterOrDigit() }.removePrefix("CRG")
        return if (limpo.length == 8) "CRG-${limpo.take(4)}-${limpo.takeLast(4)}"
        else raw.uppercase().trim()
    }

    /** Identificador por aparelho+flavor: ANDROID_ID (ou "semid") com o flavor como sufixo. */
    fun deviceId(c: Context): String {
        // When ANDROID_ID is blank, every such device of one flavor shares the same id, e.g.
        // "semid-tvbox".
        val base = Settings.Secure.getString(c.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            .ifBlank { "semid" }
        // The flavor suffix gives one device different ids for mobile and tvbox.
        return "$base-${flavor(c)}"
    }

    /** Identifica o app no servidor: "mobile" se o pacote termina em .mobile, senão "tvbox". */
    fun flavor(c: Context): String =
        if (c.packageName.endsWith(".mobile")) "mobile" else "tvbox"
}
