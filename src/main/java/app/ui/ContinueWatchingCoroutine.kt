/*
 * Fetches the signed-in user's titles in progress and rebuilds the continue-watching container
 * around them. A success replaces the container's contents with one section holding a ribbon. Any
 * exception replaces them with an empty section that shows the error, and its retry action
 * launches this same function again in the activity's lifecycle scope.
 */
package app.ui

import android.view.View
import app.continuewatching.FetchContinueWatchingCoroutine
import app.ui.adapters.ContinueWatchingAdapter
import eu.welvofen.clodflix.MainActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** Fills the home screen's "Continua a guardare" row; with nothing in progress the row stays hidden. */
suspend fun ContinueWatchingCoroutine(activity: MainActivity) {
    // With no container or no token the function returns at once and leaves the screen untouched.
    val container = activity.continueContainer ?: return
    val token = activity.authToken ?: return
    try {
        // Any exception thrown by the fetch reaches the catch below.
        val items = coroutineScope { FetchContinueWatchingCoroutine(token) }
        // Clearing first lets a refresh or a retry replace the earlier section instead of adding a
        // second one.
        container.removeAllViews()
        if (items.isEmpty()) {
            container.visibility = View.GONE
            return
        }
        val section = activity.createSection("Continua a guardare")
        val row = activity.createRibbon()
        val adapter = ContinueWatchingAdapter(items, MainActivityDispatcher(activity, 10), 0)
        row.adapter = adapter
        row.setRealItemCount(items.size)
        activity.attachRail(row)
        // The activity keeps the new ribbon so that it can reach it later.
        activity.continueRow = row
        section.addView(row)
        section.clipChildren = false
        section.clipToPadding = false
        container.addView(section)
        container.visibility = View.VISIBLE
    } catch (e: Exception) {
        container.removeAllViews()
        val section = activity.createSection("Continua a guardare")
        container.addView(section)
        container.visibility = View.VISIBLE
        activity.showSectionError(section, e, "continua a guardare") {
            // The retry reads the container and the token afresh, so it returns without effect if
            // either one has become null.
            activity.lifecycleScope.launch { ContinueWatchingCoroutine(activity) }
        }
    }
}
