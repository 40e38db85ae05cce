package app.ui

import app.network.RetrofitProvider
import app.util.EpisodeFinder
import eu.welvofen.clodflix.PlayerActivity
import eu.welvofen.clodflix.model.Episode

/**
 * Finds the episode following [currentEpisode] via a detail re-fetch, and stores it
 * on [PlayerActivity]. Best-effort: any failure leaves the activity's next-episode
 * fields untouched.
 */
suspend fun PlayerActivity.lookupNextEpisode(authToken: String, currentEpisode: Episode) {
    try {
        val response = RetrofitProvider.getApiService().getTvShow("Bearer $authToken", showId)
        val tvShowData = response.body()
        val tvShow = tvShowData?.data
        if (tvShow != null) {
            val seasonList = tvShow.seasons ?: emptyList()
            val result = EpisodeFinder.find(seasonNumber, currentEpisode.episode_number, seasonList)
            if (result != null) {
                nextSeasonNumber = result.first.season_number
                nextSeasonEpisodes = result.first.episodes
                nextEpisode = result.second
            }
        }
    } catch (e: Exception) {
        // Silent: the next-episode fields stay unchanged
    }
}
