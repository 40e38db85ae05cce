/*
 * The watchlist reply: a success flag and data that may be null.
 */
package eu.welvofen.clodflix.model

data class WatchlistResponse(
    val success: Boolean,
    val data: WatchlistData?
)
