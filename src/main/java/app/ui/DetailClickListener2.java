/*
 * Forwards clicks on DetailActivity's buttons to its static handlers, along with the stored
 * activity and the clicked view. Kind 0 calls onMoreButtonClick and every other kind calls
 * onLikeButtonClick.
 */
package app.ui;

import android.view.View;

import eu.welvofen.clodflix.DetailActivity;

public final class DetailClickListener2 implements View.OnClickListener {
    public final int kind;
    public final DetailActivity activity;

    public DetailClickListener2(DetailActivity detailActivity, int kind) {
        this.kind = kind;
        this.activity = detailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DetailActivity.onMoreButtonClick(this.activity, view);
                break;
            default:
                DetailActivity.onLikeButtonClick(this.activity, view);
                break;
        }
    }
}
