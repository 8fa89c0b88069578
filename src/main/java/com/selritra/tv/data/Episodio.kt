package com.selritra.tv.data

/**
 * Um episódio reproduzível (VOD).
 *
 * A fonte PRINCIPAL é o [url]. [fontes] é a lista completa de fontes (principal primeiro)
 * quando há mais de uma; vazia = tem uma fonte só.
 */
data class Episodio(
    val titulo: String,
    val temporada: Int,
    val numero: Int,
    val url: String,
    val capa: String?,
    val duracao: Int = 0,
    val fontes: List<String> = emptyList()
) {
    /** A lista completa de fontes reais. Sempre tem pelo menos o [url]. */
    val fontesReais: List<String> get() = if (fontes.isEmpty()) listOf(url) else fontes
}
