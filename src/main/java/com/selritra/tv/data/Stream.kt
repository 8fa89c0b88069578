package com.selritra.tv.data

// o que o player precisa: URLs + referer.
// mimeType opcional: força o tipo de mídia do player.
// drmKid/drmKey opcionais: chaves DRM da faixa.
data class Stream(
    val urls: List<String>,
    val referer: String,
    val mimeType: String? = null,
    val drmKid: String? = null,
    val drmKey: String? = null
)
