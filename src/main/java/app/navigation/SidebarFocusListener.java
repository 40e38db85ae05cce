/*
 * Per-row focus listener that restyles its row on every change. Gaining focus expands a collapsed
 * rail. Losing focus posts a DispatchRunnable to the rail's root, so that work runs after the
 * current focus change has finished.
 */
package app.navigation;

import app.ui.DispatchRunnable;

import android.view.View;

public final class SidebarFocusListener implements View.OnFocusChangeListener {

    public final Sidebar sidebar;
    public final int index;

    public SidebarFocusListener(Sidebar sidebar, int index) {
        this.sidebar = sidebar;
        this.index = index;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Sidebar activity = this.sidebar;
        activity.updateItemStyle(this.index, hasFocus);
        if (hasFocus) {
            if (activity.expanded) {
                return;
            } else {
                activity.expanded = true;
                activity.animateWidth(activity.expandedWidth);
            }
        } else {
            activity.root.post(new DispatchRunnable(6, activity));
        }
    }
}
