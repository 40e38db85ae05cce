/*
 * Routes focus changes of a button to a screen-specific static handler chosen by kind, passing the
 * button, the focused view and the new focus state. Kind 0 goes to DetailActivity, kind 2 to
 * ProfileActivity, and any other kind ignores the event.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import eu.welvofen.clodflix.DetailActivity;
import eu.welvofen.clodflix.ProfileActivity;

public final class ButtonFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Button button;

    public ButtonFocusListener(Button button, int kind) {
        this.kind = kind;
        this.button = button;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        int kind = this.kind;
        Button button = this.button;
        switch (kind) {
            case 0:
                DetailActivity.onMoreButtonFocus(button, view, hasFocus);
                break;
            case 2:
                ProfileActivity.onAccountButtonFocusChanged(button, view, hasFocus);
                break;
        }
    }
}
