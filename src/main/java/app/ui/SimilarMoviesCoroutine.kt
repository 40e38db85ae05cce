package app.ui

import android.view.View
import app.navigation.SimilarTitles
import eu.welvofen.clodflix.DetailActivity
import eu.welvofen.clodflix.model.Movie
import kotlinx.coroutines.CancellationException

/**
 * Loads titles similar to [movie] through [SimilarTitles] and renders them
 * into the activity's similar section; hides the whole section on any failure.
 */
suspend fun SimilarMoviesCoroutine(token: String?, movie: Movie, activity: DetailActivity) {
    // A cancellation is passed on; only a real failure hides the section.
    try {
        val items = SimilarTitles.loadRelated(movie.id, token, movie.genres)
        SimilarTitles.addSimilarSection(
            activity, activity.similarContainer, items,
            { DetailItemAction(activity, 1).invoke(it) },
            { DetailItemAction(activity, 2).invoke(it) },
            { DetailActionSupplier(activity, 2).invoke() }
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any failure just hides the section.
        activity.similarContainer.visibility = View.GONE
    }
}
