/*
 * Calls the API for the show detail screen, building the bearer header once from the token. The
 * detail arrives as a one-shot Flow carrying a Result. The other calls are suspend functions that
 * return an empty value or false when a response body is missing; network exceptions are not
 * caught here and reach the caller.
 */
package eu.welvofen.clodflix

import app.continuewatching.ContinueWatchingRepository
import app.navigation.SimilarTitles
import app.network.RetrofitProvider
import eu.welvofen.clodflix.model.EpisodeId
import eu.welvofen.clodflix.model.TVShow
import eu.welvofen.clodflix.model.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The TV-show detail screen's server calls, for the signed-in user whose token it holds. */
class MovieRepository(private val token: String) {
    private val api = RetrofitProvider.getApiService()
    private val bearer = "Bearer $token"

    /** The show with its seasons, or the failure. */
    fun getTVShowDetail(id: Int): Flow<Result<TVShow>> = flow {
        // runCatching turns both network exceptions and the error() below into a failed Result, so
        // the flow emits a failure instead of throwing.
        val result = runCatching {
            val response = api.getTvShow(bearer, id)
            val show = response.body()?.data
            if (!response.isSuccessful || response.body()?.success != true || show == null) {
                // For example, a 404 answer becomes the message "Errore caricamento dettagli
                // (404)".
                error("Errore caricamento dettagli (${response.code()})")
            }
            show
        }
        emit(result)
    }

    /** The progress of each watched episode of the show, by (season, episode). */
    suspend fun getShowProgress(showId: Int): Map<Pair<Int, Int>, WatchProgress> {
        // When there is no continue-watching data at all, the result is an empty map.
        val progress = ContinueWatchingRepository.fetchContinueWatching(token) ?: return emptyMap()
        return progress.index.mapNotNull { (key, value) ->
            val id = EpisodeId.decode(key.toIntOrNull() ?: return@mapNotNull null)
            if (id.showId == showId) (id.season to id.episode) to value else null
        }.toMap()
    }

    /** Other shows of the show's first genre. */
    suspend fun getSimilarTVShows(id: Int): List<TVShow> {
        // The show is fetched again only for its genres. A missing body gives an empty list.
        val show = api.getTvShow(bearer, id).body()?.data ?: return emptyList()
        return SimilarTitles.loadRelated(id, token, show.genres).filterIsInstance<TVShow>()
    }

    /**
     * The watchlist's tvshow map is keyed by the id as a string. A missing body or missing map
     * gives false.
     */
    suspend fun isInWatchlist(id: Int): Boolean =
        api.getWatchlist(bearer).body()?.data?.tvshow?.containsKey(id.toString()) == true

    /**
     * Only the HTTP status is checked here; the body's success flag is not read.
     */
    suspend fun addToWatchlist(id: Int): Boolean = api.addToWatchlist(bearer, watchlistBody(id)).isSuccessful

    suspend fun removeFromWatchlist(id: Int): Boolean = api.removeFromWatchlist(bearer, watchlistBody(id)).isSuccessful

    private fun watchlistBody(id: Int) = hashMapOf<String, Any>("content_id" to id, "content_type" to "tvshow")
}
