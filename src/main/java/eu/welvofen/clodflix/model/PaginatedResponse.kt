/*
 * Generic wrapper for a list result with optional paging details.
 */
package eu.welvofen.clodflix.model

data class PaginatedResponse<T>(
    val success: Boolean,
    val data: List<T>,
    val pagination: Pagination? = null
)
