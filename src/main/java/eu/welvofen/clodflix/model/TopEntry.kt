package eu.welvofen.clodflix.model

import androidx.annotation.Keep
import z1.o_2

@Keep
data class TopEntry(
    val rank: Int,
    val type: String,
    val item: o_2?,
)
