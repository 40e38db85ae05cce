/*
 * Styles a text view once, in init, as large bold white centred text; setRank then only swaps in
 * the rank's digits.
 */
package eu.welvofen.clodflix.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** The big rank number beside a Top card. */
class RankNumberView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        typeface = Typeface.DEFAULT_BOLD
        // Assigning textSize this way sets it in sp units.
        textSize = 48f
    }

    fun setRank(rank: Int) {
        text = rank.toString()
    }
}
