package app.ui

import android.view.View
import app.navigation.SimilarTitles
import eu.welvofen.clodflix.DetailActivity
import eu.welvofen.clodflix.model.Movie

/**
 * Loads titles similar to [movie] through [SimilarTitles] and renders them
 * into the activity's similar section; hides the whole section on any failure.
 */
suspend fun SimilarMoviesCoroutine(token: String?, movie: Movie, activity: DetailActivity) {
    // Catching Exception also catches CancellationException, so a cancelled scope hides the
    // section as well instead of propagating the cancellation.
    try {
        val items = SimilarTitles.loadRelated(movie.id, token, movie.genres)
        SimilarTitles.addSimilarSection(
            activity, activity.similarContainer, items,
            { DetailItemAction(activity, 1).invoke(it) },
            { DetailItemAction(activity, 2).invoke(it) },
            { DetailActionSupplier(activity, 2).invoke() }
        )
    } catch (e: Exception) {
        // Any failure just hides the section.
        activity.similarContainer.visibility = View.GONE
    }
}
