/*
 * Key listener shared by the sidebar rows. Codes 4 and 22 send focus to the content on action 0,
 * and code 21 is consumed with no effect, so the rail keeps focus. All three codes are consumed
 * for every action; any other code returns false for normal handling.
 */
package app.navigation;

import android.view.KeyEvent;
import android.view.View;

public final class SidebarKeyListener implements View.OnKeyListener {

        public final Sidebar sidebar;

        public SidebarKeyListener(Sidebar sidebar) {
                this.sidebar = sidebar;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
                Sidebar activity = sidebar;
                if (keyCode != 4) {
                        if (keyCode != 21) {
                                if (keyCode != 22) {
                                        return false;
                                }

                                if (event.getAction() == 0) {
                                        activity.focusContent();
                                }

                        }
                } else if (event.getAction() == 0) {
                        activity.focusContent();
                }

                return true;
        }
}
