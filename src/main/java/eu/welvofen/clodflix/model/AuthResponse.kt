/*
 * Authentication result with a success flag, plus an optional token, user and expiry.
 */
package eu.welvofen.clodflix.model

data class AuthResponse(
    val success: Boolean,
    val token: String?,
    val user: User?,
    val expires_in: Int?
)
