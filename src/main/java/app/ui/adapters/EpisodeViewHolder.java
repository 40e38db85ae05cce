/*
 * Caches the six views of an episode card at creation for EpisodeAdapter's binds and sets one
 * click dispatcher built from this holder, the code 5 and the adapter. The adapter null-checks
 * only description; the other five views are used directly, so their ids must exist in
 * item_episode.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.OnClickDispatcher;


import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.welvofen.clodflix.R;

public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
    public final ProgressBar progressBar;
    public final TextView duration;
    public final TextView description;
    public final TextView title;
    public final ImageView thumbnail;
    public final TextView watchedBadge;

    public EpisodeViewHolder(EpisodeAdapter adapter, View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.ivThumbnail);
        this.thumbnail = (ImageView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.tvEpisodeTitle);
        this.title = (TextView) findViewById2;
        // The only lookup the adapter tolerates coming back null.
        this.description = (TextView) itemView.findViewById(R.id.tvDescription);
        View findViewById3 = itemView.findViewById(R.id.tvDuration);
        this.duration = (TextView) findViewById3;
        View findViewById4 = itemView.findViewById(R.id.tvWatched);
        this.watchedBadge = (TextView) findViewById4;
        View findViewById5 = itemView.findViewById(R.id.pbEpisodeProgress);
        this.progressBar = (ProgressBar) findViewById5;
        // Set once per holder rather than on each bind.
        itemView.setOnClickListener(new OnClickDispatcher(this, 5, adapter));
    }
}
