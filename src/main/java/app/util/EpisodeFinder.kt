package app.util

import app.continuewatching.SortComparator
import eu.welvofen.clodflix.model.Episode
import eu.welvofen.clodflix.model.Season

object EpisodeFinder {
    /**
     * The episode after ([season], [episode]): the next of its season, else the first of the next
     * season that has episodes; null after the last one, or when the season is not there.
     */
    fun find(season: Int, episode: Int, seasons: List<Season>): Pair<Season, Episode>? {
        val sorted = seasons.sortedWith(SortComparator(3))
        val index = sorted.indexOfFirst { it.season_number == season }
        if (index < 0) return null
        sorted[index].episodes.sortedWith(SortComparator(5)).firstOrNull { it.episode_number > episode }
            ?.let { return sorted[index] to it }
        val nextSeason = sorted.drop(index + 1).firstOrNull { it.episodes.isNotEmpty() } ?: return null
        return nextSeason to nextSeason.episodes.sortedWith(SortComparator(5)).first()
    }
}
