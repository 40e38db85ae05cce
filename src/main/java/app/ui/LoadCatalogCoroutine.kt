/*
 * Loads the catalog screen in order: clears both lists, fetches movies then shows page by page
 * through loadPaged, builds year filters from both, fetches genres, then applies filters and shows
 * totals. Any exception goes to showLoadError, and isLoading is reset in finally either way.
 */
package app.ui

import eu.welvofen.clodflix.CatalogActivity
import app.continuewatching.GenreCache
import app.network.RetrofitProvider

suspend fun CatalogActivity.loadCatalog() {
    try {
        // With no authToken it returns early, and finally still clears isLoading.
        val authToken = "Bearer " + (authToken ?: return)

        allMovies = emptyList()
        allTVShows = emptyList()

        statusText.text = "Caricamento..."

        // 1. Carica i Film
        loadPaged({ page -> fetchMoviesPage(authToken, page) }) { movies ->
            CatalogResultFunction(this, 2).invoke(movies)
        }

        // 2. Carica le Serie TV
        loadPaged({ page -> fetchTVShowsPage(authToken, page) }) { shows ->
            CatalogResultFunction(this, 3).invoke(shows)
        }

        // A show's "2015-2018" yields "2015"; years are deduplicated and sorted descending as
        // strings.
        val realYears = (
                allMovies.mapNotNull { it.year } +
                        allTVShows.mapNotNull { it.years?.split("-")?.firstOrNull()?.trim() }
                ).distinct().sortedDescending()

        setupYearFilters(realYears)

        // 3. Carica i Generi
        val gResponse = RetrofitProvider.getApiService().getGenres(authToken)
        // On failure allGenres keeps its prior value, yet setupGenreFilter still runs.
        if(gResponse.isSuccessful && gResponse.body()?.success == true) {
            allGenres = gResponse.body()?.data?.distinctBy { it.slug } ?: emptyList()
            GenreCache.saveGenres(this, allGenres)
        }
        setupGenreFilter()


        applyFiltersAndSort()
        statusText.text = "Totale: ${allMovies.size} film, ${allTVShows.size} serie"

    } catch(ex: Exception) { showLoadError(ex) }
    finally { isLoading = false }
}
