/*
 * Loads the top titles for a time frame, turns each raw entry into a Movie or TVShow by its type,
 * caches the list per time frame and passes it to showTop. An empty result for frame 7 calls
 * loadTop(30) while no top row exists. Otherwise an empty result or any failure hides the top
 * container only when no top row is shown, so a row that is already displayed is kept.
 */
package app.ui

import android.view.View
import com.google.gson.Gson
import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.TVShow
import app.network.RetrofitProvider
import java.io.IOException

suspend fun TopListLoader(activity: MainActivity, timeFrame: Int) {
    try {
        val token = activity.authToken ?: return
        val response = RetrofitProvider.getApiService().getTopTitles("Bearer $token", timeFrame)
        val body = response.body()

        if (!response.isSuccessful || body == null || !body.success)
            throw IOException("Risposta ${response.code()}")

        val items = body.data.orEmpty().sortedWith(ContentOrderer.orderByDisplayPosition())
        val gson = Gson()
        // Entries with no item, an unknown type or JSON that Gson cannot parse are dropped, so the
        // list can be shorter than the response.
        val topItems = items.mapNotNull { topItem ->
            val d = topItem.item ?: return@mapNotNull null
            try {
                when (topItem.type) {
                    "movie" -> gson.fromJson(d, Movie::class.java)
                    "tvshow" -> gson.fromJson(d, TVShow::class.java)
                    else -> null
                }
            } catch (_: Exception) {
                null
            }
        }
        activity.topCache[timeFrame] = topItems

        // Nothing for the 7 time frame yet: try the 30 one instead
        if (topItems.isEmpty() && timeFrame == 7 && activity.topRow == null) {
            activity.loadTop(30)
            return
        }

        if (topItems.isEmpty() && activity.topRow == null) {
            activity.topContainer.visibility = View.GONE
            return
        }

        activity.showTop(timeFrame, topItems)
    } catch (_: Exception) {
        if (activity.topRow == null) {
            activity.topContainer.removeAllViews()
            activity.topContainer.visibility = View.GONE
        }
    }
}
