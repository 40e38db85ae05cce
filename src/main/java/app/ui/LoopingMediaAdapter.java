/*
 * Each card is filled through SimilarTitles.bindCard. Clicks go through OnClickDispatcher kind 0,
 * which maps the holder's position back to a real item modulo the list size and passes that item
 * to onItemClick.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.navigation.CircularAdapter;

import app.navigation.SimilarTitles;

import eu.welvofen.clodflix.R;

/**
 * Adapter that repeats its items for endless scrolling once it holds at least ten of them.
 */
public final class LoopingMediaAdapter extends RecyclerView.Adapter implements CircularAdapter {

    public final Function1 onItemClick;
    public final List items;
    public final boolean looping;

    public LoopingMediaAdapter(List items, Function1 click) {
        this.items = items;
        this.onItemClick = click;
        // Looping is decided once, from the list size at construction; later changes to the list's
        // size do not switch it.
        looping = items.size() >= 10;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        if (size == 0) return 0;
        // For example, 12 items give 2,400 positions for endless scrolling, while 9 items give
        // just 9 positions with no repetition.
        return looping ? size * 200 : size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder poster = (MediaViewHolder) holder;
        View view = poster.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        // For example, with 12 items, position 250 binds item 250 % 12 = 10.
        Object item = items.get(position % items.size());

        SimilarTitles.bindCard(view, item, null, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        Intrinsics.checkNotNull(view);

        MediaViewHolder holder = new MediaViewHolder(view);

        // The listener is set once per created holder. It reads the holder's position when the
        // click happens, so a recycled holder still reports the item it currently shows.
        view.setOnClickListener(new OnClickDispatcher(holder, 0, this));

        return holder;
    }

}
