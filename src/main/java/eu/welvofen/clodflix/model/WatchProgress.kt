/*
 * Gson maps the snake_case JSON keys onto these property names; lastUpdated defaults to null when
 * absent.
 */
package eu.welvofen.clodflix.model

import com.google.gson.annotations.SerializedName

data class WatchProgress(
    @SerializedName("watched_time") val watchedTime: Int,
    @SerializedName("watched_total_time") val totalTime: Int,
    @SerializedName("watched_time_percentage") val percentage: Int,
    @SerializedName("last_updated") val lastUpdated: String? = null
)
