/*
 * Page position, page size and total counts for paginated results.
 */
package eu.welvofen.clodflix.model

data class Pagination(
    val page: Int,
    val per_page: Int,
    val total: Int,
    val total_pages: Int
)
