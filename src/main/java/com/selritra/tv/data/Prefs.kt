package com.selritra.tv.data

import android.content.Context

/**
 * Persistência local (SharedPreferences). Guarda o passe e os dados da
 * ativação, favoritos, Minha Lista, recentes e as configurações do crgtv,
 * da atualização e do suporte.
 */
object Prefs {

    private const val ARQUIVO = "selritra"
    private const val K_PASSE = "passe"
    private const val K_PASSE_EXP = "passe_exp"
    private const val K_PLANO = "plano"
    private const val K_VENCE = "vence_em"
    private const val K_DIAS = "dias_restantes"
    private const val K_RECENTES = "recentes"
    private const val K_FAVORITOS = "favoritos"
    private const val K_MINHA_LISTA = "minha_lista"
    private const val K_AVISO_VISTO = "aviso_visto"
    private const val K_CRGTV = "crgtv_base"
    private const val K_UPDATE = "update_url"
    private const val K_UPDATE_QUANDO = "update_quando"
    private const val K_CODIGO = "codigo_ativado"
    private const val K_WHATS = "whatsapp_suporte"
    private const val MAX_RECENTES = 20

    /** URL base padrão do painel crgtv. */
    private const val CRGTV_PADRAO = "https://api.painel.example"

    private fun prefs(ctx: Context) =
        ctx.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE)

    /** Atualiza só o token + exp. Mantém plano/vencimento. */
    fun salvarPasse(ctx: Context, passe: String, expSegundos: Long) {
        prefs(ctx).edit()
            .putString(K_PASSE, passe)
            .putLong(K_PASSE_EXP, expSegundos)
            .apply()
    }

    /**
     * Salva os dados completos da ativação.
     *
     * O [codigo] é o que o usuário digitou. Se vier em branco, preserva o
     * anterior.
     */
    fun salvarAtivacao(
        ctx: Context,
        token: String,
        expSegundos: Long,
        plano: String,
        venceEmIso: String,
        diasRestantes: Long,
        codigo: String = "",
    ) {
        val b = prefs(ctx).edit()
            .putString(K_PASSE, token)
            .putLong(K_PASSE_EXP, expSegundos)
            .putString(K_PLANO, plano)
            .putString(K_VENCE, venceEmIso)
            .putLong(K_DIAS, diasRestantes)
        // A blank code leaves the stored code untouched. The token, plan and dates are always
        // replaced.
        if (!codigo.isBlank()) b.putString(K_CODIGO, codigo)
        b.apply()
    }

    fun passe(ctx: Context): String =
        prefs(ctx).getString(K_PASSE, "").orEmpty()

    fun passeExpira(ctx: Context): Long =
        prefs(ctx).getLong(K_PASSE_EXP, 0L)

    fun plano(ctx: Context): String =
        prefs(ctx).getString(K_PLANO, "").orEmpty()

    fun venceEm(ctx: Context): String =
        prefs(ctx).getString(K_VENCE, "").orEmpty()

    fun diasRestantes(ctx: Context): Long =
        prefs(ctx).getLong(K_DIAS, 0L)

    /** Código que o usuário digitou na ativação. */
    fun codigoAtivado(ctx: Context): String =
        prefs(ctx).getString(K_CODIGO, "").orEmpty()

    /** Limpa tudo da ativação (token + plano). Mantém favoritos. */
    fun limparAtivacao(ctx: Context) {
        prefs(ctx).edit()
            .remove(K_PASSE)
            .remove(K_PASSE_EXP)
            .remove(K_PLANO)
            .remove(K_VENCE)
            .remove(K_DIAS)
            .remove(K_CODIGO)
            .apply()
    }

    /**
     * A stored token of only spaces counts as no pass.
     */
    fun temPasse(ctx: Context): Boolean = passe(ctx).isNotBlank()

    // ── Favoritos ──────────────────────────────────────────────────────────
    fun favoritos(ctx: Context): Set<String> =
        prefs(ctx).getStringSet(K_FAVORITOS, emptySet()).orEmpty()

    fun ehFavorito(ctx: Context, slug: String): Boolean = slug in favoritos(ctx)

    /** Alterna o favorito. Retorna true se ficou favoritado. */
    fun alternarFavorito(ctx: Context, slug: String): Boolean {
        val atual = favoritos(ctx)
        val novo = atual.toMutableSet()
        val ficouFav: Boolean
        // getStringSet's returned set must not be modified, so the change goes into a copy that is
        // then stored.
        if (slug in atual) { novo.remove(slug); ficouFav = false }
        else { novo.add(slug); ficouFav = true }
        prefs(ctx).edit().putStringSet(K_FAVORITOS, novo).apply()
        return ficouFav
    }

    // ── Minha Lista ────────────────────────────────────────────────────────
    fun minhaLista(ctx: Context): Set<String> =
        prefs(ctx).getStringSet(K_MINHA_LISTA, emptySet()).orEmpty()

    fun alternarMinhaLista(ctx: Context, sku: String): Boolean {
        val atual = minhaLista(ctx)
        val novo = atual.toMutableSet()
        val ficou: Boolean
        // getStringSet's returned set must not be modified, so the change goes into a copy that is
        // then stored.
        if (sku in atual) { novo.remove(sku); ficou = false }
        else { novo.add(sku); ficou = true }
        prefs(ctx).edit().putStringSet(K_MINHA_LISTA, novo).apply()
        return ficou
    }

    // ── Último aviso visto ─────────────────────────────────────────────────
    fun marcarAvisoVisto(ctx: Context, chave: String) {
        prefs(ctx).edit().putString(K_AVISO_VISTO, chave).apply()
    }

    fun avisoVisto(ctx: Context): String =
        prefs(ctx).getString(K_AVISO_VISTO, "").orEmpty()

    /** URL base do crgtv salva, ou a padrão, sem '/' no fim. */
    fun crgtvBase(ctx: Context): String =
        (prefs(ctx).getString(K_CRGTV, CRGTV_PADRAO) ?: CRGTV_PADRAO)
            .trimEnd('/')

    fun salvarCrgtvBase(ctx: Context, base: String) {
        // Stored without surrounding spaces or a trailing '/', so paths can be appended with a
        // single '/'.
        prefs(ctx).edit()
            .putString(K_CRGTV, base.trim().trimEnd('/'))
            .apply()
    }

    /** URL do version.json. Sem uma salva, monta a partir da base do crgtv. */
    fun urlAtualizacao(ctx: Context): String {
        val salva = prefs(ctx).getString(K_UPDATE, "").orEmpty()
        if (salva.isNotBlank()) return salva
        // With base B this yields "B/app/<flavor>/version.json". It is rebuilt on each call, so a
        // later base change applies.
        return "${crgtvBase(ctx)}/app/${Crgtv.flavor(ctx)}/version.json"
    }

    fun salvarUrlAtualizacao(ctx: Context, url: String) {
        // A blank saved value makes urlAtualizacao fall back to the derived URL.
        prefs(ctx).edit().putString(K_UPDATE, url.trim()).apply()
    }

    fun ultimaChecagemUpdate(ctx: Context): Long =
        prefs(ctx).getLong(K_UPDATE_QUANDO, 0L)

    fun marcarChecagemUpdate(ctx: Context) {
        // Wall-clock milliseconds. 0 means never checked.
        prefs(ctx).edit().putLong(K_UPDATE_QUANDO, System.currentTimeMillis()).apply()
    }

    // ── Suporte via WhatsApp ───────────────────────────────────────────────
    /** Salva o número de WhatsApp do suporte. Sanitiza pra só dígitos. */
    fun salvarWhatsappSuporte(ctx: Context, numero: String) {
        val só = buildString {
            numero.forEach { if (it.isDigit()) append(it) }
        }
        prefs(ctx).edit().putString(K_WHATS, só).apply()
    }

    /** Número cru (só dígitos). */
    fun whatsappSuporte(ctx: Context): String =
        prefs(ctx).getString(K_WHATS, "").orEmpty()

    /** Formato pra mostrar na UI: "(DDD) número-últimos 4". Vazio se inválido. */
    fun whatsappBonito(ctx: Context): String {
        val raw = whatsappSuporte(ctx)
        if (raw.length < 10) return ""
        // Tira o 55 do país se passar dum certo tamanho
        val n = if (raw.startsWith("55") && raw.length > 11) raw.substring(2) else raw
        // Still needs 2 area-code digits plus at least 8, for example "1132221234" gives "(11)
        // 3222-1234".
        if (n.length < 10) return ""
        val ddd = n.take(2)
        val resto = n.substring(2)
        val a = resto.dropLast(4)
        val b = resto.takeLast(4)
        return "($ddd) $a-$b"
    }

    // ── Assistidos recentemente ────────────────────────────────────────────
    /** Slugs dos últimos canais assistidos, mais recente primeiro. */
    fun recentes(ctx: Context): List<String> =
        prefs(ctx).getString(K_RECENTES, "")
            .orEmpty()
            .split("\n")
            .filter { it.isNotBlank() }

    /** Marca um canal como assistido (vai pro topo, sem repetir). */
    fun marcarAssistido(ctx: Context, slug: String) {
        val lista = recentes(ctx).toMutableList()
        // Removing an existing entry before inserting at the front keeps each slug at most once.
        lista.remove(slug)
        lista.add(0, slug)
        // Keeps only the 20 newest and drops the oldest from the end.
        while (lista.size > MAX_RECENTES) lista.removeAt(lista.size - 1)
        prefs(ctx).edit().putString(K_RECENTES, lista.joinToString("\n")).apply()
    }
}
