/*
 * Declares the app's server endpoints as Retrofit suspend functions, so each must be called from a
 * coroutine. Each returns the raw Response: an HTTP error status comes back as an unsuccessful
 * response instead of throwing, while network and parsing failures still throw. The loaders shown
 * pass "Bearer " plus the token, and read data only after checking both isSuccessful and the
 * body's success flag.
 */
package app.network

import eu.welvofen.clodflix.model.ApiResponse
import eu.welvofen.clodflix.model.AuthResponse
import eu.welvofen.clodflix.model.ContinueWatchingResponse
import eu.welvofen.clodflix.model.GenreContentResponse
import eu.welvofen.clodflix.model.GenreResponse
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.PaginatedResponse
import eu.welvofen.clodflix.model.TVShow
import eu.welvofen.clodflix.model.TopResponse
import eu.welvofen.clodflix.model.WatchlistResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each path is relative to the base URL set in ClientProvider, which must end in "/". Every method
 * except login takes the complete "Authorization" header value from the caller.
 */
interface ApiService {
    /**
     * The credentials map becomes the request body, and no Authorization header is sent, so this
     * is the one call made without a token.
     */
    @POST("auth") suspend fun login(@Body credentials: Map<String, String>): Response<AuthResponse>
    /**
     * Each entry is untyped: FeaturedContentCoroutine re-reads it as a (type, id) HeroOrderItem
     * and fetches the title through getMovie or getTvShow, which makes one extra request per
     * entry.
     */
    @GET("featured") suspend fun getFeatured(@Header("Authorization") authHeader: String?): Response<ApiResponse<List<Any>>>
    @GET("movies") suspend fun listMovies(@Header("Authorization") authHeader: String?, @Query("page") page: Int, @Query("per_page") perPage: Int): Response<PaginatedResponse<Movie>>
    @GET("movie/{id}") suspend fun getMovie(@Header("Authorization") authHeader: String?, @Path("id") id: Int): Response<ApiResponse<Movie>>
    @GET("tvshows") suspend fun listTvShows(@Header("Authorization") authHeader: String?, @Query("page") page: Int, @Query("per_page") perPage: Int): Response<PaginatedResponse<TVShow>>
    /**
     * Shares the tvshows path with listTvShows: the ongoing flag goes as an integer query
     * parameter, and no page parameter is sent.
     */
    @GET("tvshows") suspend fun listOngoingTvShows(@Header("Authorization") authHeader: String?, @Query("ongoing") ongoing: Int, @Query("per_page") perPage: Int): Response<PaginatedResponse<TVShow>>
    @GET("tvshows") suspend fun listNewSeasonTvShows(@Header("Authorization") authHeader: String?, @Query("new_seasons") newSeasons: Int, @Query("per_page") perPage: Int): Response<PaginatedResponse<TVShow>>
    @GET("tvshow/{id}") suspend fun getTvShow(@Header("Authorization") authHeader: String?, @Path("id") id: Int): Response<ApiResponse<TVShow>>
    /**
     * The data map is read by the keys "movies" and "tvshows", whose untyped lists
     * SearchLoadCoroutine converts to Movie and TVShow through Gson.
     */
    @GET("search") suspend fun search(@Header("Authorization") authHeader: String?, @Query("q") query: String): Response<ApiResponse<Map<String, List<Any>>>>
    @GET("continue-watching") suspend fun getContinueWatching(@Header("Authorization") authHeader: String?): Response<ContinueWatchingResponse>
    /**
     * The caller sets the body's keys, and the reply's data comes back as an untyped map.
     */
    @POST("save-progress") suspend fun saveProgress(@Header("Authorization") authHeader: String?, @Body body: HashMap<String, Any>): Response<ApiResponse<HashMap<String, Any>>>
    @POST("remove-progress") suspend fun removeProgress(@Header("Authorization") authHeader: String?, @Body body: HashMap<String, Any>): Response<ApiResponse<HashMap<String, Any>>>
    @GET("watchlist") suspend fun getWatchlist(@Header("Authorization") authHeader: String?): Response<WatchlistResponse>
    @POST("add-to-watchlist") suspend fun addToWatchlist(@Header("Authorization") authHeader: String?, @Body body: HashMap<String, Any>): Response<ApiResponse<HashMap<String, Any>>>
    @POST("remove-from-watchlist") suspend fun removeFromWatchlist(@Header("Authorization") authHeader: String?, @Body body: HashMap<String, Any>): Response<ApiResponse<HashMap<String, Any>>>
    @GET("top") suspend fun getTopTitles(@Header("Authorization") authHeader: String?, @Query("days") days: Int): Response<TopResponse>
    @GET("genres") suspend fun getGenres(@Header("Authorization") authHeader: String?): Response<GenreResponse>
    /**
     * The slug is substituted into the path. Page, perPage and type go as query parameters; a null
     * type is left out of the request.
     */
    @GET("genre/{slug}") suspend fun getGenreContent(@Header("Authorization") authHeader: String?, @Path("slug") slug: String, @Query("page") page: Int = 1, @Query("per_page") perPage: Int = 20, @Query("type") type: String? = null): Response<GenreContentResponse>
}
