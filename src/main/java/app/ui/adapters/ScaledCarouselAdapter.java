/*
 * Binds items into item_movie cards resized by a scale factor. For lists of ten or more it
 * simulates an endless carousel by reporting 200 times the size and wrapping positions with a
 * modulo. Scaling happens once per holder in onCreateViewHolder by editing layout params, so
 * binding only calls bindCard. The click dispatcher receives this adapter and the new holder.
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

import androidx.cardview.widget.CardView;

import eu.welvofen.clodflix.R;

import java.util.List;

public final class ScaledCarouselAdapter extends RecyclerView.Adapter implements CircularAdapter {
    public final Function1 onItemClick;
    public final Function1 onItemFocus;
    /**
     * Decided once from the size at construction; later changes to the list do not update it.
     */
    public final boolean looping;
    /**
     * 1.0 leaves the layout untouched; 0.8 turns a 200 px width into 160 and a margin of 10 into
     * 8, with casts truncating.
     */
    public final float scale;
    public final List<?> items;

    public ScaledCarouselAdapter(List<?> list, Function1 onItemClick, Function1 onItemFocus, float scale) {
        super();
        this.items = list;
        this.onItemClick = onItemClick;
        this.onItemFocus = onItemFocus;
        this.scale = scale;
        this.looping = list.size() >= 10;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie, viewGroup, false);
        if (this.scale != 1.0f) {
            ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
            int width = layoutParams.width;
            // Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative constants
            // and stay as they are.
            if (width > 0) {
                layoutParams.width = (int) (width * this.scale);
            }
            // Margins are scaled only when the params support them.
            ViewGroup.MarginLayoutParams margins = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (margins != null) {
                margins.setMargins((int) (margins.leftMargin * this.scale), (int) (margins.topMargin * this.scale), (int) (margins.rightMargin * this.scale), (int) (margins.bottomMargin * this.scale));
            }
            inflate.setLayoutParams(layoutParams);
            // The card is resized separately, with width and height scaled by the same factor so
            // the aspect ratio holds when both are fixed.
            CardView cardView = (CardView) inflate.findViewById(R.id.cvCard);
            if (cardView != null) {
                ViewGroup.LayoutParams layoutParams2 = cardView.getLayoutParams();
                int cardWidth = layoutParams2.width;
                if (cardWidth > 0) {
                    layoutParams2.width = (int) (cardWidth * this.scale);
                }
                int height = layoutParams2.height;
                if (height > 0) {
                    layoutParams2.height = (int) (height * this.scale);
                }
                cardView.setLayoutParams(layoutParams2);
            }
        }
        SingleItemViewHolder singleItemViewHolder = new SingleItemViewHolder(inflate);
        inflate.setOnClickListener(new OnClickDispatcher(this, 6, singleItemViewHolder));
        return singleItemViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // The modulo maps virtual positions back to the list: with 12 items, position 25 binds
        // item 1.
        SimilarTitles.bindCard(view, this.items.get(position % this.items.size()), null, true);
    }

    // Le liste lunghe vengono ripetute per lo scorrimento circolare
    @Override
    public final int getItemCount() {
        // Example: 12 items report 2400, 9 items report 9, and an empty list reports 0.
        int size = this.items.size();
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
