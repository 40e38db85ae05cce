package app.ui.adapters;

import X0.X_2;

import android.view.View;

public final class PlainViewHolder extends X_2 {
    /**
     * Holder with no fields of its own; binding goes through the item view.
     */
    public PlainViewHolder(View itemView) {
        super(itemView);
    }
}
