/*
 * Fetches the watchlist, then loads each listed movie and TV show one request at a time and hands
 * the collected objects to a DispatchTask on the UI thread. Any exception posts a profile
 * watchlist task instead.
 */
package app.ui

import app.network.RetrofitProvider
import eu.welvofen.clodflix.ProfileActivity
import eu.welvofen.clodflix.model.ApiResponse
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.TVShow
import eu.welvofen.clodflix.model.WatchlistResponse

/** Loads the watchlist, then fetches the full details of every movie and TV show in it. */
class WatchlistLoader(private val activity: ProfileActivity) {
    suspend fun run() {
        try {
            val authToken = activity.authToken ?: return
            val api = RetrofitProvider.getApiService()
            val result = api.getWatchlist("Bearer $authToken")
            val watchlistResponse = result.body() as WatchlistResponse?
            if (result.isSuccessful && watchlistResponse != null && watchlistResponse.success) {
                val items = mutableListOf<Any>()
                // Map keys serve as ids. A non-numeric key throws in toInt, which discards every
                // item gathered so far. Movies are added before TV shows.
                watchlistResponse.data?.movie?.keys?.forEach { movieId ->
                    val movieResult = api.getMovie("Bearer $authToken", movieId.toInt())
                    // An item whose fetch fails or returns no data is skipped without an error.
                    val movie = (movieResult.body() as ApiResponse<*>?)?.data as Movie?
                    if (movieResult.isSuccessful && movie != null) items.add(movie)
                }
                watchlistResponse.data?.tvshow?.keys?.forEach { tvShowId ->
                    val tvShowResult = api.getTvShow("Bearer $authToken", tvShowId.toInt())
                    val tvShow = (tvShowResult.body() as ApiResponse<*>?)?.data as TVShow?
                    if (tvShowResult.isSuccessful && tvShow != null) items.add(tvShow)
                }
                activity.runOnUiThread(DispatchTask(items, 2, activity))
            }
        } catch (e: Exception) {
            activity.runOnUiThread(ProfileWatchlistTask(activity, 0))
        }
    }
}
