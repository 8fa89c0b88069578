/*
 * Chooses the guide entry airing now by comparing the current time in epoch seconds with the
 * entries' start and end times.
 */
package com.selritra.tv.data

data class Epg(
    val current: Programa?,
    val next: Programa?
) {
    fun agora(): Programa? {
        val agora = System.currentTimeMillis() / 1000L
        current?.let {
            // A non-positive endTime is treated as having no known end.
            if (it.endTime <= 0 || agora < it.endTime) return it
        }
        next?.let {
            if (agora >= it.startTime) return it
        }
        return current ?: next
    }
}
