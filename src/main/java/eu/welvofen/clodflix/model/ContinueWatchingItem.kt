/*
 * One continue-watching row: its identity, display fields, watched and total time with a
 * percentage, and an optional season and episode. Defaults let callers leave out the optional and
 * flag fields.
 */
package eu.welvofen.clodflix.model

data class ContinueWatchingItem(
    val id: Int,
    val type: String,
    val title: String,
    val poster: String?,
    val watchedTime: Int,
    val totalTime: Int,
    val percentage: Int,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val contentData: Any? = null,
    val lastUpdated: String? = null,
    val isUpNext: Boolean = false,
    val progressKeys: List<Int> = emptyList()
)
