/*
 * Exercises ProfileActivity under Robolectric against the stub server, one screen section per
 * test. Each test signs in through ServerRule.signIn, which resets the server first, so all
 * watchlist and progress state a test sees is what it seeds itself. Seeding goes through the same
 * Retrofit API service the app uses, blocking until the server has answered, and only then is the
 * profile opened on a section chosen by the NAV_SECTION extra. Because the activity loads its data
 * asynchronously, every check polls with waitFor, and several assertions read the server back to
 * confirm that a UI action reached it.
 */
package eu.welvofen.clodflix;

import static eu.welvofen.clodflix.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import app.network.RetrofitProvider;
import app.ui.CardViewHolder;
import app.ui.PosterAdapter;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;
import eu.welvofen.clodflix.model.WatchlistResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ProfileTest {
    private Application app;
    /**
     * Kept so that seeding calls and server reads can send it as a "Bearer " header for the same
     * user the activity signed in as.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        token = ServerRule.signIn(app);
    }

    /**
     * setup() drives the activity through create, start and resume, but its network loads are
     * still pending when this returns, so callers wait on the views they check.
     */
    private ProfileActivity open(String section) {
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("AUTH_TOKEN", token).putExtra("NAV_SECTION", section);
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    /**
     * runBlocking bridges from Java to the suspending API call and returns only after the server
     * has answered, so a profile opened next already sees the entry.
     */
    private void addToWatchlist(int id, String type) throws InterruptedException {
        HashMap<String, Object> body = new HashMap<>(Map.of("content_id", id, "content_type", type));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> RetrofitProvider.getApiService().addToWatchlist("Bearer " + token, body, continuation));
    }



    @Test
    public void myListShowsTheWatchlistAndRemovingATitleRemovesItThere() throws Exception {
        addToWatchlist(104, "movie");
        addToWatchlist(204, "tvshow");
        ProfileActivity profile = open("watchlist");
        // The adapter is null until the watchlist request has returned, so its appearance marks
        // the end of the load.
        waitFor(() -> profile.watchlistRecycler.getAdapter() != null);
        PosterAdapter adapter = (PosterAdapter) profile.watchlistRecycler.getAdapter();
        // The expected order puts the movie added as 104 before the show added as 204.
        assertEquals(List.of("La Cena dei Cugini", "Pianeta B"), ServerRule.titles(adapter.items));
        // A RecyclerView makes no view holders until it is measured and laid out, so without these
        // two calls findViewHolderForAdapterPosition(0) would return null.
        profile.watchlistRecycler.measure(960, 540);
        profile.watchlistRecycler.layout(0, 0, 960, 540);
        CardViewHolder first = (CardViewHolder) profile.watchlistRecycler.findViewHolderForAdapterPosition(0);
        first.card.performClick();
        assertEquals(104, shadowOf(app).getNextStartedActivity().getIntExtra("MOVIE_ID", 0));
        // In this card the subtitle acts as the remove control, while the card body opens the
        // detail screen.
        first.subtitle.performClick();
        // Both conditions must hold: the server no longer lists key "104", and the adapter, which
        // is read again on each poll because the activity may replace it, now holds only the show.
        waitFor(() -> !ServerRule.watchlist(token).getMovie().containsKey("104")
                && ServerRule.titles(((PosterAdapter) profile.watchlistRecycler.getAdapter()).items).equals(List.of("Pianeta B")));
    }

    @Test
    public void continueWatchingListsTheTitlesInProgressAndRemovingOneClearsItsProgress() throws Exception {
        // The percentage sent is 1200 * 100 / 7080, which integer division makes 16.
        ServerRule.saveProgress(token, 106, "movie", 1200, 7080);
        ProfileActivity profile = open("continue");
        waitFor(() -> profile.continueList.getChildCount() == 1);
        assertTrue(ServerRule.views(profile.continueList, TextView.class).stream()
                .anyMatch(v -> v.getText().toString().equals("Le Vie del Porto")));
        // The row's only Button is the one that removes the title from the list.
        ServerRule.views(profile.continueList, Button.class).get(0).performClick();
        waitFor(() -> profile.continueList.getChildCount() == 0);
        Object answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> RetrofitProvider.getApiService().getContinueWatching("Bearer " + token, continuation));
        // Reading the server directly shows that the removal cleared the stored progress, not just
        // the row on screen.
        assertTrue(((eu.welvofen.clodflix.model.ContinueWatchingResponse) ((retrofit2.Response<?>) answer).body()).getData().getMovie().isEmpty());
    }

    @Test
    public void settingsSignOutAfterConfirmingAndCheckForUpdates() throws Exception {
        ProfileActivity profile = open("account");
        // Collected once, before any dialog opens; the same Button objects are clicked again after
        // the update dialog closes.
        List<Button> buttons = ServerRule.views(profile.getWindow().getDecorView(), Button.class);
        buttons.stream().filter(b -> b.getText().toString().equals("Controlla aggiornamenti")).findFirst().get().performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Aggiornamento disponibile", shadowOf(update).getTitle().toString());
        // Dismissing the update dialog here means the next getLatestAlertDialog returns the
        // sign-out confirmation rather than this one.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        buttons.stream().filter(b -> b.getText().toString().equals("Esci")).findFirst().get().performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The flag is still true while the confirmation is open, which shows that "Esci" alone
        // does not sign out.
        assertTrue(app.getSharedPreferences("ClodflixAuth", 0).getBoolean("is_logged_in", false));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !app.getSharedPreferences("ClodflixAuth", 0).getBoolean("is_logged_in", false));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Sign-out both launches LoginActivity and finishes the profile.
        assertTrue(profile.isFinishing());
    }
}
