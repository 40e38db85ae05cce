/*
 * One-argument callback for the TV show detail screen whose item type depends on kind. Kind 0
 * takes a boxed color int for the ambient background, kind 1 takes a Movie and opens it by id, and
 * any other kind takes a TVShow and opens that show by id. Every branch returns Unit.
 */
package app.ui;

import eu.welvofen.clodflix.TVShowDetailActivity;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TVShowItemOpener implements Function1 {
    public final int kind;
    public final TVShowDetailActivity activity;

    public TVShowItemOpener(TVShowDetailActivity tVShowDetailActivity, int kind) {
        this.kind = kind;
        this.activity = tVShowDetailActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object item) {
        switch (this.kind) {
            case 0:
                // Unboxing throws NullPointerException on null, and the cast throws
                // ClassCastException on any item that is not an Integer.
                int color = (Integer) item;
                this.activity.updateAmbientBackground(color);
                return Unit.INSTANCE;
            case 1:
                int id = ((Movie) item).getId();
                this.activity.openMovie(id);
                return Unit.INSTANCE;
            default:
                int showId = ((TVShow) item).getId();
                this.activity.openTVShow(showId);
                return Unit.INSTANCE;
        }
    }
}
