package app.ui

import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.TVShow
import eu.welvofen.clodflix.model.TopEntry

/** The orders the home rows list their titles in. */
object ContentOrderer {
    /** Top entries by their rank (SortComparator's rank order). */
    @Suppress("UNCHECKED_CAST")
    fun orderByDisplayPosition(): Comparator<TopEntry> = SortComparator(10) as Comparator<TopEntry>

    /** Newest first: a higher id was added later. */
    fun orderByIdDesc(): Comparator<Any> = compareByDescending {
        when (it) {
            is Movie -> it.id
            is TVShow -> it.id
            else -> 0
        }
    }
}
