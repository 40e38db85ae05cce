/*
 * Response listing genres with a success flag and a total count.
 */
package eu.welvofen.clodflix.model

data class GenreResponse(
    val success: Boolean,
    val data: List<Genre>,
    val total: Int
)
