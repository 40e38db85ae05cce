/*
 * Holds a genre's numeric id, name and slug, and is Java-serializable.
 */
package eu.welvofen.clodflix.model

import java.io.Serializable

data class Genre(
    val id: Int,
    val name: String,
    val slug: String
) : Serializable
