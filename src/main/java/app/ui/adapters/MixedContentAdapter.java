package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.CardBinder;
import app.ui.CatalogResultFunction;
import app.ui.OnClickDispatcher;

import T0.l_2;
import T0.q_2;


import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.util.ArrayList;

// mode 0: film seguiti da serie TV; mode 1: righe con titolo, sottotitolo e icona
public final class MixedContentAdapter extends RecyclerView.Adapter {
    /**
     * The mode is fixed by the constructor, and it decides how items, secondaryItems, icons and
     * host must be cast.
     */
    public final int mode;
    public final Object host;
    public final Object icons;
    public final Object items;
    public final Object secondaryItems;

    /**
     * Mode 0: items holds the movies, secondaryItems the TV shows, and both result functions are
     * kept as icons and host.
     */
    public MixedContentAdapter(ArrayList<Movie> movies, ArrayList<TVShow> shows, CatalogResultFunction catalogResultFunction, CatalogResultFunction catalogResultFunction2) {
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
                // View type 0 is a movie and 1 is a show, matching c(); both use the same
                // item_movie layout.
                if (viewType == 0) {
                    return new MovieViewHolder(this, inflate);
                }
                return new TvShowViewHolder(this, inflate);
            default:
                // Mode 1 inflates with the host's context rather than the parent's, so host must
                // be a q_2.
                View inflate1 = LayoutInflater.from(((q_2) host).getContext()).inflate(eu.welvofen.clodflix.R.layout.item_section, parent, false);
                return new l_2((q_2) host, inflate1);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0:
                ArrayList<Movie> arrayList = (ArrayList<Movie>) this.items;
                if (holder instanceof MovieViewHolder) {
                    Movie movie = arrayList.get(position);
                    MovieViewHolder holder2 = (MovieViewHolder) holder;
                    View itemView = holder2.itemView;
                    CardBinder.bindCard(itemView, movie, null, true);
                    itemView.setOnClickListener(new OnClickDispatcher(holder2.adapter, 1, movie));
                    return;
                } else if (holder instanceof TvShowViewHolder) {
                    // Shows come after all movies, so their index is shifted by the movie count.
                    // With 3 movies, position 4 is show 1.
                    TVShow tvShow = (TVShow) ((ArrayList) secondaryItems).get(position - arrayList.size());
                    TvShowViewHolder holder3 = (TvShowViewHolder) holder;
                    View itemView2 = holder3.itemView;
                    CardBinder.bindCard(itemView2, tvShow, null, true);
                    itemView2.setOnClickListener(new OnClickDispatcher(holder3.adapter, 2, tvShow));
                    return;
                } else {
                    return;
                }
            default:
                l_2 holder4 = (l_2) holder;
                View view = holder4.itemView;
                // Rows that isFullWidth rejects get (0, 0) layout params instead of being removed,
                // which keeps positions aligned with the arrays.
                if (isFullWidth(position)) {
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                } else {
                    view.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                }
                holder4.t.setText(((String[]) items)[position]);
                String str = ((String[]) secondaryItems)[position];
                // With the mode 1 constructor every subtitle is null, so this branch hides the
                // subtitle view.
                if (str == null) {
                    holder4.u.setVisibility(8);
                } else {
                    holder4.u.setText(str);
                }
                Drawable drawable = ((Drawable[]) icons)[position];
                if (drawable == null) {
                    holder4.v.setVisibility(8);
                    return;
                } else {
                    holder4.v.setImageDrawable(drawable);
                    return;
                }
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.mode) {
            case 0:
                // This split must match the offset used in d(): positions below the movie count
                // are movies.
                return position < ((ArrayList) items).size() ? 0 : 1;
            default:
                return super.c(position);
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                // Mode 0 shows movies and shows in one list; mode 1 has one row per title.
                return ((ArrayList) secondaryItems).size() + ((ArrayList) items).size();
            default:
                return ((String[]) items).length;
        }
    }

    // Le righe 0 e 1 sono mostrate solo se l0 supporta i comandi indicati
    public boolean isFullWidth(int position) {
        R.b0_2 sdkVersionCheck = ((q_2) host).l0;
        // With no l0 every row is reported as not full width, including rows past 1.
        if (sdkVersionCheck == null) {
            return false;
        }
        if (position != 0) {
            if (position != 1) {
                return true;
            }
            return ((R.h_2) sdkVersionCheck).b(30) && ((R.h_2) ((q_2) host).l0).b(29);
        }
        return ((R.h_2) sdkVersionCheck).b(13);
    }

    /**
     * Subtitles start as an all-null array of the same length as titles, and drawables must be at
     * least that long.
     */
    public MixedContentAdapter(q_2 fragment, String[] titles, Drawable[] drawables) {
        super();
        this.mode = 1;
        this.host = fragment;
        this.items = titles;
        this.secondaryItems = new String[titles.length];
        this.icons = drawables;
    }
}
