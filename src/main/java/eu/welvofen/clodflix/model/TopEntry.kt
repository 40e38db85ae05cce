/*
 * Pairs a rank and type with an item kept as unparsed Gson JSON.
 */
package eu.welvofen.clodflix.model

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class TopEntry(
    val rank: Int,
    val type: String,
    val item: JsonObject?,
)
