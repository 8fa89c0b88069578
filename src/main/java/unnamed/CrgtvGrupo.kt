package unnamed

/** Uma fileira de uma aba do catálogo: o nome e os índices das séries dela. */
data class CrgtvGrupo(val nome: String, val indices: List<Int>)
