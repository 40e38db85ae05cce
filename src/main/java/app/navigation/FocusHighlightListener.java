/*
 * Builds a fresh rounded background on every focus change. A focused view gets focusedColor with a
 * 4-pixel white border; otherwise it gets unfocusedColor with no border. The scale animates to
 * 1.06, or back to 1, over 150 ms.
 */
package app.navigation;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Listener riutilizzabile per evidenziare i bottoni al focus TV.
 */
public final class FocusHighlightListener implements View.OnFocusChangeListener {

    public final int focusedColor;
    public final int unfocusedColor;

    public FocusHighlightListener(int focusedColor, int unfocusedColor) {
        this.focusedColor = focusedColor;
        this.unfocusedColor = unfocusedColor;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int bgColor = hasFocus ? this.focusedColor : this.unfocusedColor;
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(10f);
        bg.setColor(bgColor);
        if (hasFocus) {
            bg.setStroke(4, 0xFFFFFFFF);
        }
        v.setBackground(bg);
        float s = hasFocus ? 1.06f : 1.0f;
        v.animate().scaleX(s).scaleY(s).setDuration(150).start();
    }
}
