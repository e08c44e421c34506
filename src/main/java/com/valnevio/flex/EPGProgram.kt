/*
 * One programme entry for a channel, timed by Long start and end values.
 */
package com.valnevio.flex

data class EPGProgram(
    val channelId: String,
    val title: String,
    val description: String?,
    val startTime: Long,
    val endTime: Long,
    val category: String?,
    val icon: String?
)
