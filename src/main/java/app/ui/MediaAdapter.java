/*
 * Grid adapter for a mixed list of Movie and TVShow results. onCreateViewHolder inflates a poster
 * card, makes it focusable with a FocusHighlighter, and sizes it to one grid column with a 2:3
 * poster. onBindViewHolder fills the card through SimilarTitles.bindCard and attaches a
 * ClickDispatcher that sends movies to one handler and shows to the other. Items of any other type
 * are bound but get no listener from the binding.
 */
package app.ui;

import app.compat.FocusCompat;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.SimilarTitles;

import eu.welvofen.clodflix.R;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.util.List;

public final class MediaAdapter extends RecyclerView.Adapter {
    public final SearchResultHandler onMovieClick;
    public final SearchResultHandler onTVShowClick;
    public final List items;

    public MediaAdapter(List list, SearchResultHandler searchResultHandler, SearchResultHandler searchResultHandler2) {
        Intrinsics.checkNotNullParameter(list, "items");
        this.items = list;
        this.onMovieClick = searchResultHandler;
        this.onTVShowClick = searchResultHandler2;
    }

    @Override
    public int getItemViewType(int i) {
        // Returns 0 for a Movie, 1 for a TVShow and -1 for anything else. onCreateViewHolder
        // ignores the type, so every item uses the same layout.
        Object item = this.items.get(i);
        if (item instanceof Movie) {
            return  0;
        }
        return item instanceof TVShow ? 1 : -1;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_result, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        CardView cardView = (CardView) inflate.findViewById(R.id.posterCard);
        // Focus setup only happens when the inflated layout contains a posterCard.
        if (cardView != null) {
            inflate.setFocusable(true);
            inflate.setFocusableInTouchMode(true);
            // Only called on API 26 and above
            if (Build.VERSION.SDK_INT >= 26) {
                FocusCompat.applyFocusDefaults(inflate);
            }
            // Any nonzero kind takes FocusHighlighter's card branch, which scales and outlines the
            // card while it has focus.
            inflate.setOnFocusChangeListener(new FocusHighlighter(cardView, 2));
        }
        // The default of five columns applies unless the parent is a RecyclerView with a
        // GridLayoutManager, whose span count then replaces it.
        int f = 5;
        RecyclerView recyclerView = viewGroup instanceof RecyclerView ? (RecyclerView) viewGroup : null;
        RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
        GridLayoutManager gridLayoutManager = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
        if (gridLayoutManager != null) {
            f = gridLayoutManager.getSpanCount();
        }
        // Before the parent's first layout its width is 0; the item then keeps the size from its
        // XML layout.
        if (viewGroup.getWidth() > 0) {
            // For example, a 1920 px parent with 40 px padding on each side and 5 spans gives
            // (1920 − 80) / 5 = 368. With 8 px margins on each side, the card is 352 px wide and
            // the poster is 352 × 3 / 2 = 528 px tall.
            int width = ((viewGroup.getWidth() - viewGroup.getPaddingLeft()) - viewGroup.getPaddingRight()) / f;
            android.view.ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (marginLayoutParams != null) {
                int i2 = width - marginLayoutParams.leftMargin;
                int rightMargin = i2 - marginLayoutParams.rightMargin;
                // Resizing is skipped when the margins leave no positive width.
                if (rightMargin > 0) {
                    marginLayoutParams.width = rightMargin;
                    inflate.setLayoutParams(marginLayoutParams);
                    CardView cardView2 = (CardView) inflate.findViewById(R.id.posterCard);
                    if (cardView2 != null) {
                        android.view.ViewGroup.LayoutParams layoutParams2 = cardView2.getLayoutParams();
                        layoutParams2.height = (rightMargin * 3) / 2;
                        cardView2.setLayoutParams(layoutParams2);
                    }
                }
            }
        }
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        Object item = this.items.get(i);
        // These checks throw if the item or either handler is null.
        Intrinsics.checkNotNullParameter(item, "item");
        SearchResultHandler searchResultHandler = this.onMovieClick;
        Intrinsics.checkNotNullParameter(searchResultHandler, "onMovieClick");
        SearchResultHandler searchResultHandler2 = this.onTVShowClick;
        Intrinsics.checkNotNullParameter(searchResultHandler2, "onTVShowClick");
        View view = itemViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        // Binds the card for either a movie or a TV show
        SimilarTitles.bindCard(view, item, null, true);
        if (item instanceof Movie) {
            // Kind 0 carries the movie handler and kind 1 carries the show handler, each together
            // with the item bound at this position.
            view.setOnClickListener(new ClickDispatcher(0, searchResultHandler, item));
        } else if (item instanceof TVShow) {
            view.setOnClickListener(new ClickDispatcher(1, searchResultHandler2, item));
        }
    }
}
