/*
 * Sends one progress record for the player's current content with the given times and percentage,
 * using the passed token instead of reading one from the activity.
 */
package app.ui

import app.network.RetrofitProvider
import eu.welvofen.clodflix.PlayerActivity

/** Reports the watched time, total time and completion percentage of the current content. */
class WatchProgressReporter(
    private val activity: PlayerActivity,
    private val watchedTime: Long,
    private val totalTime: Long,
    private val percentage: Int,
    private val authToken: String
) {
    suspend fun run() {
        try {
            val api = RetrofitProvider.getApiService()
            val payload = HashMap<String, Any>().apply {
                put("content_id", activity.contentId)
                put("content_type", activity.contentType)
                // Both times are sent as Int values converted from the Long fields.
                put("watched_time", watchedTime.toInt())
                put("total_time", totalTime.toInt())
                put("percentage", percentage)
            }
            // The response is not checked, so a rejected save goes unnoticed, just as an exception
            // does.
            api.saveProgress("Bearer $authToken", payload)
        } catch (e: Exception) {
            // failures are ignored
        }
    }
}
