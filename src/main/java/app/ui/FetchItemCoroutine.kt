package app.ui

import eu.welvofen.clodflix.CatalogActivity
import app.network.RetrofitProvider
import eu.welvofen.clodflix.model.GenreContent
import eu.welvofen.clodflix.model.PaginatedResponse
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

// authToken already carries the "Bearer " prefix.
suspend fun CatalogActivity.fetchTVShowsPage(authToken: String, page: Int) =
    RetrofitProvider.getApiService().listTvShows(authToken, page, 60)

suspend fun CatalogActivity.fetchMoviesPage(authToken: String, page: Int) =
    RetrofitProvider.getApiService().listMovies(authToken, page, 60)

/** One page of a genre's movies or shows ([pick]), in the shape of the catalog's other pages. */
suspend fun <T> CatalogActivity.fetchGenrePage(
    authToken: String, slug: String, page: Int, type: String, pick: (GenreContent) -> List<T>?
): Response<PaginatedResponse<T>> {
    val response = RetrofitProvider.getApiService().getGenreContent(authToken, slug, page, 60, type)
    val body = response.body()
    if (!response.isSuccessful) return Response.error(response.code(), response.errorBody() ?: "".toResponseBody())
    return Response.success(PaginatedResponse(body?.success == true, body?.data?.let(pick).orEmpty(), body?.pagination))
}
