/*
 * Loads the first page of 20 movies into moviesRecyclerView through a LoopingMediaAdapter whose
 * clicks open DetailActivity with the movie id. On any failure the list is hidden and the film
 * section shows an error with a retry.
 */
package app.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.DetailActivity
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.PaginatedResponse
import java.io.IOException
import kotlinx.coroutines.launch
import app.network.RetrofitProvider

suspend fun MainActivity.loadMovies() {
    try {
        val token = authToken ?: return
        val response = RetrofitProvider.getApiService().listMovies("Bearer $token", page = 1, perPage = 20)

        // A 2xx body whose success flag is not true is treated like an HTTP error, so both reach
        // the catch.
        if (!response.isSuccessful || response.body()?.success != true) {
            throw IOException("Risposta ${response.message()}")
        }

        val movies = response.body()?.data ?: emptyList()

        val adapter = LoopingMediaAdapter(movies) { movie ->
            val intent = Intent(this@loadMovies, DetailActivity::class.java).apply {
                putExtra("MOVIE_ID", (movie as Movie).id)
            }
            startActivity(intent)
        }

        moviesRecyclerView.visibility = View.VISIBLE
        moviesRecyclerView.adapter = adapter
        moviesRecyclerView.setRealItemCount(adapter.items.size)

    } catch (e: Exception) {
        moviesRecyclerView.visibility = View.GONE
        // Retry launches a fresh loadMovies in lifecycleScope, repeating the whole request.
        showSectionError(filmSection, e, "i film") { lifecycleScope.launch { loadMovies() } }
    }
}
