/*
 * Click handler for a poster item that calls the adapter's click callback with the item and a
 * flag. Kind 0 passes false and any other value passes true.
 */
package app.ui;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;

    public final PosterAdapter holder;

    public final Object item;

    public ToggleClickListener(PosterAdapter posterAdapter, Object item, int kind) {
        this.kind = kind;
        this.holder = posterAdapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                this.holder.clickListener.invoke(this.item, Boolean.FALSE);
                return;
            default:
                this.holder.clickListener.invoke(this.item, Boolean.TRUE);
                return;
        }
    }
}
