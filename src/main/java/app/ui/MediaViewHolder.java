/*
 * Plain holder that only wraps the inflated item view; LoopingMediaAdapter binds cards and
 * attaches clicks through its itemView.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
    public MediaViewHolder(View view) {
        super(view);
    }
}
