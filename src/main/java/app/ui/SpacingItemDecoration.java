/*
 * Item decoration that gives each RecyclerView item a fixed right offset whose size depends on
 * kind.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int kind;

    public SpacingItemDecoration(int i) {
        this.kind = i;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Right spacing: 12 for kind 0, 20 for every other kind.
        int spacing = 20;
        // No case ends with break, so every kind falls through to default: kind 0 runs the null
        // checks seven times, kind 3 four times, and an unlisted kind such as 9 once. The
        // recyclerView argument is never checked.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(rect, "outRect");
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(state, "state");
                // No later case assigns spacing, so the 12 set here survives the fall-through to
                // the assignment below.
                spacing = 12;

            case 1:
                Intrinsics.checkNotNullParameter(rect, "outRect");
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(state, "state");

            case 2:
                Intrinsics.checkNotNullParameter(rect, "outRect");
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(state, "state");

            case 3:
                Intrinsics.checkNotNullParameter(rect, "outRect");
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(state, "state");

            case 4:
                Intrinsics.checkNotNullParameter(rect, "outRect");
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(state, "state");

            case 5:
                Intrinsics.checkNotNullParameter(rect, "outRect");
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(state, "state");

            default:
                Intrinsics.checkNotNullParameter(rect, "outRect");
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(state, "state");
        }
        // Only the right edge is written; left, top and bottom keep whatever values the rect
        // already holds.
        rect.right = spacing;
    }
}
