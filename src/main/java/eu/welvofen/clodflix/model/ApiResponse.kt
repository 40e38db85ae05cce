/*
 * Generic envelope pairing a success flag with a typed payload, an optional message and a result
 * count.
 */
package eu.welvofen.clodflix.model

data class ApiResponse<T>(
    val success: Boolean,
    val data: T,
    val message: String? = null,
    val total_results: Int?
)
