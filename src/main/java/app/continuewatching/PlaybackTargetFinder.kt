package app.continuewatching

import eu.welvofen.clodflix.model.Season
import eu.welvofen.clodflix.model.WatchProgress

/**
 * The episode that a show's smart play button and its continue-watching card start from. The most
 * recently watched episode is resumed while unfinished; once finished (95% or more) the next one,
 * across seasons, starts from the beginning, and after the last episode the show is rewatched from
 * its first. With no progress the show starts at its first episode; with no episodes there is none.
 */
fun findPlaybackTarget(seasons: List<Season>, progress: Map<Pair<Int, Int>, WatchProgress>): PlaybackTarget? {
    val episodes = seasons.sortedWith(SortComparator(3)).flatMap { season ->
        season.episodes.sortedWith(SortComparator(5)).map { season.season_number to it.episode_number }
    }
    val first = episodes.firstOrNull() ?: return null
    val last = progress.entries.maxByOrNull { it.value.lastUpdated ?: "" }
    val index = if (last == null) -1 else episodes.indexOf(last.key)
    if (last == null || index < 0) return PlaybackTarget(first.first, first.second, 0, TargetKind.START)
    if (last.value.percentage < 95) {
        return PlaybackTarget(last.key.first, last.key.second, last.value.watchedTime, TargetKind.RESUME)
    }
    val next = episodes.getOrNull(index + 1)
        ?: return PlaybackTarget(first.first, first.second, 0, TargetKind.REWATCH)
    return PlaybackTarget(next.first, next.second, 0, TargetKind.NEXT)
}
