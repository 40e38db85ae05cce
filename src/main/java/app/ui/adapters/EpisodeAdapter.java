/*
 * Binds a list of episodes into episode cards: a numbered and cleaned title, a description, a
 * duration, either a watched badge or a partial progress bar, and a thumbnail. Watch state is not
 * stored here; progressProvider is called on every bind and returns a WatchProgress or null.
 * Holders receive this adapter for click dispatch. The adapter does not loop, so the count equals
 * the list size.
 */
package app.ui.adapters;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.EpisodeResultFunction;
import app.ui.HtmlTextCleaner;

import app.navigation.CircularAdapter;


import android.graphics.drawable.ColorDrawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.welvofen.clodflix.R;
import eu.welvofen.clodflix.model.Episode;
import eu.welvofen.clodflix.model.WatchProgress;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EpisodeAdapter extends RecyclerView.Adapter implements CircularAdapter {
    public final Function1<Episode, Unit> descriptionFilter;
    public final List<Episode> episodes;
    /**
     * Called once per bind; a null result means no recorded progress and hides both badge and bar.
     */
    public final Function1<Episode, WatchProgress> progressProvider;

    public EpisodeAdapter(List<Episode> list, Function1<Episode, WatchProgress> episodeResultFn,
            Function1<Episode, Unit> episodeResultFn2) {
        super();
        this.episodes = list;
        this.progressProvider = episodeResultFn;
        this.descriptionFilter = episodeResultFn2;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_episode, viewGroup, false);
        return new EpisodeViewHolder(this, inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder clickListener, int i) {
        EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) clickListener;
        int timeLeft;
        boolean isWatched;
        Episode episode = this.episodes.get(i);
        LruCache cache = HtmlTextCleaner.textCache;
        // Cleaning happens before the prefix is added, so episode 3 shows "Ep 3: " followed by the
        // cleaned title.
        String stripHtml = HtmlTextCleaner.stripHtml(episode.getTitle());
        TextView textView = episodeViewHolder.title;
        textView.setText("Ep " + episode.getEpisode_number() + ": " + stripHtml);

        TextView textView2 = episodeViewHolder.description;
        // The description view is optional in the layout; a null description is replaced by
        // "Nessuna descrizione" before cleaning.
        if (textView2 != null) {
            String s = episode.getDescription();
            textView2.setText(HtmlTextCleaner.stripHtml(s == null ? "Nessuna descrizione" : s));
        }

        String duration = episode.getDuration();
        TextView durationTv = episodeViewHolder.duration;
        // Null or empty durations hide the field.
        if (duration != null && duration.length() != 0) {
            String duration1 = episode.getDuration();
            // Durate fatte solo di zeri e due punti non vengono mostrate
            Pattern compile = Pattern.compile("[0:]+");
            Matcher matcher = compile.matcher(duration1);
            if (!matcher.matches()) {
                // VISIBLE is set explicitly because a recycled holder may still be GONE from an
                // earlier episode.
                durationTv.setVisibility(View.VISIBLE);
                String duration2 = episode.getDuration();
                durationTv.setText(duration2);
            } else {
                durationTv.setVisibility(View.GONE);
            }
        } else {
            durationTv.setVisibility(View.GONE);
        }

        WatchProgress progress = this.progressProvider.invoke(episode);
        if (progress != null) {
            // Watched means at least 90 percent or, when the total is known, under 180 seconds
            // left. Example: total 1200, watched 1050, percentage 87 leaves 150 seconds, so the
            // episode counts as watched.
            isWatched = progress.getPercentage() >= 90;
            timeLeft = progress.getTotalTime() - progress.getWatchedTime();
            // The total > 0 guard keeps an unknown total of 0 from making every entry look almost
            // finished.
            if (progress.getTotalTime() > 0 && timeLeft < 180) {
                isWatched = true;
            }
        } else {
            isWatched = false;
            timeLeft = 0;
        }

        episodeViewHolder.watchedBadge.setVisibility(isWatched ? View.VISIBLE : View.GONE);

        // The bar appears only for started, unfinished episodes, so it is never visible together
        // with the watched badge.
        if (progress == null || isWatched || progress.getPercentage() <= 0) {
            episodeViewHolder.progressBar.setVisibility(View.GONE);
        } else {
            episodeViewHolder.progressBar.setVisibility(View.VISIBLE);
            episodeViewHolder.progressBar.setProgress(progress.getPercentage());
        }

        ImageView thumbnail = episodeViewHolder.thumbnail;
        String thumbnailUrl = episode.getThumbnail();
        ImageLoader imageLoader = Coil.imageLoader(thumbnail.getContext());
        ImageRequest.Builder builder = new ImageRequest.Builder(thumbnail.getContext());
        builder.data(thumbnailUrl);
        builder.target(thumbnail);
        builder.crossfade(true);
        builder.placeholder(new ColorDrawable(-14935012));
        builder.error(new ColorDrawable(-14935012));
        // Thumbnails decode at a fixed 400x200 and use the same placeholder and error value as the
        // resume cards.
        builder.size(400, 200);
        imageLoader.enqueue(builder.build());
    }

    @Override
    public final int getItemCount() {
        return this.episodes.size();
    }

    @Override
    public final boolean isLooping() {
        return false;
    }
}
