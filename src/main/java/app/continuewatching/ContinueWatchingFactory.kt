package app.continuewatching

import app.network.RetrofitProvider
import app.ui.HtmlTextCleaner
import eu.welvofen.clodflix.model.ContinueWatchingItem
import eu.welvofen.clodflix.model.EpisodeId
import eu.welvofen.clodflix.model.WatchProgress

/**
 * Builds [ContinueWatchingItem]s from watch progress. Each item needs its
 * own detail fetch for its title and poster.
 */
internal object ContinueWatchingFactory {
    /**
     * Builds a single movie item. Returns null if the movie fetch fails,
     * so one bad item doesn't fail the whole list.
     */
    suspend fun buildMovieItem(token: String?, id: Int, progress: WatchProgress): ContinueWatchingItem? {
        return try {
            // A missing body or data returns null straight out of the try, just as a thrown
            // exception does.
            val movie = RetrofitProvider.getApiService().getMovie(token, id).body()?.data ?: return null
            ContinueWatchingItem(
                id = id,
                type = "movie",
                title = HtmlTextCleaner.stripHtml(movie.title),
                poster = movie.poster,
                watchedTime = progress.watchedTime,
                totalTime = progress.totalTime,
                percentage = progress.percentage,
                contentData = movie,
                lastUpdated = progress.lastUpdated,
                progressKeys = listOf(id)
            )
        } catch (e: Exception) {
            // This also swallows CancellationException, so a cancelled fetch yields null instead
            // of cancelling.
            null
        }
    }

    /**
     * Builds a TV item from the watch activity under [showId]: resolves the
     * episode to resume or to play next from the show's seasons. Returns
     * null on failure or when no such episode can be resolved.
     */
    suspend fun buildShowItem(showId: Int, token: String?, episodes: List<Pair<EpisodeId.Parts, WatchProgress>>): ContinueWatchingItem? {
        return try {
            val show = RetrofitProvider.getApiService().getTvShow(token, showId).body()?.data ?: return null
            // If two entries share the same season and episode, the later one wins.
            val progressByEpisode = episodes
                .associate { (parts, progress) ->
                    Pair(parts.season, parts.episode) to progress
                }
            val seasons = show.seasons.orEmpty()
            // With no progress there is nothing to resolve, so no item is built.
            val target = if (progressByEpisode.isEmpty()) null else findPlaybackTarget(seasons, progressByEpisode)
            // Only "resume" and "next episode" targets are listed here.
            val labeled = target?.takeIf {
                it.kind == TargetKind.RESUME ||
                        it.kind == TargetKind.NEXT
            }
            // watchedTime comes from the target's startTime. totalTime and percentage stay 0
            // unless a resumed episode has its own progress entry.
            labeled?.let {
                val episodeProgress = progressByEpisode[Pair(it.season, it.episode)]
                val isResume = it.kind == TargetKind.RESUME
                // lastUpdated is the latest timestamp across all the show's episodes, compared as
                // strings, with a missing value treated as "".
                ContinueWatchingItem(
                    id = showId,
                    type = "tvshow",
                    title = HtmlTextCleaner.stripHtml(show.title),
                    poster = show.poster,
                    watchedTime = it.startTime,
                    totalTime = if (isResume && episodeProgress != null) episodeProgress.totalTime else 0,
                    percentage = if (isResume && episodeProgress != null) episodeProgress.percentage else 0,
                    seasonNumber = it.season,
                    episodeNumber = it.episode,
                    contentData = show,
                    lastUpdated = episodes.maxOf { it.second.lastUpdated ?: "" },
                    // True when the resolved episode is the next one rather
                    // than one to resume.
                    isUpNext = !isResume,
                    // Encoded IDs of every episode with watch activity under this show.
                    progressKeys = episodes.map { EpisodeId.encode(it.first.showId, it.first.season, it.first.episode) }
                )
            }
        } catch (e: Exception) {
            // Any exception, cancellation included, becomes null and drops only this show.
            null
        }
    }
}
