package com.selritra.tv.data

// uma coleção: série, show ou anime, com suas temporadas e episódios (ou um filme)
data class Serie(
    val id: String,
    val titulo: String,
    val descricao: String,
    val capa: String?,
    val categoria: String,
    val tipo: String,                // "filme" | "colecao" | ...
    var episodios: List<Episodio>,
    val grupo: String = "",
    val totalTemporadas: Int = 0,
    val capaLarga: String? = null,
    val genero: String = "",
    val ano: Int = 0,
    val idade: Int = -1
) {
    val ehColecao get() = tipo == "colecao"
    // sem tipo informado, um único episódio é tratado como filme
    val ehFilme get() = if (tipo.isNotBlank()) tipo == "filme" else episodios.size == 1
    /**
     * Each season number appears once, in ascending order, whatever the episode order: seasons 2,
     * 1, 2 give [1, 2]; no episodes give empty.
     */
    val temporadas get() = episodios.map { it.temporada }.distinct().sorted()
}
