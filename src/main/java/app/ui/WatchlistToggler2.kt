/*
 * Toggles the current TV show's watchlist membership based on the activity's isInWatchlist flag,
 * calling the remove or add endpoint with the show id and a tvshow content type. The flag, heart
 * icon and confirmation toast change only when the server call succeeds.
 */
package app.ui

import android.widget.Toast
import app.network.RetrofitProvider
import eu.welvofen.clodflix.TVShowDetailActivity
import eu.welvofen.clodflix.model.TVShow

/** Adds/removes the current show from the favorites (watchlist) and refreshes the heart icon. */
internal suspend fun WatchlistToggler2(activity: TVShowDetailActivity, show: TVShow) {
    try {
        val authToken = activity.authToken ?: return
        val bearer = "Bearer $authToken"
        val data = hashMapOf<String, Any>("content_id" to show.id, "content_type" to "tvshow")
        // The local flag decides the direction; a rejected response leaves the flag and icon as
        // they were, with no message.
        if (activity.isInWatchlist) {
            val resp = RetrofitProvider.getApiService().removeFromWatchlist(bearer, data)
            if (resp.isSuccessful) {
                activity.isInWatchlist = false
                activity.updateHeartIcon()
                Toast.makeText(activity, "Rimosso dai preferiti", Toast.LENGTH_SHORT).show()
            }
        } else {
            val resp = RetrofitProvider.getApiService().addToWatchlist(bearer, data)
            if (resp.isSuccessful) {
                activity.isInWatchlist = true
                activity.updateHeartIcon()
                Toast.makeText(activity, "\u2764 Aggiunto ai preferiti", Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        Toast.makeText(activity, "Errore: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
