/*
 * Decides from the continue-watching entry whether the detail screen offers to resume the title,
 * and sets the play and restart buttons to match.
 */
package app.ui

import android.view.View
import app.continuewatching.ContinueWatchingRepository
import eu.welvofen.clodflix.DetailActivity

suspend fun ResumePositionLoader(
    profileId: String,
    activity: DetailActivity,
    movieId: Int
) {
    val response = ContinueWatchingRepository.fetchContinueWatching(profileId) ?: return
    val entry = response.lookup[movieId.toString()]
    // Resuming applies only after at least 60 watched, below 95 percent, and with at least 600
    // left unless the total is unknown (<= 0). For example, 3000 of 3500 leaves 500 and is
    // rejected.
    activity.resumeAt = if (entry != null
        && entry.watchedTime >= 60
        && entry.percentage < 95
        && (entry.totalTime <= 0 || (entry.totalTime - entry.watchedTime) >= 600)
    ) entry.watchedTime else null

    val pos = activity.resumeAt
    if (pos != null) {
        // For example, 3725 gives 1:02:05 and 125 gives 2:05.
        val total = if (pos < 0) 0 else pos
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        val label = if (h > 0) String.format("%d:%02d:%02d", h, m, s)
        else String.format("%d:%02d", m, s)
        activity.playButton.text = "▶  Riprendi da $label"
        activity.restartButton.visibility = View.VISIBLE
    } else {
        activity.playButton.text = "▶  Guarda"
        activity.restartButton.visibility = View.GONE
    }
}
