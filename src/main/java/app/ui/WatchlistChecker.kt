/*
 * Reads the user's watchlist and marks the detail screen's movie as saved when its id, as a
 * string, is a key of the watchlist's movie map, then refreshes the heart icon.
 */
package app.ui

import eu.welvofen.clodflix.DetailActivity
import app.network.RetrofitProvider

suspend fun WatchlistChecker(activity: DetailActivity) {
    try {
        val token = activity.authToken ?: return
        val response = RetrofitProvider.getApiService().getWatchlist("Bearer $token")
        val body = response.body()
        if (response.isSuccessful && body != null && body.success) {
            val data = body.data
            activity.isInWatchlist =
                activity.movie?.id?.toString()?.let { data?.movie?.containsKey(it) } == true
            activity.updateHeartIcon()
        }
    } catch (_: Exception) {
    }
}
