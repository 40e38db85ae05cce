package app.focus

import android.view.View

object FocusUtils {
    /** Takes a card's focus border off again. */
    @JvmStatic
    fun clearHighlight(view: View) {
        view.foreground = null
    }
}
