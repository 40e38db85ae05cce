/*
 * Checks the main home screen's rows, D-pad navigation, sidebar, retry after a failed load and
 * double-back exit against the stub server's catalogue. home() builds the activity and waits until
 * the films, series, new-season and ongoing rows are all filled, so every test starts from a
 * loaded screen. Row sections are read by position: a container's first child is the section, and
 * that section's second child is its carousel.
 */
package eu.welvofen.clodflix;

import static eu.welvofen.clodflix.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.CarouselRecyclerView;
import app.ui.LoopingMediaAdapter;
import app.ui.adapters.TvShowAdapter;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServerRule.signIn(app);
        // This is the same postponed-update record that the other home tests write.
        app.getSharedPreferences("ClodflixUpdate", 0).edit().putInt("postponed_version_code", 2)
                .putLong("postponed_at", System.currentTimeMillis()).commit();
    }

    private MainActivity home() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.moviesRecyclerView.getAdapter() != null && home.ongoingContainer.getChildCount() > 0
                && home.newSeasonsContainer.getChildCount() > 0 && home.tvShowsRecyclerView.getAdapter() != null);
        return home;
    }


    private static TvShowAdapter rowAdapter(LinearLayout container) {
        LinearLayout section = (LinearLayout) container.getChildAt(0);
        return (TvShowAdapter) ((CarouselRecyclerView) section.getChildAt(1)).getAdapter();
    }

    @Test
    public void theRowsShowTheServersLatestFilmsSeriesNewSeasonsAndOngoingShows() throws Exception {
        MainActivity home = home();
        assertEquals(List.of("Le Vie del Porto", "Orbita Zero", "La Cena dei Cugini", "Stelle di Latta",
                "Corsa contro il Tempo", "Il Faro del Nord"), ServerRule.titles(((LoopingMediaAdapter) home.moviesRecyclerView.getAdapter()).items));
        assertEquals(List.of("Pianeta B", "Sotto Copertura", "Ufficio Sinistri", "Cronache di Valdoro"),
                ServerRule.titles(((TvShowAdapter) home.tvShowsRecyclerView.getAdapter()).shows));
        assertEquals(List.of("Pianeta B", "Cronache di Valdoro"), ServerRule.titles(rowAdapter(home.newSeasonsContainer).shows));
        assertEquals(List.of("Sotto Copertura", "Cronache di Valdoro"), ServerRule.titles(rowAdapter(home.ongoingContainer).shows));
    }

    @Test
    public void aCarouselFollowsTheDpadAndOpensTheChosenTitle() throws Exception {
        MainActivity home = home();
        CarouselRecyclerView row = home.moviesRecyclerView;
        row.requestFocus();
        waitFor(() -> true);
        // From the first card, Le Vie del Porto, one Right press selects index 1, Orbita Zero, so
        // Center opens DetailActivity with MOVIE_ID 105.
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The Center press is sent only once the selected card has a view holder.
        waitFor(() -> row.findViewHolderForAdapterPosition(row.selectedIndex) != null);
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(105, detail.getIntExtra("MOVIE_ID", 0));

        // Left from the first card goes to the rail.
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // The first Left above moved back from index 1 to the first card; this second one leaves
        // the row.
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        waitFor(() -> home.navRail.root.hasFocus());
    }

    @Test
    public void theSidebarOpensOnFocusAndMovesBetweenSections() throws Exception {
        MainActivity home = home();
        // Focusing the selected sidebar item expands the rail to expandedWidth. Its rows are then
        // read by index: 2 for films and 5 for the watchlist.
        home.navRail.focusSelectedItem();
        waitFor(() -> home.navRail.root.getLayoutParams().width == home.navRail.expandedWidth);
        LinearLayout films = (LinearLayout) home.navRail.rows.get(2);
        films.performClick();
        Intent catalog = shadowOf(app).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());
        assertEquals("movies", catalog.getStringExtra("NAV_SECTION"));
        // The catalog receives the session token as an extra.
        assertNotNull(catalog.getStringExtra("AUTH_TOKEN"));
        ((LinearLayout) home.navRail.rows.get(5)).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("watchlist", profile.getStringExtra("NAV_SECTION"));
    }

    @Test
    public void aRowThatCannotReachTheServerOffersARetryThatLoadsIt() throws Exception {
        MainActivity home = home();
        String token = home.getAuthToken();
        // Appending to the token makes the next ongoing load fail, which replaces the row with a
        // single retry button.
        home.setAuthToken(token + "-offline");
        home.loadOngoingTVShows();
        // The bad token is a 401: the app signs out, so restore the session before retrying.
        waitFor(() -> ServerRule.views(home.ongoingContainer, Button.class).size() == 1);
        ServerRule.signIn(app);
        // The token that this second sign-in leaves in the ClodflixAuth preferences is handed to
        // the activity before the retry.
        home.setAuthToken(app.getSharedPreferences("ClodflixAuth", 0).getString("token", null));
        ServerRule.views(home.ongoingContainer, Button.class).get(0).performClick();
        // A successful retry removes the button and rebuilds the section with 2 children; its
        // carousel then holds the 2 ongoing series.
        waitFor(() -> ServerRule.views(home.ongoingContainer, Button.class).isEmpty() && home.ongoingContainer.getChildCount() > 0
                && ((LinearLayout) home.ongoingContainer.getChildAt(0)).getChildCount() == 2);
        assertEquals(2, rowAdapter(home.ongoingContainer).shows.size());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        MainActivity home = home();
        // The first back only arms the exit. Nothing advances the clock before the second one, so
        // it falls inside the two-second window and finishes the activity.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(home.isFinishing());
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(home.isFinishing());
    }

}
