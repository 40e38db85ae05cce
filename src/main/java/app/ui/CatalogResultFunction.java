package app.ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import eu.welvofen.clodflix.CatalogActivity;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.util.List;

/**
 * Applies one value to the activity chosen by kind: 0 and 1 handle a clicked movie or show, 2 and
 * above merge a loaded page of results.
 */
public final class CatalogResultFunction implements Function1 {

    public final int kind;
    public final CatalogActivity activity;

    public CatalogResultFunction(CatalogActivity catalogActivity, int i) {
        this.kind = i;
        this.activity = catalogActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return CatalogActivity.onMovieClicked(this.activity, (Movie) obj);
            case 1:
                return CatalogActivity.onTvShowClicked(this.activity, (TVShow) obj);
            case 2:
                // The page is merged into allMovies through N1.i_2.e0 before onPageLoaded runs, so
                // that call sees the merged list.
                final List list = (List) obj;
                final CatalogActivity catalogActivity = this.activity;
                catalogActivity.allMovies = N1.i_2.e0(catalogActivity.allMovies, list);
                catalogActivity.onPageLoaded();
                return Unit.INSTANCE;

            default:
                final List list2 = (List) obj;
                final CatalogActivity catalogActivity2 = this.activity;
                catalogActivity2.allTVShows = N1.i_2.e0(catalogActivity2.allTVShows, list2);
                catalogActivity2.onPageLoaded();
                return Unit.INSTANCE;
        }
    }
}
