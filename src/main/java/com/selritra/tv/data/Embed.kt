/*
 * One playable embed: its provider, quality label and embed URL.
 */
package com.selritra.tv.data

data class Embed(
    val provider: String,
    val quality: String,
    val embedUrl: String
)
