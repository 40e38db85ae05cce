package app.ui.adapters;

import app.navigation.CircularAdapter;

import listeners.GenreListener;

import X0.X_2;
import X0.y_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.welvofen.clodflix.R;
import eu.welvofen.clodflix.model.Genre;

import java.util.List;

public final class GenreAdapter extends y_2 implements CircularAdapter {
    public final List<Genre> genres;
    public final GenreListener listener;
    /**
     * This is compared with the wrapped index in d(), so it refers to a position in genres. It
     * starts at 0, which highlights the first genre.
     */
    public int selectedIndex;

    public GenreAdapter(List<Genre> list, GenreListener genreListener) {
        super();
        this.genres = list;
        this.listener = genreListener;
    }

    @Override
    public final X_2 e(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_genre, viewGroup, false);
        return new GenreViewHolder(this, inflate);
    }

    @Override
    public final void d(X_2 clickListener, int i) {
        GenreViewHolder genreViewHolder = (GenreViewHolder) clickListener;
        // Because b() returns the list size, the modulo leaves in-range positions unchanged.
        int size = i % this.genres.size();
        Genre genre = this.genres.get(size);
        genreViewHolder.label.setText(genre.getName());
        // Only the background changes with selection; the text stays white (-1) in both cases.
        if (size == this.selectedIndex) {
            genreViewHolder.card.setCardBackgroundColor(-1767148);
            genreViewHolder.label.setTextColor(-1);
        } else {
            genreViewHolder.card.setCardBackgroundColor(-14935012);
            genreViewHolder.label.setTextColor(-1);
        }
    }

    @Override
    public final int b() {
        return this.genres.size();
    }

    @Override
    public final boolean isLooping() {
        return false;
    }
}
