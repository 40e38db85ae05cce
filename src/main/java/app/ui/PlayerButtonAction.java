/*
 * Runnable that moves focus to a player button chosen by kind. Kind 0 targets the error retry
 * button and any other value the next-episode button, both through static PlayerActivity helpers.
 */
package app.ui;

import android.widget.Button;

import eu.welvofen.clodflix.PlayerActivity;

public final class PlayerButtonAction implements Runnable {
    public final int kind;

    public final Button button;

    public PlayerButtonAction(Button button, int kind) {
        this.kind = kind;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PlayerActivity.focusErrorRetryButton(this.button);
                return;
            default:
                PlayerActivity.focusNextEpisodeButton(this.button);
                return;
        }
    }
}
