/*
 * Carries a user's numeric id, username and email address.
 */
package eu.welvofen.clodflix.model

data class User(
    val id: Int,
    val username: String,
    val email: String
)
