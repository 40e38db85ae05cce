/*
 * Click listener for the show detail screen: kind 0 toggles the watchlist, and every other kind
 * opens the info dialog, so an unexpected kind lands in the dialog branch.
 */
package app.ui;

import android.view.View;

import eu.welvofen.clodflix.TVShowDetailActivity;

public final class DetailClickListener implements View.OnClickListener {

    public final int kind;
    public final TVShowDetailActivity activity;

    public DetailClickListener(TVShowDetailActivity tVShowDetailActivity, int i) {
        this.kind = i;
        this.activity = tVShowDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.toggleWatchlist();
                return;
            default:
                this.activity.showInfoDialog();
        }
    }
}
