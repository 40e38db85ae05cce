/*
 * Sends a watchlist removal request for a movie or TV show and, on a successful response, posts a
 * profile refresh task to the UI thread; any exception posts an error toast task instead.
 */
package app.ui

import app.network.RetrofitProvider
import eu.welvofen.clodflix.ProfileActivity
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.TVShow

/** Removes a movie or TV show from the watchlist and updates the profile screen on success. */
class ContentStatusChecker(private val activity: ProfileActivity, private val content: Any) {
    suspend fun run() {
        try {
            // Without a token the method returns silently, with no request and no UI task.
            val authToken = activity.authToken ?: return
            val apiService = RetrofitProvider.getApiService()
            val requestBody = HashMap<String, Any>()
            // Content that is neither Movie nor TVShow returns before any request is made.
            when (content) {
                is Movie -> {
                    requestBody["content_id"] = content.id
                    requestBody["content_type"] = "movie"
                }
                is TVShow -> {
                    requestBody["content_id"] = content.id
                    requestBody["content_type"] = "tvshow"
                }
                else -> return
            }
            val result = apiService.removeFromWatchlist("Bearer $authToken", requestBody)
            // A non-successful response leaves the screen unchanged and shows no error.
            if (result.isSuccessful) {
                activity.runOnUiThread(ProfileWatchlistTask(activity, 2))
            }
        } catch (e: Exception) {
            activity.runOnUiThread(ErrorToastTask(activity, e, 1))
        }
    }
}
