/*
 * Response with a success flag, plus optional genre, content and pagination data.
 */
package eu.welvofen.clodflix.model

data class GenreContentResponse(
    val success: Boolean,
    val genre: Genre? = null,
    val data: GenreContent? = null,
    val pagination: Pagination? = null
)
