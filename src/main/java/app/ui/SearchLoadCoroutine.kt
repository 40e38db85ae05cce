package app.ui

import app.network.RetrofitProvider
import com.google.gson.Gson
import eu.welvofen.clodflix.SearchActivity
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.TVShow

/**
 * Searches the catalog for [query]. The answer's movies and tvshows arrive as plain maps and are
 * read back into Movie and TVShow; then the filters are rebuilt and applied, or the empty text shows.
 */
suspend fun SearchLoadCoroutine(activity: SearchActivity, query: String) {
    try {
        val response = RetrofitProvider.getApiService().search("Bearer ${activity.authToken}", query)
        val data = response.body()?.data
        if (!response.isSuccessful || response.body()?.success != true || data == null) {
            activity.showNoResults("Errore nella ricerca")
            return
        }
        val gson = Gson()
        activity.allMovies = gson.fromJson<List<Movie>>(gson.toJsonTree(data["movies"].orEmpty()), MovieListType().type)
        activity.allTVShows = gson.fromJson<List<TVShow>>(gson.toJsonTree(data["tvshows"].orEmpty()), TVShowListType().type)
        if (activity.allMovies.isEmpty() && activity.allTVShows.isEmpty()) {
            activity.showNoResults("Nessun risultato per \"$query\"")
            return
        }
        activity.setupFilters()
        activity.applyFiltersAndSort()
    } catch (e: Exception) {
        activity.showNoResults("Errore: ${e.message}")
    }
}
