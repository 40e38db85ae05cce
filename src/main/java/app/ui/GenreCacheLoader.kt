/*
 * Fetches the TV shows of one genre, sorts them by descending id, stores them under the genre's
 * slug in the activity's cache with a new timestamp, then redraws the genre ribbon on the UI
 * thread.
 */
package app.ui

import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.model.Genre
import app.network.RetrofitProvider

suspend fun GenreCacheLoader(activity: MainActivity, genre: Genre) {
    try {
        val token = activity.authToken ?: return
        val response = RetrofitProvider.getApiService().getGenreContent("Bearer $token", genre.slug, type = "tvshow")
        if (response.isSuccessful) {
            val tvshows = response.body()?.data?.tvshows.orEmpty().sortedWith(ContentOrderer.orderByIdDesc())
            activity.tvGenreCache[genre.slug] = tvshows
            activity.genreCacheTimestamp = System.currentTimeMillis()
            // A missing token, a failed response or any exception leaves both the cache and the
            // ribbon unchanged.
            activity.runOnUiThread {
                activity.updateContentRibbon(activity.tvGenreContentRV, tvshows)
            }
        }
    } catch (_: Exception) {
    }
}
