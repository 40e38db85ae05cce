/*
 * Builds the home screen's ongoing TV shows rail from the first page of up to 50 shows, keeping
 * only those flagged ongoing. Unlike the new-seasons rail, a failure leaves a visible titled
 * section holding an error whose retry action calls MainSupplier.
 */
package app.ui

import android.view.View
import app.network.RetrofitProvider
import app.ui.adapters.TvShowAdapter
import eu.welvofen.clodflix.MainActivity
import java.io.IOException

/**
 * "TV shows in progress" rail. Keeps only shows with ongoing == true;
 * on error the section shows an error with a retry action.
 */
internal suspend fun OngoingLoader(activity: MainActivity) {
    try {
        val authToken = activity.authToken ?: return
        val response = RetrofitProvider.getApiService().listOngoingTvShows("Bearer $authToken", 1, 50)
        // A non-success response is thrown as an IOException so it reaches the same error section
        // as network failures.
        if (!response.isSuccessful || response.body()?.success != true) throw IOException("Risposta ${response.code()}")
        val ongoing = (response.body()?.data ?: emptyList()).filter { it.ongoing == true }
        // Old views are cleared before the empty check, so an empty result also removes a
        // previously shown rail.
        activity.ongoingContainer.removeAllViews()
        if (ongoing.isEmpty()) {
            activity.ongoingContainer.visibility = View.GONE
            return
        }
        val section = activity.createSection("Serie TV in corso")
        val adapter = TvShowAdapter(ongoing, null, MainActivityDispatcher(activity, 15), 4)
        val rv = activity.createRibbon()
        rv.setAdapter(adapter)
        rv.setRealItemCount(adapter.shows.size)
        activity.attachRail(rv)
        section.addView(rv)
        section.setClipChildren(false); section.setClipToPadding(false)
        activity.ongoingContainer.addView(section)
        activity.ongoingContainer.visibility = View.VISIBLE
    } catch (e: Exception) {
        activity.ongoingContainer.removeAllViews()
        val section = activity.createSection("Serie TV in corso")
        activity.ongoingContainer.addView(section)
        activity.ongoingContainer.visibility = View.VISIBLE
        activity.showSectionError(section, e, "le serie in corso") { MainSupplier(activity, 4).invoke() }
    }
}
