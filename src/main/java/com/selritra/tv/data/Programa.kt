package com.selritra.tv.data

/**
 * Um programa da EPG. [formattedTime] é o horário já formatado pra
 * exibição.
 */
data class Programa(
    val title: String,
    val description: String,
    val formattedTime: String,
    val startTime: Long,
    val endTime: Long,
    val image: String?
)
