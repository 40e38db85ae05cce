/*
 * Deletes saved progress for one continue-watching item by sending one removal request per
 * progress key, then posts a single profile refresh task if at least one request succeeded; an
 * exception posts an error toast task instead.
 */
package app.ui

import app.network.RetrofitProvider
import eu.welvofen.clodflix.ProfileActivity
import eu.welvofen.clodflix.model.ContinueWatchingItem

/** Removes every progress entry of a continue-watching item; TV show progress is removed as episodes. */
class ContinueWatchingSync(
    private val activity: ProfileActivity,
    private val item: ContinueWatchingItem
) {
    suspend fun run() {
        try {
            val authToken = activity.authToken ?: return
            val rawProgressKeys = item.progressKeys
            // An item with no progress keys falls back to its own id, so one request is still
            // sent.
            val progressKeys = if (rawProgressKeys.isEmpty()) listOf(item.id) else rawProgressKeys
            val apiService = RetrofitProvider.getApiService()
            val contentType = if (item.type == "tvshow") "episode" else "movie"
            var anyDeleted = false
            // Requests run one after another, and an exception skips the keys after it; with keys
            // a and b, a failing and b succeeding still triggers the refresh.
            progressKeys.forEach { progressId ->
                val requestBody = HashMap<String, Any>().apply {
                    put("content_id", progressId)
                    put("content_type", contentType)
                }
                val result = apiService.removeProgress("Bearer $authToken", requestBody)
                if (result.isSuccessful) anyDeleted = true
            }
            if (anyDeleted) {
                activity.runOnUiThread(ProfileWatchlistTask(activity, 1))
            }
        } catch (e: Exception) {
            activity.runOnUiThread(ErrorToastTask(activity, e, 0))
        }
    }
}
