/*
 * Watch progress entries keyed by string, kept separately for movies and episodes.
 */
package eu.welvofen.clodflix.model

data class ContinueWatchingData(
    val movie: Map<String, WatchProgress>?,
    val episode: Map<String, WatchProgress>?
)
