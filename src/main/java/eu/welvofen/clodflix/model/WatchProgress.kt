package eu.welvofen.clodflix.model

import A1.b_2

/**
 * Only lastUpdated may be absent; the three time values are required ints.
 */
data class WatchProgress(
    @b_2("watched_time") val watchedTime: Int,
    @b_2("watched_total_time") val totalTime: Int,
    @b_2("watched_time_percentage") val percentage: Int,
    @b_2("last_updated") val lastUpdated: String? = null
)
