/*
 * Fetches one genre's movies, orders them by descending id, caches them in movieGenreCache under
 * the genre slug and shows them in the genre ribbon on the UI thread.
 */
package app.ui

import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.model.Genre
import eu.welvofen.clodflix.model.GenreContentResponse
import app.network.RetrofitProvider

suspend fun MainActivity.loadGenreMovies(genre: Genre) {
    try {
        val token = authToken ?: return
        val response = RetrofitProvider.getApiService().getGenreContent("Bearer $token", genre.slug, type = "movie")
        if (response.isSuccessful) {
            val movies = response.body()?.data?.movies?.sortedWith(ContentOrderer.orderByIdDesc()) ?: emptyList()
            movieGenreCache[genre.slug] = movies
            // A single timestamp covers every slug, so it records whichever genre loaded last.
            genreCacheTimestamp = System.currentTimeMillis()
            runOnUiThread {
                updateContentRibbon(movieGenreContentRV, movies)
            }
        }
    } catch (_: Exception) { }
}
