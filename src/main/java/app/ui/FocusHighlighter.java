/*
 * Kind 0 forwards each focus change, along with the stored ImageButton, to DetailActivity's
 * like-button handler. Every other kind treats the stored view as a CardView.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import eu.welvofen.clodflix.DetailActivity;
import eu.welvofen.clodflix.TVShowDetailActivity;

/** Focus listener for the detail screens' image buttons and for poster cards, which get scaled and outlined while focused. */
public final class FocusHighlighter implements android.view.View.OnFocusChangeListener {
    public final int kind;
    public final View view;

    public FocusHighlighter(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    public void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                DetailActivity.onLikeButtonFocus((ImageButton) this.view, view, z);
                return;
            default:
                CardView cardView = (CardView) this.view;
                // The listener's own view argument is scaled, not the stored card. It grows by 8%
                // over 150 ms, and the card gets a 6-pixel outline that uses the card's corner
                // radius and a transparent fill, so the poster stays visible.
                if (z) {
                    view.animate().scaleX(1.08f).scaleY(1.08f).setDuration(150).start();
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setStroke(6, -1767148);
                    gradientDrawable.setCornerRadius(cardView.getRadius());
                    gradientDrawable.setColor(Color.TRANSPARENT);
                    cardView.setForeground(gradientDrawable);
                    return;
                }
                // This undoes both effects from the focused branch. The two branches have to stay
                // paired, or a card would remain enlarged or outlined after focus leaves it.
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                cardView.setForeground(null);
                return;
        }
    }
}
