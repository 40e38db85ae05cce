package app.ui;

import R.Q_2;
import R.W_2;
import R.Z_2;

import eu.welvofen.clodflix.PlayerActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Player listener that acts only on errors, J, track changes and playback state changes; every
 * other callback is deliberately empty.
 */
public final class PlayerEventListener implements Z_2 {
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void B(R.p0_2 playbackParameters) {
    }

    @Override
    public final void C(boolean value) {
    }

    @Override
    public final void D(int first, int second) {
    }

    @Override
    public final void E(R.v0_2 value) {
    }

    @Override
    public final void F(R.X_2 value) {
    }

    @Override
    public final void H(R.V_2 error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // Every player error goes straight to the overlay; nothing is filtered or retried here.
        this.activity.showErrorOverlay(error);
    }

    @Override
    public final void I(R.Y_2 value) {
    }

    @Override
    public final void J(boolean value) {
        // The initialControlsHidden flag makes sure the auto-hide is scheduled only on the first
        // true value, not on every later one.
        if (value) {
            PlayerActivity playerActivity = this.activity;
            if (!playerActivity.initialControlsHidden) {
                playerActivity.initialControlsHidden = true;
                playerActivity.scheduleHideControls();
            }
        }
    }

    @Override
    public final void a(int value) {
    }

    @Override
    public final void b(int value) {
    }

    @Override
    public final void c(R.V_2 value) {
    }

    @Override
    public final void e(T.c_2 value) {
    }

    @Override
    public final void g(R.L_2 value, int reason) {
    }

    @Override
    public final void i(Q_2 value) {
    }

    @Override
    public final void j(int value) {
    }

    @Override
    public final void k(boolean value) {
    }

    @Override
    public final void l() {
    }

    @Override
    public final void m(int reason, R.a0_2 positionInfo, R.a0_2 positionInfo2) {
    }

    @Override
    public final void n(R.O_2 value) {
    }

    @Override
    public final void o(boolean value) {
    }

    @Override
    public final void q(List value) {
    }

    @Override
    public final void r(R.s0_2 tracks) {
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        // Each track change rebuilds the activity's subtitle track list.
        this.activity.updateSubtitleTrackInfos(tracks);
    }

    @Override
    public final void s(int value, boolean flag) {
    }

    @Override
    public final void t(int value, boolean flag) {
    }

    @Override
    public final void u(W_2 value) {
    }

    @Override
    public final void w(int playbackState) {
        PlayerActivity activity = this.activity;
        // Only states 3 and 4 do anything. State 3 runs on every report, so entering it again
        // starts the progress save again.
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
