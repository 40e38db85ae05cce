package app.ui.adapters;

import X0.X_2;

import android.view.View;

public final class SingleItemViewHolder extends X_2 {
    /**
     * Holder with no fields of its own; binding goes through the item view.
     */
    public SingleItemViewHolder(View itemView) {
        super(itemView);
    }
}
