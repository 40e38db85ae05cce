package util

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import eu.welvofen.clodflix.HeartbeatService

/** Helpers the home and catalog screens share: their retry view and their return to the foreground. */
object EpisodeFinder {
    /** The text a failed load shows, naming what could not be loaded. */
    fun describeError(label: String, error: Throwable): String =
        "Impossibile caricare $label: ${error.message ?: error.javaClass.simpleName}"

    /** A message with a "Riprova" button that runs [retry]. */
    fun buildRetryView(activity: Activity, message: String, retry: () -> Unit): LinearLayout =
        LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, 20, 0, 20)
            addView(TextView(activity).apply { text = message; setTextColor(Color.WHITE) })
            addView(Button(activity).apply {
                text = "Riprova"
                isFocusable = true
                setOnClickListener { retry() }
            })
        }

    /** Back on the home screen nothing is being watched any more. */
    fun refresh(activity: Activity) {
        HeartbeatService.stopWatching(activity)
    }
}
