/*
 * Immutable event record with title, optional competition, poster and teams, start time and
 * timestamp, status, popularity flag and embeds.
 */
package com.selritra.tv.data

data class Evento(
    val id: String,
    val title: String,
    val competition: String?,
    val poster: String?,
    val category: String,
    val home: Time?,
    val away: Time?,
    val startTime: String,
    val startTimestamp: Long,
    val status: String,
    val popular: Boolean,
    val embeds: List<Embed>,
)
