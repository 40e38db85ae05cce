/*
 * Caches the card, image, title and subtitle views of one list item, so binding code can set them
 * without repeated lookups. Each view is found once, by resource id, in the constructor.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import kotlin.jvm.internal.Intrinsics;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final CardView card;

    public final ImageView image;

    public final TextView title;

    public final TextView subtitle;

    public CardViewHolder(View view) {
        super(view);
        // Each lookup is null-checked right away, so a layout that lacks one of these ids fails at
        // construction rather than at bind time. A view of another type fails the cast.
        View findViewById = view.findViewById(2131361999);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.card = (CardView) findViewById;
        View findViewById2 = view.findViewById(2131361998);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.image = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(2131362057);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.title = (TextView) findViewById3;
        View findViewById4 = view.findViewById(2131362004);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.subtitle = (TextView) findViewById4;
    }
}
