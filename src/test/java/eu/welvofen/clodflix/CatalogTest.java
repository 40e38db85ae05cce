/*
 * Runs CatalogActivity against ServerRule's test server, signed in once per test in setUp, and
 * checks the titles the grid shows. Each test builds the activity for a NAV_SECTION and polls with
 * waitFor until loading ends and the first RecyclerView has an adapter. The grid helper then reads
 * its MixedContentAdapter, movies first and shows after. Spinners and buttons are picked by their
 * position among the window's views, so the filter tests depend on the layout's order of spinners.
 */
package eu.welvofen.clodflix;

import static eu.welvofen.clodflix.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.MixedContentAdapter;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CatalogTest {
    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        token = ServerRule.signIn(app);
    }

    private CatalogActivity catalog(String section) throws InterruptedException {
        Intent intent = new Intent(app, CatalogActivity.class).putExtra("AUTH_TOKEN", token).putExtra("NAV_SECTION", section);
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, intent).setup().get();
        // The adapter check guards the grid helper, which reads the first RecyclerView's adapter
        // and would fail while it is null.
        waitFor(() -> !catalog.isLoading() && grid(catalog, RecyclerView.class, 0).getAdapter() != null);
        return catalog;
    }

    /**
     * index picks among the views of that type that ServerRule.views finds under the decor view.
     */
    private static <T extends View> T grid(CatalogActivity catalog, Class<T> type, int index) {
        return ServerRule.views(catalog.getWindow().getDecorView(), type).get(index);
    }

    /** The grid's titles in order: its movies, then its shows. */
    private static List<String> grid(CatalogActivity catalog) {
        MixedContentAdapter adapter = (MixedContentAdapter) grid(catalog, RecyclerView.class, 0).getAdapter();
        List<String> names = new ArrayList<>();
        // The casts rely on items holding Movie objects and secondaryItems holding TVShow objects.
        for (Object m : (List<?>) adapter.items) names.add(((Movie) m).getTitle());
        for (Object s : (List<?>) adapter.secondaryItems) names.add(((TVShow) s).getTitle());
        return names;
    }

    @Test
    public void filmsSeriesAndCategoriesShowTheServersTitles() throws Exception {
        assertEquals(List.of("Orbita Zero", "Corsa contro il Tempo", "La Cena dei Cugini", "Il Faro del Nord",
                "Stelle di Latta", "Le Vie del Porto"), grid(catalog("movies")));
        assertEquals(List.of("Sotto Copertura", "Pianeta B", "Cronache di Valdoro", "Ufficio Sinistri"), grid(catalog("series")));
        // Categories are only counted: ten titles, in whatever order.
        assertEquals(10, grid(catalog("categories")).size());
    }

    @Test
    public void theFiltersChangeWhatTheGridShows() throws Exception {
        CatalogActivity catalog = catalog("movies");
        // After the fifth spinner moves to its third entry, only the first title is checked, once
        // the new answer has arrived.
        grid(catalog, Spinner.class, 4).setSelection(2);
        waitFor(() -> grid(catalog).get(0).equals("Corsa contro il Tempo"));
        // The year entries are spelled out so indexOf yields the position of 2022, which is 3;
        // three films remain after it.
        grid(catalog, Spinner.class, 2).setSelection(List.of("Anno da...", "2024", "2023", "2022", "2021", "2020", "2019", "2018")
                .indexOf("2022"));
        waitFor(() -> grid(catalog).equals(List.of("Corsa contro il Tempo", "La Cena dei Cugini", "Orbita Zero")));
        grid(catalog, Spinner.class, 0).setSelection(0);
        grid(catalog, Spinner.class, 1).setSelection(1 + 3);
        // The expected pair is one film and one show, so after these two changes the grid mixes
        // both kinds again.
        waitFor(() -> grid(catalog).equals(List.of("Orbita Zero", "Pianeta B")));
        // A show's range "2020 - 2024" starts in 2020, the year the list offers for it.
        grid(catalog, Spinner.class, 2).setSelection(5);
        // Index 5 of the year list above is 2020, which adds Cronache di Valdoro to the previous
        // pair.
        waitFor(() -> grid(catalog).equals(List.of("Orbita Zero", "Cronache di Valdoro", "Pianeta B")));
    }

    @Test
    public void aGenreThatFailsToLoadShowsTheRetryView() throws Exception {
        CatalogActivity catalog = catalog("categories");
        // With an invalid token the next genre request is expected to fail, and the single Button
        // awaited is the retry view's Riprova.
        catalog.setAuthToken("non-valido");
        grid(catalog, Spinner.class, 1).setSelection(1);
        waitFor(() -> ServerRule.views(catalog.getWindow().getDecorView(), Button.class).size() == 1);
    }

    @Test
    public void aLaterGenreChoiceIsNotOverwrittenByAnEarlierOnesLateAnswer() throws Exception {
        CatalogActivity catalog = catalog("categories");
        List<String> commedia = List.of("La Cena dei Cugini", "Stelle di Latta", "Pianeta B", "Ufficio Sinistri");
        CompletableFuture<Void> slow = new CompletableFuture<>();
        // Holding the Azione genre path on an incomplete future keeps that answer back until slow
        // completes.
        ServerRule.server().held.put("/wp-json/catalog/v1/genre/azione", slow);
        try {
            grid(catalog, Spinner.class, 1).setSelection(1);
            waitFor(() -> true); // Azione is chosen and its request waits on the server
            grid(catalog, Spinner.class, 1).setSelection(2);
            // Commedia's titles must show while the Azione answer is still held.
            waitFor(() -> grid(catalog).equals(commedia));
        } finally {
            // finally releases the held request and empties held even if a wait fails, so no path
            // stays held for later requests.
            slow.complete(null);
            ServerRule.server().held.clear();
        }
        // The extra second gives the released Azione answer time to arrive; the grid must still
        // show Commedia afterwards.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(commedia, grid(catalog));
    }

    @Test
    public void aClickOpensTheTitlesDetail() throws Exception {
        CatalogActivity catalog = catalog("series");
        // Measuring and laying out the grid at 960 by 540 makes it create child views, so
        // getChildAt(0) has a card to click.
        grid(catalog, RecyclerView.class, 0).measure(960, 540);
        grid(catalog, RecyclerView.class, 0).layout(0, 0, 960, 540);
        grid(catalog, RecyclerView.class, 0).getChildAt(0).performClick();
        // Robolectric records the started intent instead of opening it; the intent must name the
        // show detail screen and carry the show id 203.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TVShowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(203, detail.getIntExtra("TVSHOW_ID", 0));
    }

    @Test
    public void aFailedLoadShowsTheRetryViewAndRetryLoads() throws Exception {
        // Started with an invalid token, the first load fails and leaves only the retry Button.
        Intent intent = new Intent(app, CatalogActivity.class).putExtra("AUTH_TOKEN", "non-valido").putExtra("NAV_SECTION", "movies");
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, intent).setup().get();
        waitFor(() -> ServerRule.views(catalog.getWindow().getDecorView(), Button.class).size() == 1);
        // A fresh token is set before Riprova is clicked, so the retried load can succeed.
        catalog.setAuthToken(ServerRule.signIn(app));
        ServerRule.views(catalog.getWindow().getDecorView(), Button.class).get(0).performClick();
        // Six films are the movies section's full list; after success the retry view is gone and
        // no Button is left.
        waitFor(() -> !catalog.isLoading() && grid(catalog, RecyclerView.class, 0).getAdapter() != null && grid(catalog).size() == 6);
        assertEquals(0, ServerRule.views(catalog.getWindow().getDecorView(), Button.class).size());
    }
}
