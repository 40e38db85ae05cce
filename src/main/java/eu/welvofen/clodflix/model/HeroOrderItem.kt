/*
 * Pairs a type string with an integer id for one ordering entry.
 */
package eu.welvofen.clodflix.model

data class HeroOrderItem(
    val type: String,
    val id: Int
)
