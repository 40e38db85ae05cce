package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets only the right offset of rect. The other sides keep the values they arrive with.
 */
public final class SpacingItemDecoration extends X0.D_2 {

    public final int kind;

    public SpacingItemDecoration(int i) {
        this.kind = i;
    }

    @Override
    public final void a(Rect rect, View view, RecyclerView recyclerView, X0.T_2 state) {
        // Right spacing: 12 for kind 0, 20 for every other kind.
        int spacing = 20;
        // No case has a break, so every kind falls through to default. Each case repeats the same
        // checks on rect, view and state, and only kind 0 changes spacing.
        switch (this.kind) {
            case 0:
                Y1.h_2.e(rect, "outRect");
                Y1.h_2.e(view, "view");
                Y1.h_2.e(state, "state");
                spacing = 12;

            case 1:
                Y1.h_2.e(rect, "outRect");
                Y1.h_2.e(view, "view");
                Y1.h_2.e(state, "state");

            case 2:
                Y1.h_2.e(rect, "outRect");
                Y1.h_2.e(view, "view");
                Y1.h_2.e(state, "state");

            case 3:
                Y1.h_2.e(rect, "outRect");
                Y1.h_2.e(view, "view");
                Y1.h_2.e(state, "state");

            case 4:
                Y1.h_2.e(rect, "outRect");
                Y1.h_2.e(view, "view");
                Y1.h_2.e(state, "state");

            case 5:
                Y1.h_2.e(rect, "outRect");
                Y1.h_2.e(view, "view");
                Y1.h_2.e(state, "state");

            default:
                Y1.h_2.e(rect, "outRect");
                Y1.h_2.e(view, "view");
                Y1.h_2.e(state, "state");
        }
        rect.right = spacing;
    }
}
