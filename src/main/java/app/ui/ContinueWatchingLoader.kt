package app.ui

import app.continuewatching.FetchContinueWatchingCoroutine
import eu.welvofen.clodflix.ProfileActivity
import eu.welvofen.clodflix.model.ContinueWatchingItem
import kotlinx.coroutines.coroutineScope

/** Loads the continue-watching list and shows up to five items, or the empty state when there are none or loading fails. */
class ContinueWatchingLoader(private val activity: ProfileActivity) {
    suspend fun run() {
        try {
            // Without a token nothing is shown, not even the empty state.
            val token = activity.authToken ?: return
            val continueWatching =
                coroutineScope { FetchContinueWatchingCoroutine(token) } as List<ContinueWatchingItem>
            if (continueWatching.isNotEmpty()) {
                // Only the first five items reach the screen; the rest of the fetched list is
                // dropped.
                activity.displayContinueWatching(continueWatching.take(5))
            } else {
                activity.showEmptyContinueWatching()
            }
        } catch (e: Exception) {
            // Any failure, including the cast of the fetch result, shows the empty state instead
            // of an error.
            activity.showEmptyContinueWatching()
        }
    }
}
