package eu.welvofen.clodflix.model

/** One title on the app's Android TV home channel. */
data class Channel(
    val id: Int,
    val type: String,
    val title: String,
    val description: String?,
    val poster: String?
)
