/*
 * Plain RecyclerView holder that only wraps an item view, adding no fields.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View view) {
        super(view);
    }
}
