/*
 * Flips a movie's watchlist membership on DetailActivity. It calls the remove or add endpoint
 * according to isInWatchlist, sending the movie id with content_type "movie" under a Bearer
 * header. The flag, heart icon and toast change only on a successful response. An unsuccessful
 * response changes nothing and shows nothing, while a thrown exception becomes an error toast.
 */
package app.ui

import android.widget.Toast
import app.network.RetrofitProvider
import eu.welvofen.clodflix.DetailActivity
import eu.welvofen.clodflix.model.Movie

/**
 * Adds or removes the currently-shown movie to/from the user's watchlist, then
 * refreshes the heart icon and toasts the outcome.
 */
suspend fun DetailActivity.toggleWatchlist(movie: Movie) {
    try {
        // With no token it returns before any request and shows no toast.
        val token = authToken ?: return
        val api = RetrofitProvider.getApiService()
        val authHeader = "Bearer $token"
        val contentData = HashMap<String, Any>().apply {
            put("content_id", movie.id)
            put("content_type", "movie")
        }
        if (isInWatchlist) {
            // Remove from watchlist
            val result = api.removeFromWatchlist(authHeader, contentData)
            if (result.isSuccessful) {
                isInWatchlist = false
                updateHeartIcon()
                Toast.makeText(this, "Rimosso dai preferiti", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Add to watchlist
            val result = api.addToWatchlist(authHeader, contentData)
            if (result.isSuccessful) {
                isInWatchlist = true
                updateHeartIcon()
                Toast.makeText(this, "❤ Aggiunto ai preferiti", Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        Toast.makeText(this, "Errore: " + e.message, Toast.LENGTH_SHORT).show()
    }
}
