/*
 * Loads titles related to a show by its id and genres and renders them as a section in the detail
 * activity, wiring click, focus and down-key handling; any failure other than cancellation hides
 * the section.
 */
package app.ui

import android.view.View
import app.navigation.SimilarTitles
import eu.welvofen.clodflix.TVShowDetailActivity
import eu.welvofen.clodflix.model.TVShow
import kotlinx.coroutines.CancellationException

/** Loads and presents titles similar to this show. */
internal suspend fun SimilarShowsLoader(authToken: String, show: TVShow, activity: TVShowDetailActivity) {
    try {
        val items = SimilarTitles.loadRelated(
            mediaId = show.id,
            token = authToken,
            genres = show.genres
        )
        // Attached only once, so repeated loads do not add the container twice.
        if (activity.similarContainer.parent == null) {
            activity.contentLayout.addView(activity.similarContainer)
        }
        SimilarTitles.addSimilarSection(
            activity = activity, container = activity.similarContainer, items = items,
            onItemClick = { TVShowItemOpener(activity, 1).invoke(it) },
            onItemFocus = { TVShowItemOpener(activity, 2).invoke(it) },
            onDown = { activity.navRail.focusSelectedItem() }
        )
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation is not swallowed by the catch-all below.
        throw e
    } catch (e: Exception) {
        activity.similarContainer.visibility = View.GONE
    }
}
