package app.graphics;

import android.graphics.Color;
import android.os.Build;
import android.view.View;

/** Puts back the default (black) outline shadow colours that a highlighted card changed. */
public final class ElevationHelper {
    public static void resetAmbientShadowColor(View view) {
        if (Build.VERSION.SDK_INT >= 28) {
            view.setOutlineAmbientShadowColor(Color.BLACK);
        }
    }

    public static void resetSpotShadowColor(View view) {
        if (Build.VERSION.SDK_INT >= 28) {
            view.setOutlineSpotShadowColor(Color.BLACK);
        }
    }
}
