/*
 * Builds the home screen's new-seasons rail: it requests the first page of up to 20 new-season TV
 * shows, keeps those whose season number is above 1, and wraps them in a titled section inside the
 * activity's container. Any failure, including a rejected response turned into an exception,
 * empties and hides the container instead of showing an error.
 */
package app.ui

import android.view.View
import app.network.RetrofitProvider
import app.ui.adapters.TvShowAdapter
import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.model.TVShow
import java.io.IOException

/**
 * "New seasons" rail: TV shows with new_season_number > 1.
 * The rail is hidden on error.
 */
internal suspend fun NewSeasonsLoader(activity: MainActivity) {
    try {
        val authToken = activity.authToken ?: return
        val response = RetrofitProvider.getApiService().listNewSeasonTvShows("Bearer $authToken", 1, 20)
        if (!response.isSuccessful || response.body()?.success != true) throw IOException("Risposta ${response.code()}")
        // A null season number counts as 0, so such shows are dropped; for example, seasons 1, 2
        // and null leave only the season-2 show.
        val shows = (response.body()?.data ?: emptyList())
            .filter { (it.new_season_number ?: 0) > 1 }
        activity.newSeasonsContainer.removeAllViews()
        if (shows.isEmpty()) { activity.newSeasonsContainer.visibility = View.GONE; return }
        val section = activity.createSection("Nuove stagioni")
        val adapter = TvShowAdapter(shows, { show: TVShow -> show.new_season_number?.toString() }, MainActivityDispatcher(activity, 14), 2)
        val rv = activity.createRibbon()
        rv.setAdapter(adapter)
        rv.setRealItemCount(adapter.shows.size)
        activity.attachRail(rv)
        section.addView(rv)
        section.setClipChildren(false); section.setClipToPadding(false)
        activity.newSeasonsContainer.addView(section)
        activity.newSeasonsContainer.visibility = View.VISIBLE
    } catch (e: Exception) {
        activity.newSeasonsContainer.removeAllViews()
        activity.newSeasonsContainer.visibility = View.GONE
    }
}
