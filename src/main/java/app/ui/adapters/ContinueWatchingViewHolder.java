/*
 * Looks up the four views of a resume card once, at creation, so each bind in
 * ContinueWatchingAdapter writes to them without searching the view tree again, and registers a
 * single click dispatcher built from this holder, the code 4 and the adapter.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.OnClickDispatcher;


import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.welvofen.clodflix.R;

public final class ContinueWatchingViewHolder extends RecyclerView.ViewHolder {
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final ImageView poster;
    public final TextView title;

    public ContinueWatchingViewHolder(ContinueWatchingAdapter adapter, View v) {
        super(v);
        // The adapter's mode-0 bind uses all four views without null checks, so each id must exist
        // in item_continue_watching.
        View findViewById = v.findViewById(R.id.ivPoster);
        this.poster = (ImageView) findViewById;
        View findViewById2 = v.findViewById(R.id.tvTitle);
        this.title = (TextView) findViewById2;
        View findViewById3 = v.findViewById(R.id.tvProgress);
        this.progressText = (TextView) findViewById3;
        View findViewById4 = v.findViewById(R.id.pbProgress);
        this.progressBar = (ProgressBar) findViewById4;
        // The listener is set once per holder, not per bind, so it serves every item the holder is
        // later bound to.
        v.setOnClickListener(new OnClickDispatcher(this, 4, adapter));
    }
}
