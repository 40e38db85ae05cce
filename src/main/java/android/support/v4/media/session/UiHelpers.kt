package android.support.v4.media.session

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button

/** The detail and player screens' buttons and the ambient colour that follows a poster. */
object UiHelpers {
    @JvmStatic
    fun createPrimaryButton(context: Context, text: String, onClick: () -> Unit): Button =
        createButton(context, text, 0xFFE50914.toInt(), onClick)

    @JvmStatic
    fun createSecondaryButton(context: Context, text: String, onClick: () -> Unit): Button =
        createButton(context, text, 0xFF3A3A3A.toInt(), onClick)

    /** A rounded button in its colour, white with dark text while focused. */
    private fun createButton(context: Context, text: String, color: Int, onClick: () -> Unit): Button {
        val density = context.resources.displayMetrics.density
        return Button(context).apply {
            this.text = text
            isAllCaps = false
            isFocusable = true
            isFocusableInTouchMode = true
            setPadding((20 * density).toInt(), 0, (20 * density).toInt(), 0)
            val restyle = { focused: Boolean ->
                setTextColor(if (focused) Color.BLACK else Color.WHITE)
                background = GradientDrawable().apply {
                    cornerRadius = 6 * density
                    setColor(if (focused) Color.WHITE else color)
                }
            }
            restyle(false)
            setOnFocusChangeListener { _, hasFocus -> restyle(hasFocus) }
            setOnClickListener { onClick() }
        }
    }

    /**
     * Fades the ambient view's glow and the rail's tint from [currentColor] to [newColor], handing
     * each step's colour to [onColor] so that the caller knows where the next fade starts.
     */
    @JvmStatic
    fun animateAmbientColor(newColor: Int, ambientView: View, railView: View, currentColor: Int, onColor: (Int) -> Unit) {
        ValueAnimator.ofObject(ArgbEvaluator(), currentColor, newColor).apply {
            duration = 600L
            addUpdateListener {
                val color = it.animatedValue as Int
                ambientView.background = GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    intArrayOf((color and 0x00FFFFFF) or 0x99000000.toInt(), 0xFF0A0A0A.toInt())
                )
                railView.setBackgroundColor((color and 0x00FFFFFF) or 0x33000000)
                onColor(color)
            }
            start()
        }
    }
}
