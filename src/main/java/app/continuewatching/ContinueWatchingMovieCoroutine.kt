/*
 * Delegates one movie entry to the factory; a failed or empty fetch yields null.
 */
package app.continuewatching

import eu.welvofen.clodflix.model.ContinueWatchingItem
import eu.welvofen.clodflix.model.WatchProgress

/** Coroutine wrapper around [ContinueWatchingFactory.buildMovieItem]. */
suspend fun ContinueWatchingMovieCoroutine(token: String?, id: Int, progress: WatchProgress): ContinueWatchingItem? {
    // The token passes through unchanged, so callers supply the full header.
    return ContinueWatchingFactory.buildMovieItem(token, id, progress)
}
