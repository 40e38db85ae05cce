/*
 * Supplier for the main screen: it records the given frame as the last focused content and then
 * moves focus to the selected item of the navigation rail.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.navigation.CarouselRecyclerView;
import app.navigation.Sidebar;

import eu.welvofen.clodflix.CatalogActivity;
import eu.welvofen.clodflix.MainActivity;
import eu.welvofen.clodflix.PlayerActivity;
import eu.welvofen.clodflix.model.Episode;

public final class ResultSupplier implements Function0 {

    public final int kind;
    public final KeyEvent.Callback source;
    public final Object target;

    public ResultSupplier(KeyEvent.Callback callback, Object obj, int i) {
        this.kind = i;
        this.source = callback;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        // The switch has only a default branch, so every kind takes this path; source must be a
        // MainActivity and target a FrameLayout, or the casts throw.
        switch (kind) {
            default:
                final MainActivity mainActivity = (MainActivity) this.source;
                // The frame is stored before the rail is checked, so it is recorded even when
                // navRail is unset and the call ends in an exception.
                mainActivity.setLastContentFocus((FrameLayout) this.target);

                final Sidebar sidebar = mainActivity.navRail;

                if (sidebar != null) {
                    sidebar.focusSelectedItem();
                    return Unit.INSTANCE;

                }
                // If throwUninitializedPropertyAccessException returns, throw null raises a NullPointerException, so this case
                // never completes without a sidebar.
                Intrinsics.throwUninitializedPropertyAccessException("navRail");
                throw null;

        }
    }
}
