/*
 * Holds one channel; getters re-expose stored fields under other names, and only url is mutable.
 */
package com.valnevio.flex

data class Channel(
    val id: String,
    val numero: String,
    val nombre: String,
    val logo: String?,
    val categoria: String,
    var url: String
) {
    val chno: String get() = numero
    val name: String get() = nombre
    val tvgId: String get() = id
    val groupTitle: String get() = categoria

    /**
     * An empty id gives false, since all() alone is true on an empty string.
     */
    fun isNumericId(): Boolean = id.isNotEmpty() && id.all { it.isDigit() }
}
