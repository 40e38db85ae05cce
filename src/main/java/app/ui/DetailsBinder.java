/*
 * Acts as a two-argument callback (position, item) that refreshes a details panel. It first dims
 * the poster, then hands the item and all target views to ItemBinder, which fills the views and
 * fades the poster back in. The views and owner are fixed at construction, so each call rebinds
 * the same panel.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DetailsBinder implements Function2 {
    public final ImageView poster;

    public final TextView title;

    public final TextView subtitle;

    public final TextView year;

    public final TextView duration;

    public final TextView rating;

    public final TextView statusView;

    public final TextView description;

    public final AppCompatActivity scope;

    public final MainActivityDispatcher owner;

    public DetailsBinder(ImageView poster, TextView title, TextView subtitle, TextView year, TextView duration, TextView rating, TextView statusView, TextView description, String text, AppCompatActivity scope, MainActivityDispatcher owner) {
        this.poster = poster;
        this.title = title;
        this.subtitle = subtitle;
        this.year = year;
        this.duration = duration;
        this.rating = rating;
        this.statusView = statusView;
        this.description = description;
        this.scope = scope;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object position, Object item) {
        ((Integer) position).getClass();
        Intrinsics.checkNotNullParameter(item, "item");
        // ItemBinder runs as the end action of the 200 ms fade to 40% opacity, so the new content
        // is set while the poster is dimmed. The subtitle view goes into ItemBinder's genres slot,
        // so it receives the joined genre names.
        this.poster.animate().alpha(0.4f).setDuration(200L).withEndAction(new ItemBinder(item, this.poster, this.title, this.year, this.duration, this.rating, this.statusView, this.description, this.subtitle, this.scope, this.owner)).start();
        return Unit.INSTANCE;
    }
}
