/*
 * Fetches one genre's movies and TV shows, reporting progress and failures in the activity's
 * status text, and passes both lists to the activity's filter step only after a successful
 * response.
 */
package app.ui

import app.network.RetrofitProvider
import eu.welvofen.clodflix.CatalogActivity
import eu.welvofen.clodflix.model.TVShow

/** Fetches one genre's movies + TV shows and hands them to the filter pipeline. */
internal suspend fun GenreLoader(activity: CatalogActivity, genre: String) {
    try {
        // Without a token nothing is requested and the status text is left unchanged.
        val authToken = activity.authToken ?: return

        activity.statusText.text = "Caricamento genere..."

        val response = RetrofitProvider.getApiService().getGenreContent("Bearer $authToken", genre, perPage = 500)
        if (!response.isSuccessful || response.body()?.success != true) {
            activity.statusText.text = "Errore caricamento genere"
            return
        }

        val data = response.body()?.data
        val movies = data?.movies ?: emptyList()
        val tvShows: List<TVShow> = data?.tvshows ?: emptyList()

        activity.applyFiltersOnGenreContent(movies, tvShows)

    } catch (e: Exception) {
        activity.statusText.text = "Errore: ${e.message}"
    }
}
