/*
 * Forwards Media3 player events to PlayerActivity. Errors show an error overlay and track changes
 * refresh the subtitle track list. Reaching the ready state clears the overlay and starts periodic
 * progress saving, and reaching the end triggers end-of-video handling. The first switch into
 * playing schedules the controls to hide, once, guarded by a flag on the activity.
 */
package app.ui;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;

import eu.welvofen.clodflix.PlayerActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Player listener that acts only on errors, playing changes, track changes and playback state
 * changes.
 */
public final class PlayerEventListener implements Player.Listener {
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.activity.showErrorOverlay(error);
    }

    @Override
    public final void onIsPlayingChanged(boolean value) {
        if (value) {
            PlayerActivity playerActivity = this.activity;
            // The flag is set before scheduling, so later pause and play cycles never repeat the
            // initial hide.
            if (!playerActivity.getInitialControlsHidden()) {
                playerActivity.setInitialControlsHidden(true);
                playerActivity.scheduleHideControls();
            }
        }
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        this.activity.updateSubtitleTrackInfos(tracks);
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        PlayerActivity activity = this.activity;
        // 3 is Player.STATE_READY and 4 is STATE_ENDED; idle and buffering are ignored. Ready can
        // recur after buffering, so progress saving is started again each time.
        if (playbackState != 3) {
            if (playbackState == 4) {
                activity.onVideoEnded();
                return;
            }
            return;
        }
        activity.removeErrorOverlay();
        activity.startPeriodicProgressSave();
    }
}
