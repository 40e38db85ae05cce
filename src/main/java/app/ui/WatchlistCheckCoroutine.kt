/*
 * Asks the server whether this show's id is a key in the watchlist's tvshow map and updates the
 * heart icon; on failed responses or exceptions isInWatchlist is left unchanged.
 */
package app.ui

import eu.welvofen.clodflix.TVShowDetailActivity
import eu.welvofen.clodflix.model.WatchlistResponse
import app.network.RetrofitProvider

private suspend fun TVShowDetailActivity.checkWatchlist() {
    try {
        val token = authToken ?: return
        val response = RetrofitProvider.getApiService().getWatchlist("Bearer $token")
        if (response.isSuccessful && response.body()?.success == true) {
            isInWatchlist = response.body()?.data?.tvshow?.containsKey(tvShow?.id?.toString()) == true
            updateHeartIcon()
        }
    } catch (_: Exception) {}
}
