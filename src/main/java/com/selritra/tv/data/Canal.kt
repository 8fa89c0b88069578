/*
 * Channel record; numero is declared in the class body, so it is left out of equals, hashCode and
 * copy.
 */
package com.selritra.tv.data

data class Canal(
    val id: String,
    val name: String,
    val description: String,
    val logoUrl: String,
    val category: String,
    val embeds: List<Embed>,
    val epg: Epg?
) {
    var numero: Int = 0
}
