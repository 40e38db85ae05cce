/*
 * Holds the card and label of a genre chip and registers a click dispatcher with the code 3;
 * unlike the other holders here, it passes the adapter first and the holder third.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.OnClickDispatcher;


import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import eu.welvofen.clodflix.R;

public final class GenreViewHolder extends RecyclerView.ViewHolder {
    public final CardView card;
    public final TextView label;

    public GenreViewHolder(GenreAdapter adapter, View v) {
        super(v);
        View findViewById = v.findViewById(R.id.cardGenre);
        this.card = (CardView) findViewById;
        View findViewById2 = v.findViewById(R.id.tvGenre);
        this.label = (TextView) findViewById2;
        v.setOnClickListener(new OnClickDispatcher(adapter, 3, this));
    }
}
