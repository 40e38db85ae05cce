/*
 * Fetches one show's detail by the activity's show id, stores it on the activity, then displays it
 * and starts the similar-titles load; failures are reported by toast.
 */
package app.ui

import android.widget.Toast
import app.network.RetrofitProvider
import eu.welvofen.clodflix.TVShowDetailActivity
import kotlinx.coroutines.CancellationException

/** Fetches the show detail and then renders it and kicks off "similar". */
internal suspend fun TVShowDetailLoader(activity: TVShowDetailActivity) {
    try {
        // No token means no request and no toast.
        val authToken = activity.authToken ?: return
        val response = RetrofitProvider.getApiService().getTvShow("Bearer $authToken", activity.tvShowId)
        if (response.isSuccessful && response.body()?.success == true) {
            activity.tvShow = response.body()?.data
            activity.displayTVShowDetail()
            activity.loadSimilar()
        } else Toast.makeText(activity, "Errore caricamento dettagli", Toast.LENGTH_SHORT).show()
    } catch (e: CancellationException) {
        // Cancellation is rethrown rather than shown as an error toast.
        throw e
    } catch (e: Exception) {
        Toast.makeText(activity, "Errore: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
