/*
 * Holds ranked cards for ContinueWatchingAdapter's non-zero mode, caching the RankNumberView that
 * receives the 1-based rank and registering a click dispatcher with the code 7.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.OnClickDispatcher;


import android.view.View;

import eu.welvofen.clodflix.R;
import eu.welvofen.clodflix.ui.RankNumberView;

public final class RankViewHolder extends RecyclerView.ViewHolder {
    public final RankNumberView rankView;

    public RankViewHolder(ContinueWatchingAdapter adapter, View v) {
        super(v);
        View findViewById = v.findViewById(R.id.rankNumber);
        this.rankView = (RankNumberView) findViewById;
        v.setOnClickListener(new OnClickDispatcher(this, 7, adapter));
    }
}
