package app.ui;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import eu.welvofen.clodflix.CatalogActivity;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.util.List;

/**
 * Applies one value to the activity chosen by kind: 2 and above merge a loaded page of results.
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
            case 2:
                // The page is merged into allMovies before onPageLoaded runs, so
                // that call sees the merged list.
                final List list = (List) obj;
                final CatalogActivity catalogActivity = this.activity;
                catalogActivity.setAllMovies(CollectionsKt.plus(catalogActivity.getAllMovies(), list));
                catalogActivity.onPageLoaded();
                return Unit.INSTANCE;

            default:
                final List list2 = (List) obj;
                final CatalogActivity catalogActivity2 = this.activity;
                catalogActivity2.setAllTVShows(CollectionsKt.plus(catalogActivity2.getAllTVShows(), list2));
                catalogActivity2.onPageLoaded();
                return Unit.INSTANCE;
        }
    }
}
