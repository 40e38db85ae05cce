/*
 * No-argument action on the TV show detail screen that returns Unit. Kind 0 starts playback of the
 * target episode, and any other kind collapses the side navigation rail.
 */
package app.ui;

import app.navigation.Sidebar;
import eu.welvofen.clodflix.TVShowDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class NavRailCollapseAction implements Function0 {
    public final int kind;
    public final TVShowDetailActivity activity;

    public NavRailCollapseAction(TVShowDetailActivity tVShowDetailActivity, int kind) {
        this.kind = kind;
        this.activity = tVShowDetailActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.activity.playTargetEpisode();
                return Unit.INSTANCE;
            default:
                Sidebar navRail = this.activity.navRail;
                // If navRail has not been assigned, this throws
                // UninitializedPropertyAccessException naming the field, so collapse is never
                // called on null.
                if (navRail == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navRail");
                    throw null;
                }
                navRail.collapse();
                return Unit.INSTANCE;
        }
    }
}
