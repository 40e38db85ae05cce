/*
 * Success flag paired with optional continue-watching data grouped by movies and episodes.
 */
package eu.welvofen.clodflix.model

data class ContinueWatchingResponse(
    val success: Boolean,
    val data: ContinueWatchingData?
)
