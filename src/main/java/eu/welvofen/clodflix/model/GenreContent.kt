/*
 * Groups a genre's movies and TV shows; either list may be null.
 */
package eu.welvofen.clodflix.model

data class GenreContent(
    val movies: List<Movie>?,
    val tvshows: List<TVShow>?
)
