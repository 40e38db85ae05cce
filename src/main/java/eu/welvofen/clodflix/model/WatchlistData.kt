/*
 * Groups watchlist items into movie and tvshow maps keyed by string, and either map may be null.
 */
package eu.welvofen.clodflix.model

data class WatchlistData(
    val movie: Map<String, WatchlistItem>?,
    val tvshow: Map<String, WatchlistItem>?
)
