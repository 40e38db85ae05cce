/*
 * Renders genre chips and highlights the one whose index equals selectedIndex with a distinct card
 * background, while the others get a second background value. selectedIndex is public and mutable
 * and starts at 0, so the first genre is highlighted until it is changed. A change affects only
 * cards bound afterwards.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.CircularAdapter;

import kotlin.jvm.functions.Function1;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.welvofen.clodflix.R;
import eu.welvofen.clodflix.model.Genre;

import java.util.List;

public final class GenreAdapter extends RecyclerView.Adapter implements CircularAdapter {
    public final List<Genre> genres;
    public final Function1 listener;
    /**
     * Compared with the wrapped list index, not the raw adapter position.
     */
    public int selectedIndex;

    public GenreAdapter(List<Genre> list, Function1 genreListener) {
        super();
        this.genres = list;
        this.listener = genreListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_genre, viewGroup, false);
        return new GenreViewHolder(this, inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder clickListener, int i) {
        GenreViewHolder genreViewHolder = (GenreViewHolder) clickListener;
        // With the count equal to the list size the modulo leaves the index unchanged, and the
        // comparison below uses this wrapped index.
        int size = i % this.genres.size();
        Genre genre = this.genres.get(size);
        genreViewHolder.label.setText(genre.getName());
        if (size == this.selectedIndex) {
            genreViewHolder.card.setCardBackgroundColor(-1767148);
            // Text colour is set in both branches, so a recycled chip's colour does not depend on
            // which branch it last took.
            genreViewHolder.label.setTextColor(-1);
        } else {
            genreViewHolder.card.setCardBackgroundColor(-14935012);
            genreViewHolder.label.setTextColor(-1);
        }
    }

    @Override
    public final int getItemCount() {
        return this.genres.size();
    }

    @Override
    public final boolean isLooping() {
        return false;
    }
}
