/*
 * Builds the tab labels shown for a channel list and selects the channels each tab holds, keeping
 * the current list, tabs and selected tab in shared mutable fields. Fixed tabs are matched against
 * localized resource strings, and category tabs are matched through the label-to-category map.
 */
package com.selritra.tv.data

import android.content.Context
import com.selritra.tv.mobile.R

/** Monta as abas (Todos/Favoritos/Recentes + categorias dos canais) e filtra os canais por aba. */
object ListaCanais {
    /**
     * Maps each tab label to the channel category it selects, so "Canais de Filmes" shows channels
     * whose category is "Filmes e Séries"; insertion order sets tab order.
     */
    val APELIDOS = linkedMapOf(
        "Canais Abertos" to "Canais Abertos",
        "Canais de Filmes" to "Filmes e Séries",
        "Esportes" to "Esportes",
        "Infantil" to "Infantil",
        "Notícias" to "Notícias",
        "Documentários" to "Documentários",
        "Variedades" to "Entretenimento",
    )

    var visiveis: List<Canal> = emptyList()
    var abas: List<String> = emptyList()
    var aba: String = ""

    fun daAba(ctx: Context, aba: String, base: List<Canal> = visiveis): List<Canal> = when (aba) {
        ctx.getString(R.string.cat_todos), "" -> base
        ctx.getString(R.string.cat_favoritos) -> Prefs.favoritos(ctx).let { favs -> base.filter { it.id in favs } }
        // Recentes follows the order of the saved ids and drops ids absent from base.
        ctx.getString(R.string.cat_recentes) -> base.associateBy { it.id }
            .let { m -> Prefs.recentes(ctx).mapNotNull { m[it] } }
        else -> base.filter { it.category == (APELIDOS[aba] ?: aba) }
    }

    fun montarAbas(ctx: Context, canais: List<Canal>): List<String> {
        val cats = canais.map { it.category }.toSet()
        return buildList {
            add(ctx.getString(R.string.cat_todos)); add(ctx.getString(R.string.cat_favoritos)); add(ctx.getString(R.string.cat_recentes))
            APELIDOS.forEach { (rotulo, cat) -> if (cat in cats) add(rotulo) }
            // Categories without a label keep their raw name and are sorted alphabetically, with
            // "Pluto TV" excluded.
            cats.filter { it !in APELIDOS.values && it != "Pluto TV" }.sorted().forEach(::add)
        }
    }

    fun titulo(ctx: Context, aba: String): String = when (aba) {
        ctx.getString(R.string.cat_todos), "" -> ctx.getString(R.string.titulo_todos)
        ctx.getString(R.string.cat_favoritos) -> ctx.getString(R.string.titulo_favoritos)
        ctx.getString(R.string.cat_recentes) -> ctx.getString(R.string.titulo_recentes)
        else -> aba
    }
}
