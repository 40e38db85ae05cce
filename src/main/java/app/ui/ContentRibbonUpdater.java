/*
 * Runnable that puts a list of items into one of MainActivity's two carousels through
 * updateContentRibbon. Kind 0 targets the movie genre carousel and any other kind the TV genre
 * carousel. The list is captured at construction, so run() shows that list as it stands when the
 * runnable executes.
 */
package app.ui;

import app.navigation.CarouselRecyclerView;
import eu.welvofen.clodflix.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ContentRibbonUpdater implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final List items;

    public ContentRibbonUpdater(MainActivity mainActivity, int kind, List list) {
        this.kind = kind;
        this.activity = mainActivity;
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                CarouselRecyclerView carouselRecyclerView = mainActivity.movieGenreContentRV;
                if (carouselRecyclerView != null) {
                    mainActivity.updateContentRibbon(carouselRecyclerView, this.items);
                    break;
                } else {
                    // An unset carousel field means its view is not bound yet; this call throws
                    // UninitializedPropertyAccessException naming the field, and execution stops
                    // there rather than passing null on.
                    Intrinsics.throwUninitializedPropertyAccessException("movieGenreContentRV");
                    throw null;
                }
            default:
                CarouselRecyclerView carouselRecyclerView2 = mainActivity.tvGenreContentRV;
                if (carouselRecyclerView2 != null) {
                    mainActivity.updateContentRibbon(carouselRecyclerView2, this.items);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvGenreContentRV");
                    throw null;
                }
        }
    }
}
