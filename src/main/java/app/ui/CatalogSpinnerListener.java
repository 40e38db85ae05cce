/*
 * Turns spinner selections on the catalog screen into reloads on CatalogActivity. Kind 1 serves a
 * genre list whose entry 0 comes before the genres, so entry n maps to allGenres index n - 1.
 * Every other kind just reapplies the current filters and sort.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import eu.welvofen.clodflix.CatalogActivity;
import eu.welvofen.clodflix.model.Genre;

import kotlin.collections.CollectionsKt;

public final class CatalogSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final CatalogActivity activity;

    public CatalogSpinnerListener(CatalogActivity catalogActivity, int kind) {
        this.kind = kind;
        this.activity = catalogActivity;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        int kind = this.kind;
        CatalogActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.applyFiltersAndSort();
                break;
            case 1:
                // Position 0 reapplies the filters; later positions pick a genre from allGenres.
                if (position == 0) {
                    activity.applyFiltersAndSort();
                } else {
                    // getOrNull returns null past the end, so with two genres, position 3 asks for
                    // index 2, gets null and changes nothing.
                    Genre genre = CollectionsKt.getOrNull(activity.getAllGenres(), position - 1);
                    if (genre != null) {
                        activity.loadContentByGenre(genre.getSlug());
                    }
                }
                break;
            default:
                activity.applyFiltersAndSort();
                break;
        }
    }

    /**
     * Left empty, so clearing the selection keeps the content already shown.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView parent) {
    }
}
