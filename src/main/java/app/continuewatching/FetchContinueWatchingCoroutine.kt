package app.continuewatching

import app.network.RetrofitProvider
import eu.welvofen.clodflix.model.ContinueWatchingItem
import eu.welvofen.clodflix.model.EpisodeId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Returns the user's continue-watching list. Returns an empty list if the
 * request is unsuccessful or the response holds no usable data.
 *
 * Takes at most 15 movies and 15 shows and fetches the details of every
 * taken item in parallel.
 */
suspend fun CoroutineScope.FetchContinueWatchingCoroutine(token: String): List<ContinueWatchingItem> {
    // This prefixed string, not the raw token, is what the item builders later pass to getMovie
    // and getTvShow.
    val header = "Bearer $token"
    val CwResponse = RetrofitProvider.getApiService().getContinueWatching(header)
    val cw = CwResponse.body()?.data
    if (!CwResponse.isSuccessful || CwResponse.body() == null || !CwResponse.body()!!.success || cw == null) {
        return emptyList()
    }

    // Skips movies watched for under a minute, at 95% or more, or within ten minutes of the end.
    val movieEntries = (cw.movie ?: emptyMap()).mapNotNull { (k, v) -> k.toIntOrNull()?.let { it to v } }
        .filter { (_, p) ->
            p.watchedTime >= 60
                    && p.percentage < 95
                    && !(p.totalTime > 0 && (p.totalTime - p.watchedTime) < 600)
        }
        .sortedByDescending { (_, p) -> p.lastUpdated ?: "" }
        .take(15)

    // Fetch movie details in parallel.
    val movieItems = movieEntries.map { (id, p) -> async { ContinueWatchingMovieCoroutine(header, id, p) } }

    // Keys that are not integers are dropped. Unlike movies, episodes get no progress filter, so
    // finished episodes still count toward a show's recency.
    val episodeEntries = (cw.episode ?: emptyMap()).mapNotNull { (k, v) -> k.toIntOrNull()?.let { it to v } }
        .map { (encoded, p) -> EpisodeId.decode(encoded) to p }

    /**
     * Groups episode progress by show -- one entry per show that has any watch
     * activity at all, not just in-progress episodes -- capped at 15 shows.
     */
    val showEntries = episodeEntries
        .groupBy { (parts, _) -> parts.showId }
        .entries
        .sortedByDescending { (_, eps) -> eps.maxOf { (_, p) -> p.lastUpdated ?: "" } }
        .take(15)

    // Both builders turn failures into null, so one failing fetch does not cancel its sibling
    // async jobs.
    val showItems = showEntries.map { (showId, eps) -> async { ContinueWatchingShowCoroutine(header, showId, eps) } }

    // The result holds at most 30 items, 15 movies plus 15 shows. lastUpdated is compared as a
    // string.
    return (movieItems + showItems)
        .awaitAll()
        .filterNotNull()
        .sortedByDescending { it.lastUpdated }
}
