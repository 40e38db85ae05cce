/*
 * Gives views a visible focus state. Kind 0 scales the view up 8% and draws a rounded stroke as
 * its foreground on focus, then reverses both when focus is lost. Any other kind recolors a
 * TextView's text and fills its background. The listener keeps no per-view state, so one instance
 * can serve many views.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import app.focus.FocusUtils

class FocusHighlightListener(private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                if (hasFocus) {
                    v.animate().scaleX(1.08f).scaleY(1.08f).setDuration(150).start()
                    val border = GradientDrawable()
                    border.setStroke(6, 0xFFE50914.toInt())
                    border.cornerRadius = 12f
                    border.setColor(Color.TRANSPARENT)
                    v.setForeground(border)
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start()
                    FocusUtils.clearHighlight(v)
                }
            }
            else -> highlightText(v as TextView, hasFocus)
        }
    }
    private fun highlightText(v: TextView, hasFocus: Boolean) {
        if (hasFocus) {
            v.setTextColor(Color.WHITE)
            val bg = GradientDrawable()
            bg.setColor(0xFFE50914.toInt())
            bg.cornerRadius = 4f
            v.setBackground(bg)
        } else {
            v.setTextColor(0xFF666666.toInt())
            v.setBackground(null)
        }
    }
}
