/*
 * Exercises the home screen's extra sections against the stub server's fixed catalogue: the hero
 * carousel and its ambient colour, continue watching, the top row and its period switch, genre
 * chips, and the preview programs written to the platform's TV provider. Each test signs in first.
 * It then waits, through ServerRule.waitFor, until the asynchronous loads have filled the views it
 * reads. Native graphics mode makes Robolectric render with real pixels instead of stubs.
 */
package eu.welvofen.clodflix;

import static eu.welvofen.clodflix.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.CarouselRecyclerView;
import app.ui.CarouselView;
import app.ui.PosterGridAdapter;
import app.ui.adapters.ContinueWatchingAdapter;
import app.ui.adapters.ScaledCarouselAdapter;

import eu.welvofen.clodflix.model.ContinueWatchingItem;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeExtrasTest {
    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        token = ServerRule.signIn(app);
        // Before each test an update postponement for version code 2, stamped with the current
        // time, is committed to the update preferences, so every test starts from that same
        // record.
        app.getSharedPreferences("ClodflixUpdate", 0).edit().putInt("postponed_version_code", 2)
                .putLong("postponed_at", System.currentTimeMillis()).commit();
    }


    /**
     * Both helpers take the first match in the hero container: the first CarouselView is the hero,
     * and the first TextView is read as the current title.
     */
    private static CarouselView hero(MainActivity home) {
        return ServerRule.views(home.heroBannerContainer, CarouselView.class).get(0);
    }

    private static String heroTitle(MainActivity home) {
        return ServerRule.views(home.heroBannerContainer, TextView.class).get(0).getText().toString();
    }

    @Test
    public void theHeroShowsTheFeaturedTitlesAdvancesAndTakesThePostersColour() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.heroBannerContainer.getChildCount() > 0 && heroTitle(home).equals("Orbita Zero"));
        CarouselView hero = hero(home);
        assertEquals(List.of("Orbita Zero", "Cronache di Valdoro", "Il Faro del Nord", "Sotto Copertura"),
                ServerRule.titles(((PosterGridAdapter) hero.getAdapter()).items));
        // The ambient glow takes the banner's colour.
        waitFor(() -> home.findViewById(android.R.id.content) != null && ambient(home) != 0xFF0A0A0A);

        hero.requestFocus();
        // Advancing the main looper clock by 8 s lets the hero move on by itself from the first
        // featured title to the second; one Right press then moves it to the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor(() -> heroTitle(home).equals("Cronache di Valdoro"));
        hero.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitFor(() -> heroTitle(home).equals("Il Faro del Nord"));

        // Up opens the sidebar on Home, and Right goes back to the hero.
        hero.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        LinearLayout homeRow = (LinearLayout) home.navRail.rows.get(1);
        assertTrue(homeRow.hasFocus());
        homeRow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(hero.hasFocus());
    }

    /**
     * Reads the private currentAmbientColor field by reflection; any reflection failure becomes an
     * AssertionError, so the test fails plainly without declaring checked exceptions.
     */
    private static int ambient(MainActivity home) {
        try {
            Field field = MainActivity.class.getDeclaredField("currentAmbientColor");
            field.setAccessible(true);
            return (Integer) field.get(home);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aSavedProgressAppearsInContinueWatchingAndResumesWhereItStopped() throws Exception {
        // Movie 101 has 900 of 6720 seconds watched; the episode's content id encodes show 201,
        // season 1, episode 2, at 1350 of 2700 seconds.
        ServerRule.saveProgress(token, 101, "movie", 900, 6720);
        ServerRule.saveProgress(token, EpisodeIdCode.of(201, 1, 2), "episode", 1350, 2700);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.getContinueRow() != null);
        List<?> items = ((ContinueWatchingAdapter) home.getContinueRow().getAdapter()).items;
        assertEquals(2, items.size());
        ContinueWatchingItem movie = null;
        // The row's order is not assumed: the loop keeps the last item whose type is movie.
        for (Object item : items) if (((ContinueWatchingItem) item).getType().equals("movie")) movie = (ContinueWatchingItem) item;
        assertEquals("Il Faro del Nord", movie.getTitle());
        // Resuming opens the detail screen for 101 at 900 s, the saved watched time, with
        // AUTO_PLAY set so playback starts without another press.
        home.resumeWatching(movie);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(101, detail.getIntExtra("MOVIE_ID", 0));
        assertEquals(900, detail.getIntExtra("START_TIME", 0));
        assertTrue(detail.getBooleanExtra("AUTO_PLAY", false));
    }

    @Test
    public void topShowsTheWeekAndSwitchesToTheMonth() throws Exception {
        StubServer server = ServerRule.server();
        // Progress for 103 is saved with the stub clock 20 days back and for 105 at the current
        // time. The default top row, the week in the test name, therefore holds only 105, Orbita
        // Zero, while loadTop(30) takes in both.
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        server.now = now.minusDays(20);
        ServerRule.saveProgress(token, 103, "movie", 900, 6000);
        server.now = now;
        ServerRule.saveProgress(token, 105, "movie", 900, 6000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.getTopRow() != null);
        assertEquals(List.of("Orbita Zero"), ServerRule.titles(((ContinueWatchingAdapter) home.getTopRow().getAdapter()).items));
        home.loadTop(30);
        waitFor(() -> ((ContinueWatchingAdapter) home.getTopRow().getAdapter()).items.size() == 2);
        assertEquals(List.of("Orbita Zero", "Stelle di Latta"), ServerRule.titles(((ContinueWatchingAdapter) home.getTopRow().getAdapter()).items));
    }

    @Test
    public void aGenreChipFillsItsRibbonWithThatGenresTitles() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for all 4 genres and for the first genre's movies before reading the
        // ribbon.
        waitFor(() -> home.getGenres().size() == 4 && home.movieGenreContentRV.getAdapter() != null);
        assertEquals(List.of("Le Vie del Porto", "Orbita Zero", "Corsa contro il Tempo"),
                ServerRule.titles(((ScaledCarouselAdapter) home.movieGenreContentRV.getAdapter()).items));
        // The chip row is the second child of the first category section; one Right press there
        // selects the next genre, which reloads the movie ribbon with that genre's two titles.
        LinearLayout section = (LinearLayout) home.categoriesContainer.getChildAt(0);
        CarouselRecyclerView chips = (CarouselRecyclerView) section.getChildAt(1);
        chips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitFor(() -> ServerRule.titles(((ScaledCarouselAdapter) home.movieGenreContentRV.getAdapter()).items)
                .equals(List.of("La Cena dei Cugini", "Stelle di Latta")));
        waitFor(() -> home.tvGenreContentRV.getAdapter() != null);
        assertEquals(List.of("Sotto Copertura"), ServerRule.titles(((ScaledCarouselAdapter) home.tvGenreContentRV.getAdapter()).items));
    }

    /** The platform's TV provider, as a home screen has it: it keeps what it is given. */
    public static class TvProvider extends ContentProvider {
        /**
         * The list is static and shared across tests, so the test that uses it clears it after
         * registering the provider.
         */
        static final List<ContentValues> programs = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Only inserts to the preview programs URI are kept. Every insert, whatever its URI,
         * answers with an id of the list size plus one, e.g. 2 after the first program, so no
         * returned id is 0.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            if (uri.equals(TvContract.PreviewPrograms.CONTENT_URI)) programs.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(programs.size() + 1));
        }
    }

    @Test
    public void theFeaturedTitlesGoToTheAndroidTvHomeChannel() throws Exception {
        // Registering under TvContract.AUTHORITY routes the app's resolver calls on the platform
        // TV URIs to this provider.
        Robolectric.buildContentProvider(TvProvider.class).create(TvContract.AUTHORITY);
        TvProvider.programs.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> TvProvider.programs.size() == 4);
        assertEquals("Orbita Zero", TvProvider.programs.get(0).getAsString(TvContract.PreviewPrograms.COLUMN_TITLE));
        assertEquals("clodflix://tvshow/201", TvProvider.programs.get(1).getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI));
        assertNotEquals(0L, (long) TvProvider.programs.get(0).getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID));
    }
}
