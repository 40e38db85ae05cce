package app.compat;

import android.os.Build;
import android.view.View;

/** Focusable views draw their own highlight, so the system's default one is turned off (API 26+). */
public final class FocusCompat {
    public static void applyFocusDefaults(View view) {
        if (Build.VERSION.SDK_INT >= 26) {
            view.setDefaultFocusHighlightEnabled(false);
        }
    }
}
