package app.ui;

import eu.welvofen.clodflix.DetailActivity;

import app.navigation.Sidebar;

public final class DetailActionSupplier implements X1.a_2 {
    public final int index;
    public final DetailActivity activity;

    public DetailActionSupplier(DetailActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public Object a() {
        switch (index) {
            case 0:
                return DetailActivity.playFromResumeAction(activity);
            case 1:
                return DetailActivity.playFromStartAction(activity);
            default:
                Sidebar navRail = activity.navRail;
                if (navRail != null) {
                    navRail.focusSelectedItem();
                } else {
                    Y1.h_2.i("navRail");
                    throw null;
                }
                return M1.k_2.a;
        }
    }
}
