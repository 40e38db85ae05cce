/*
 * Wraps a success flag, an optional day count and an optional TopEntry list.
 */
package eu.welvofen.clodflix.model

import androidx.annotation.Keep

@Keep
data class TopResponse(
    val success: Boolean,
    val days: Int?,
    val data: List<TopEntry>?,
)
