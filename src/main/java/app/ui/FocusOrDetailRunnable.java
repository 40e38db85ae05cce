package app.ui;

import androidx.media3.exoplayer.AudioFocusManager;
import androidx.media3.exoplayer.ExoPlayerImpl;

import eu.welvofen.clodflix.DetailActivity;

import logging.LogHelper;

/**
 * Kind 0 plays a movie at value on the detail screen. Any other kind applies the audio focus
 * change in value to the focus manager.
 */
public final class FocusOrDetailRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public FocusOrDetailRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                DetailActivity.playMovieAt((DetailActivity) this.target, this.value);
                break;
            default:
                AudioFocusManager manager = ((AudioFocusManager.AudioFocusListener) this.target).audioFocusManager;
                int focusChange = this.value;
                // -3: loss that allows ducking, -2: transient loss, -1: permanent loss, 1: gain.
                if (focusChange != -3 && focusChange != -2) {
                    if (focusChange != -1) {
                        if (focusChange == 1) {
                            // On gain the focus state is set first, and then the player is updated
                            // with its current playWhenReady so the user's play intent is kept.
                            manager.setAudioFocusState(1);
                            ExoPlayerImpl.ComponentListener playerControl = manager.playerControl;
                            if (playerControl != null) {
                                ExoPlayerImpl player = playerControl.player;
                                player.updatePlayWhenReady(1, 1, player.getPlayWhenReady());
                            }
                        } else {
                            // Unknown values are only logged, and the focus state and player stay
                            // as they are.
                            LogHelper.warnWithValue(focusChange, "Unknown focus change type: ", "AudioFocusManager");
                        }
                    } else {
                        ExoPlayerImpl.ComponentListener playerControl = manager.playerControl;
                        if (playerControl != null) {
                            ExoPlayerImpl player = playerControl.player;
                            boolean playWhenReady = player.getPlayWhenReady();
                            // The second argument depends on whether playback was wanted. Focus is
                            // abandoned only after the player has been updated.
                            player.updatePlayWhenReady(-1, !playWhenReady ? 1 : 2, playWhenReady);
                        }
                        manager.abandonAudioFocusIfHeld();
                    }
                } else if (focusChange == -2) {
                    ExoPlayerImpl.ComponentListener playerControl = manager.playerControl;
                    if (playerControl != null) {
                        ExoPlayerImpl player = playerControl.player;
                        boolean playWhenReady = player.getPlayWhenReady();
                        // State 2 is recorded after the player update, so a later gain can restore
                        // playback.
                        player.updatePlayWhenReady(0, playWhenReady ? 2 : 1, playWhenReady);
                    }
                    manager.setAudioFocusState(2);
                } else {
                    // On a ducking loss only the state changes, and the player is left running.
                    manager.setAudioFocusState(3);
                }
                break;
        }
    }
}
