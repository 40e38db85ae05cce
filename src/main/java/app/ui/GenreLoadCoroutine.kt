package app.ui

import app.continuewatching.GenreCache
import app.network.RetrofitProvider
import eu.welvofen.clodflix.MainActivity

/** Loads the genres, keeps them for a day and rebuilds the home screen's two category sections. */
suspend fun GenreLoadCoroutine(activity: MainActivity) {
    try {
        val token = activity.authToken ?: return
        val response = RetrofitProvider.getApiService().getGenres("Bearer $token")
        val genres = response.body()?.data
        // A failed load keeps the sections built from the cache.
        if (!response.isSuccessful || response.body()?.success != true || genres.isNullOrEmpty()) return
        GenreCache.saveGenres(activity, genres)
        activity.genres = genres
        activity.buildCategorySections()
    } catch (_: Exception) {
    }
}
