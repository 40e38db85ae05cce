/*
 * Turns movies and shows into Channel entries and hands them to TvChannelUpdater. Items of any
 * other type are dropped.
 */
package app.ui

import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.model.Channel
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.TVShow

/** Puts the given titles on the Android TV home channel. */
suspend fun TvChannelLoadCoroutine(activity: MainActivity, items: List<Any>) {
    // Titles have their HTML stripped, and the description falls back to the full description when
    // there is no excerpt.
    val channels = items.mapNotNull {
        when (it) {
            is Movie -> Channel(it.id, "movie", HtmlTextCleaner.stripHtml(it.title), it.excerpt ?: it.description, it.poster)
            is TVShow -> Channel(it.id, "tvshow", HtmlTextCleaner.stripHtml(it.title), it.excerpt ?: it.description, it.poster)
            else -> null
        }
    }
    TvChannelUpdater(activity, channels)
}
