package app.ui

import eu.welvofen.clodflix.CatalogActivity
import app.network.RetrofitProvider

// authToken already carries the "Bearer " prefix.
suspend fun CatalogActivity.fetchTVShowsPage(authToken: String, page: Int) =
    RetrofitProvider.apiService.listTvShows(authToken, page, 60)
