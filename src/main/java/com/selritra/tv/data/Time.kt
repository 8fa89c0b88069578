/*
 * Pairs a name with an optional, nullable logo in one immutable value.
 */
package com.selritra.tv.data

data class Time(val name: String, val logo: String?)
