/*
 * Delegates one show entry to the factory, which returns null when the fetch fails or no resume or
 * next episode resolves.
 */
package app.continuewatching

import eu.welvofen.clodflix.model.ContinueWatchingItem
import eu.welvofen.clodflix.model.EpisodeId
import eu.welvofen.clodflix.model.WatchProgress

/** Coroutine wrapper around [ContinueWatchingFactory.buildShowItem]. */
suspend fun ContinueWatchingShowCoroutine(token: String?, showId: Int, episodes: List<Pair<EpisodeId.Parts, WatchProgress>>): ContinueWatchingItem? {
    // The factory takes showId first, so the arguments are reordered here.
    return ContinueWatchingFactory.buildShowItem(showId, token, episodes)
}
