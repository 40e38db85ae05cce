/*
 * Function1 callback for DetailActivity, picked by kind. Kind 0 passes an Integer ambient color to
 * its handler, kind 1 opens the given Movie by id, and any other kind opens the given TVShow by
 * id. The argument's runtime type has to match the kind, or the cast throws ClassCastException.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import eu.welvofen.clodflix.DetailActivity;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

public final class DetailItemAction implements Function1 {
    public final int kind;
    public final DetailActivity activity;

    public DetailItemAction(DetailActivity detailActivity, int i) {
        this.kind = i;
        this.activity = detailActivity;
    }

    @Override
    public Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return DetailActivity.onAmbientColorChanged(this.activity, ((Integer) obj).intValue());
            case 1:
                Movie similar = (Movie) obj;
                activity.openMovie(similar.getId());
                return Unit.INSTANCE;
            default:
                TVShow similarShow = (TVShow) obj;
                activity.openTVShow(similarShow.getId());
                return Unit.INSTANCE;
        }
    }
}
