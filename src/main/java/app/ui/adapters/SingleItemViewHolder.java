/*
 * Bare holder around the card root; ScaledCarouselAdapter sizes it and fills it through bindCard.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;


import android.view.View;

public final class SingleItemViewHolder extends RecyclerView.ViewHolder {
    public SingleItemViewHolder(View itemView) {
        super(itemView);
    }
}
