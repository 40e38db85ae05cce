/*
 * Loads continue-watching data, keeps only entries for this show and stores them in showProgress
 * keyed by (season, episode), then refreshes the play button. If the play target names a season
 * the user hasn't picked and is neither START nor REWATCH, it switches to that season's tab once;
 * otherwise it redraws the current episode list.
 */
package app.ui

import eu.welvofen.clodflix.TVShowDetailActivity
import eu.welvofen.clodflix.model.EpisodeId
import eu.welvofen.clodflix.model.WatchProgress
import app.continuewatching.ContinueWatchingRepository
import app.continuewatching.TargetKind

private suspend fun TVShowDetailActivity.loadWatchProgress(token: String, showId: Int) {
    val index = ContinueWatchingRepository.fetchContinueWatching(token) ?: return

    val perEpisode = mutableListOf<Pair<Pair<Int, Int>, WatchProgress>>()
    for ((key, progress) in index.index) {
        // Keys that aren't integers or don't decode are skipped.
        val obfId = key.toIntOrNull() ?: continue
        val id = EpisodeId.decode(obfId) ?: continue
        if (id.showId != showId) continue
        perEpisode.add((id.season to id.episode) to progress)
    }
    showProgress = perEpisode.associate { it.first to it.second }
    updatePlayButton()

    val playSeason = playTarget?.season
    val playSeasonIndex = tvShow?.seasons?.indexOfFirst { it.season_number == playSeason } ?: -1
    if (!seasonChosenByUser &&
        playSeason != null &&
        playTarget?.kind != TargetKind.START &&
        playTarget?.kind != TargetKind.REWATCH &&
        playSeasonIndex >= 0) {
        seasonChosenByUser = true
        selectSeasonTab(playSeasonIndex)
        return
    }
    // Stessa stagione: aggiorna solo le barre degli episodi visibili.
    currentEpisodeAdapter?.notifyDataSetChanged()
}
