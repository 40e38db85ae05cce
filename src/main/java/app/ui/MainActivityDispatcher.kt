/*
 * Acts as a one-argument function that casts its argument to the type a MainActivity handler
 * expects, then calls the handler chosen by kind and returns that handler's result.
 */
package app.ui

import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.model.ContinueWatchingItem
import eu.welvofen.clodflix.model.Genre
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.TVShow

/** Forwards a callback argument to the MainActivity handler selected by `kind`. */
class MainActivityDispatcher(
    private val activity: MainActivity,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        // Several kinds share a handler: 5 and 12, 10 and 11, and 8 and 13. Kind 9 and every
        // unlisted kind open TV show detail. A wrong argument type or a null makes the cast throw.
        return when (kind) {
            3 -> activity.loadMoviesByGenre(arg as Genre)
            5 -> activity.updateAmbientBackground(arg as Int)
            7 -> activity.loadTVShowsByGenre(arg as Genre)
            8 -> activity.openMovieDetail(arg as Movie)
            9 -> activity.openTVShowDetail(arg as TVShow)
            10 -> activity.resumeWatching(arg as ContinueWatchingItem)
            11 -> activity.resumeWatching(arg as ContinueWatchingItem)
            12 -> activity.updateAmbientBackground(arg as Int)
            13 -> activity.openMovieDetail(arg as Movie)
            // Kind 14 also passes the show's new_season_number to the detail call.
            14 -> {
                val tvShow = arg as TVShow
                activity.openTVShowDetail(tvShow, tvShow.new_season_number)
            }
            else -> activity.openTVShowDetail(arg as TVShow)
        }
    }
}
