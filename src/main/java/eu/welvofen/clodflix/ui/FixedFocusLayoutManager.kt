package eu.welvofen.clodflix.ui

import androidx.recyclerview.widget.LinearLayoutManager

/** A LinearLayoutManager made without a Context, for the carousels' rows. */
class FixedFocusLayoutManager(orientation: Int) : LinearLayoutManager(null, orientation, false)
