package app.continuewatching

import app.network.RetrofitProvider

/**
 * Fetches the user's watch-history progress maps.
 */
internal object ContinueWatchingRepository {
    /**
     * Returns both progress maps (movie key -> progress, episode key
     * -> progress), or null if the request fails or the response holds no
     * usable data.
     */
    suspend fun fetchContinueWatching(token: String?): MapPair? {
        return try {
            // A null token is interpolated as the literal text "Bearer null".
            val response = RetrofitProvider.getApiService().getContinueWatching("Bearer $token")
            val cwResponse = response.body()
            val cw = cwResponse?.data
            if (!response.isSuccessful || cwResponse == null || !cwResponse.success || cw == null) {
                null
            } else {
                // Missing maps become empty, so a non-null result can still hold two empty maps.
                MapPair(
                    cw.movie.orEmpty(),
                    cw.episode.orEmpty()
                )
            }
        } catch (e: Exception) {
            // Network and parsing errors are reported the same way as an unsuccessful response.
            null
        }
    }
}
