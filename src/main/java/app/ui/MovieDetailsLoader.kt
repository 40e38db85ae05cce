/*
 * Fetches the movie for the activity's movieId. On a successful response it stores the movie,
 * renders its details and then loads similar titles. Otherwise it shows a short error toast, and
 * any exception shows a long toast with the exception's message.
 */
package app.ui

import android.widget.Toast
import eu.welvofen.clodflix.DetailActivity
import eu.welvofen.clodflix.model.Movie
import app.network.RetrofitProvider

suspend fun MovieDetailsLoader(activity: DetailActivity) {
    try {
        // Without a token nothing is requested and no toast appears.
        val token = activity.authToken ?: return
        val response = RetrofitProvider.getApiService().getMovie("Bearer $token", activity.movieId)
        val body = response.body()
        if (response.isSuccessful && body != null && body.success) {
            activity.movie = body.data as Movie?
            activity.displayMovieDetail()
            activity.loadSimilar()
        } else {
            android.widget.Toast.makeText(
                activity,
                "Errore caricamento dettagli",
                android.widget.Toast.LENGTH_SHORT
            ).show()
        }
    } catch (e: Exception) {
        android.widget.Toast.makeText(activity, "Errore: ${e.message}", android.widget.Toast.LENGTH_LONG)
            .show()
    }
}
