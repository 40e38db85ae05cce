package app.network;

import B2.T_2;

import D2.a_2;
import D2.f_2;
import D2.i_2;
import D2.o_2;
import D2.s_2;
import D2.t_2;

import P1.d_2;

import eu.welvofen.clodflix.model.ApiResponse;
import eu.welvofen.clodflix.model.AuthResponse;
import eu.welvofen.clodflix.model.ContinueWatchingResponse;
import eu.welvofen.clodflix.model.GenreContentResponse;
import eu.welvofen.clodflix.model.GenreResponse;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.PaginatedResponse;
import eu.welvofen.clodflix.model.TVShow;
import eu.welvofen.clodflix.model.TopResponse;
import eu.welvofen.clodflix.model.WatchlistResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each path is relative to the base URL set in ClientProvider, which must end in "/". Every method
 * except login takes the complete "Authorization" header value from the caller, and the last
 * parameter is the continuation.
 */
public interface ApiService {
    /**
     * Login is the only call sent without an Authorization header. The credentials map is the
     * request body.
     */
    @o_2("auth") Object login(@a_2 Map<String, String> credentials, d_2<? super T_2<AuthResponse>> continuation);
    @f_2("featured") Object getFeatured(@i_2("Authorization") String authHeader, d_2<? super T_2<ApiResponse<List<Object>>>> continuation);
    @f_2("movies") Object listMovies(@i_2("Authorization") String authHeader, @t_2("page") int page, @t_2("per_page") int perPage, d_2<? super T_2<PaginatedResponse<Movie>>> continuation);
    @f_2("movie/{id}") Object getMovie(@i_2("Authorization") String authHeader, @s_2("id") int id, d_2<? super T_2<ApiResponse<Movie>>> continuation);
    @f_2("tvshows") Object listTvShows(@i_2("Authorization") String authHeader, @t_2("page") int page, @t_2("per_page") int perPage, d_2<? super T_2<PaginatedResponse<TVShow>>> continuation);
    /**
     * This uses the same "tvshows" path as listTvShows but sends "ongoing" instead of "page". No
     * page number is sent, so only perPage matters for paging.
     */
    @f_2("tvshows") Object listOngoingTvShows(@i_2("Authorization") String authHeader, @t_2("ongoing") int ongoing, @t_2("per_page") int perPage, d_2<? super T_2<PaginatedResponse<TVShow>>> continuation);
    /**
     * Same path as listTvShows, filtered by "new_seasons". It also sends no page parameter.
     */
    @f_2("tvshows") Object listNewSeasonTvShows(@i_2("Authorization") String authHeader, @t_2("new_seasons") int newSeasons, @t_2("per_page") int perPage, d_2<? super T_2<PaginatedResponse<TVShow>>> continuation);
    @f_2("tvshow/{id}") Object getTvShow(@i_2("Authorization") String authHeader, @s_2("id") int id, d_2<? super T_2<ApiResponse<TVShow>>> continuation);
    @f_2("search") Object search(@i_2("Authorization") String authHeader, @t_2("q") String query, d_2<? super T_2<ApiResponse<Map<String, List<Object>>>>> continuation);
    @f_2("continue-watching") Object getContinueWatching(@i_2("Authorization") String authHeader, d_2<? super T_2<ContinueWatchingResponse>> continuation);
    @o_2("save-progress") Object saveProgress(@i_2("Authorization") String authHeader, @a_2 HashMap<String, Object> body, d_2<? super T_2<ApiResponse<HashMap<String, Object>>>> continuation);
    @o_2("remove-progress") Object removeProgress(@i_2("Authorization") String authHeader, @a_2 HashMap<String, Object> body, d_2<? super T_2<ApiResponse<HashMap<String, Object>>>> continuation);
    @f_2("watchlist") Object getWatchlist(@i_2("Authorization") String authHeader, d_2<? super T_2<WatchlistResponse>> continuation);
    @o_2("add-to-watchlist") Object addToWatchlist(@i_2("Authorization") String authHeader, @a_2 HashMap<String, Object> body, d_2<? super T_2<ApiResponse<HashMap<String, Object>>>> continuation);
    @o_2("remove-from-watchlist") Object removeFromWatchlist(@i_2("Authorization") String authHeader, @a_2 HashMap<String, Object> body, d_2<? super T_2<ApiResponse<HashMap<String, Object>>>> continuation);
    @f_2("top") Object getTopTitles(@i_2("Authorization") String authHeader, @t_2("days") int days, d_2<? super T_2<TopResponse>> continuation);
    @f_2("genres") Object getGenres(@i_2("Authorization") String authHeader, d_2<? super T_2<GenreResponse>> continuation);
    /**
     * The slug is substituted into the path. Page, perPage and type go as query parameters.
     */
    @f_2("genre/{slug}") Object getGenreContent(@i_2("Authorization") String authHeader, @s_2("slug") String slug, @t_2("page") int page, @t_2("per_page") int perPage, @t_2("type") String type, d_2<? super T_2<GenreContentResponse>> continuation);
}
