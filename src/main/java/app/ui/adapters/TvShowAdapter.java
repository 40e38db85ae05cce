/*
 * Binds TV shows into item_movie cards with an optional per-show subtitle and, for lists of ten or
 * more, loops them the same way ScaledCarouselAdapter does. The flags are decoded once in the
 * constructor, and each bind invokes the remaining subtitle source, if any, then passes the result
 * and showSubtitle to bindCard. The click dispatcher is built from the holder, the code 8 and this
 * adapter.
 */
package app.ui.adapters;

import kotlin.jvm.functions.Function1;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.SimilarTitles;
import app.navigation.CircularAdapter;
import app.ui.OnClickDispatcher;




import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.welvofen.clodflix.R;
import eu.welvofen.clodflix.model.TVShow;

import java.util.List;

public final class TvShowAdapter extends RecyclerView.Adapter implements CircularAdapter {
    public final Function1 onItemClick;
    public final boolean looping;
    public final boolean showSubtitle;
    public final Function1 subtitleSource;
    public final List<TVShow> shows;

    // flags: bit 2 attiva il sottotitolo, bit 4 ignora la sorgente del sottotitolo
    public TvShowAdapter(List<TVShow> list, Function1 subtitleSource, Function1 itemAction2, int flags) {
        super();
        // Example: flags 6 sets showSubtitle and drops the source, so the subtitle passed is null;
        // flags 2 keeps both.
        boolean subtitles = (flags & 2) != 0;
        Function1 options = (flags & 4) != 0 ? null : subtitleSource;
        this.shows = list;
        this.showSubtitle = subtitles;
        this.subtitleSource = options;
        this.onItemClick = itemAction2;
        // Fixed at construction, so later list changes do not switch looping on or off.
        this.looping = list.size() >= 10;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie, viewGroup, false);
        PlainViewHolder plainViewHolder = new PlainViewHolder(inflate);
        inflate.setOnClickListener(new OnClickDispatcher(plainViewHolder, 8, this));
        return plainViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Wraps virtual positions back into the list, e.g. 10 shows and position 23 bind show 3.
        TVShow tvShow = this.shows.get(position % this.shows.size());
        View view = holder.itemView;
        Function1 subtitleSource = this.subtitleSource;
        // The source's result is cast to String, so it must return a String or null.
        String subtitle = subtitleSource != null ? (String) subtitleSource.invoke(tvShow) : null;
        boolean showSubtitle = this.showSubtitle;
        SimilarTitles.bindCard(view, tvShow, subtitle, showSubtitle);
    }

    // Le liste lunghe vengono ripetute per lo scorrimento circolare
    @Override
    public final int getItemCount() {
        // Example: 10 shows report 2000, and 4 shows report 4.
        int size = this.shows.size();
        if (size == 0) {
            size = 0;
        } else if (this.looping) {
            size *= 200;
        }
        return size;
    }

    @Override
    public final boolean isLooping() {
        return this.looping;
    }
}
