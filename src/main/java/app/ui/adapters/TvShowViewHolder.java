/*
 * Holds TV show cards for MixedContentAdapter, keeping the adapter so that bind can build the
 * click dispatcher. When the layout has a cvCard, the item becomes focusable, also in touch mode,
 * and a FocusHighlighter on that card reacts to focus changes.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.FocusHighlighter;

import app.compat.FocusCompat;


import android.os.Build;
import android.view.View;

import androidx.cardview.widget.CardView;

import eu.welvofen.clodflix.R;

public final class TvShowViewHolder extends RecyclerView.ViewHolder {
    public final MixedContentAdapter adapter;

    public TvShowViewHolder(MixedContentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        CardView card = (CardView) itemView.findViewById(R.id.cvCard);
        // Without a card only the adapter is stored, and no focus handling is set up.
        if (card == null) {
            return;
        }
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        // The focus defaults are applied only on API 26 and above.
        if (Build.VERSION.SDK_INT >= 26) {
            FocusCompat.applyFocusDefaults(itemView);
        }
        itemView.setOnFocusChangeListener(new FocusHighlighter(card, 2));
    }
}
