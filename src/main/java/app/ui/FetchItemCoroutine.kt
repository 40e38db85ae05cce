package app.ui

import eu.welvofen.clodflix.CatalogActivity
import app.network.RetrofitProvider

// authToken already carries the "Bearer " prefix.
suspend fun CatalogActivity.fetchTVShowsPage(authToken: String, page: Int) =
    RetrofitProvider.getApiService().listTvShows(authToken, page, 60)

suspend fun CatalogActivity.fetchMoviesPage(authToken: String, page: Int) =
    RetrofitProvider.getApiService().listMovies(authToken, page, 60)
