/*
 * Shows movies followed by TV shows in one list: positions below the movie count are movies, and
 * the rest are shows at position minus movie count. getItemViewType returns 0 or 1,
 * onCreateViewHolder turns that into a MovieViewHolder or a TvShowViewHolder on the same
 * item_movie layout, and onBindViewHolder tells them apart by holder class. Fields are typed
 * Object and cast according to the mode; the only constructor sets mode 0. Click listeners are
 * attached at bind time because they capture the bound item.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.SimilarTitles;
import app.ui.CatalogResultFunction;
import app.ui.OnClickDispatcher;



import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// mode 0: film seguiti da serie TV; mode 1: righe con titolo, sottotitolo e icona
public final class MixedContentAdapter extends RecyclerView.Adapter {
    public final int mode;
    /**
     * In mode 0 this holds the show callback passed as catalogResultFunction2.
     */
    public final Object host;
    /**
     * In mode 0 this holds the movie callback passed as catalogResultFunction.
     */
    public final Object icons;
    /**
     * A List of movies in mode 0; the other getItemCount branch reads it as a String array.
     */
    public final Object items;
    public final Object secondaryItems;

    public MixedContentAdapter(List<Movie> movies, List<TVShow> shows, Function1<Movie, Unit> catalogResultFunction, Function1<TVShow, Unit> catalogResultFunction2) {
        super();
        this.mode = 0;
        this.items = movies;
        this.secondaryItems = shows;
        this.icons = catalogResultFunction;
        this.host = catalogResultFunction2;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            case 0:
                View inflate = LayoutInflater.from(parent.getContext()).inflate(eu.welvofen.clodflix.R.layout.item_movie, parent, false);
                // Both view types inflate the same layout; the type only chooses the holder class.
                if (viewType == 0) {
                    return new MovieViewHolder(this, inflate);
                }
                return new TvShowViewHolder(this, inflate);
            default:
                throw new IllegalStateException("mode " + this.mode);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0:
                List<Movie> arrayList = (List<Movie>) this.items;
                if (holder instanceof MovieViewHolder) {
                    Movie movie = arrayList.get(position);
                    MovieViewHolder holder2 = (MovieViewHolder) holder;
                    View itemView = holder2.itemView;
                    SimilarTitles.bindCard(itemView, movie, null, true);
                    // Set on each bind because the dispatcher captures this specific movie, so a
                    // rebind replaces the listener of the previous item.
                    itemView.setOnClickListener(new OnClickDispatcher(holder2.adapter, 1, movie));
                    return;
                } else if (holder instanceof TvShowViewHolder) {
                    // Example: 3 movies and 2 shows give 5 items; position 3 maps to show 0 and
                    // position 4 to show 1.
                    TVShow tvShow = (TVShow) ((List) secondaryItems).get(position - arrayList.size());
                    TvShowViewHolder holder3 = (TvShowViewHolder) holder;
                    View itemView2 = holder3.itemView;
                    SimilarTitles.bindCard(itemView2, tvShow, null, true);
                    itemView2.setOnClickListener(new OnClickDispatcher(holder3.adapter, 2, tvShow));
                    return;
                } else {
                    return;
                }
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.mode) {
            case 0:
                // The boundary is exclusive: a position equal to the movie count is the first
                // show.
                return position < ((List) items).size() ? 0 : 1;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                // Movies and shows are counted together, matching the split in getItemViewType.
                return ((List) secondaryItems).size() + ((List) items).size();
            default:
                return ((String[]) items).length;
        }
    }

}
