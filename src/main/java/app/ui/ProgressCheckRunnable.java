/*
 * Checks every 500 ms whether to show the next-episode overlay, rescheduling itself on the player
 * view after each check.
 */
package app.ui;

import android.view.View;

import eu.welvofen.clodflix.PlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressCheckRunnable implements Runnable {
    public final PlayerActivity activity;

    public ProgressCheckRunnable(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void run() {
        PlayerActivity activity = this.activity;
        activity.checkForNextEpisodeOverlay();
        View view = activity.playerView;
        // An unset playerView throws UninitializedPropertyAccessException, which also ends the
        // polling because nothing is reposted.
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
        view.postDelayed(this, 500L);
    }
}
