/*
 * One Function0 class that stands for three DetailActivity actions, picked by index: 0 runs the
 * play handler, 1 runs the restart handler, and any other value moves focus to the selected
 * sidebar item.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import eu.welvofen.clodflix.DetailActivity;

import app.navigation.Sidebar;

public final class DetailActionSupplier implements Function0 {
    public final int index;
    public final DetailActivity activity;

    public DetailActionSupplier(DetailActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        switch (index) {
            case 0:
                return DetailActivity.onPlayClick(activity);
            case 1:
                return DetailActivity.onRestartClick(activity);
            default:
                Sidebar navRail = activity.navRail;
                if (navRail != null) {
                    navRail.focusSelectedItem();
                } else {
                    // Reading navRail before it has been assigned throws here. The throw null
                    // after it is never reached and only satisfies the compiler.
                    Intrinsics.throwUninitializedPropertyAccessException("navRail");
                    throw null;
                }
                return Unit.INSTANCE;
        }
    }
}
