/*
 * Exercises TVShowDetailActivity against the stub server: seasons and episode rows, the play
 * button's choice of episode, playing an episode, the watchlist heart and similar shows. The
 * screen is opened either by show id with the token, or from a deep link, and in both cases the
 * helper waits until the first episode adapter exists. The smart-button test drives the choice by
 * saving episode progress on the server and setting the server's clock before each save, so that
 * every new save is the most recent one. Many checks read both the screen and the server.
 */
package eu.welvofen.clodflix;

import static eu.welvofen.clodflix.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.network.RetrofitProvider;
import app.ui.adapters.EpisodeAdapter;

import eu.welvofen.clodflix.model.Episode;
import eu.welvofen.clodflix.model.WatchlistResponse;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ShowDetailTest {
    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        token = ServerRule.signIn(app);
    }

    /**
     * The episode adapter appears only after the show and a season have loaded, so every test
     * starts from a screen with episodes.
     */
    private TVShowDetailActivity open(Intent intent) throws InterruptedException {
        TVShowDetailActivity show = Robolectric.buildActivity(TVShowDetailActivity.class, intent).setup().get();
        waitFor(() -> show.getCurrentEpisodeAdapter() != null);
        return show;
    }

    private TVShowDetailActivity open(int id) throws InterruptedException {
        return open(new Intent(app, TVShowDetailActivity.class).putExtra("AUTH_TOKEN", token).putExtra("TVSHOW_ID", id));
    }

    /**
     * Returns the first Button whose label starts with the prefix, or null when there is none.
     */
    private static Button button(TVShowDetailActivity show, String prefix) {
        return ServerRule.views(show.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> b.getText().toString().startsWith(prefix)).findFirst().orElse(null);
    }

    /**
     * Throws NullPointerException when no button starts with "▶", and waitFor does not catch it,
     * so the button must exist by the time the adapter is set.
     */
    private static String smartButton(TVShowDetailActivity show) {
        return button(show, "▶").getText().toString();
    }

    @Test
    public void aShowListsItsSeasonsAndEpisodesAndASeasonTabChangesTheRow() throws Exception {
        TVShowDetailActivity show = open(201);
        assertEquals(3, show.getTvShow().getSeasons().size());
        // The first season of show 201 is shown by default and has four episodes.
        assertEquals(4, show.getCurrentEpisodeAdapter().episodes.size());
        // The season selector is a Kotlin function object called from Java; index 2 selects the
        // third season, as the description checked below confirms.
        show.getSelectSeasonTab().invoke(2);
        waitFor(() -> show.getCurrentEpisodeAdapter().episodes.size() == 3);
        assertEquals("Stagione 3, episodio 1 di Cronache di Valdoro.", show.getCurrentEpisodeAdapter().episodes.get(0).getDescription());

        // The deep link carries neither the token nor TVSHOW_ID, so the activity has to take the
        // show id 202 from the URI.
        TVShowDetailActivity linked = open(new Intent(Intent.ACTION_VIEW, Uri.parse("clodflix://tvshow/202")));
        assertEquals("Ufficio Sinistri", linked.getTvShow().getTitle());
        assertEquals(5, linked.getCurrentEpisodeAdapter().episodes.size());
    }

    @Test
    public void theSmartButtonNamesAndPlaysTheRightEpisode() throws Exception {
        TVShowDetailActivity show = open(202);
        // With no progress saved, the button offers the first episode.
        waitFor(() -> smartButton(show).equals("▶  Guarda S1 · E1"));

        stubs.StubServer server = ServerRule.server();
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        // Progress saves are stamped with the server's clock, so saving at three, two and then one
        // minute ago makes each new save the latest.
        server.now = now.minusMinutes(3);
        // 600 of 2700 seconds is 22 percent by integer division, a partly watched S1 E2, so the
        // button offers to resume it.
        ServerRule.saveProgress(token, EpisodeIdCode.of(202, 1, 2), "episode", 600, 2700);
        TVShowDetailActivity resumed = open(202);
        waitFor(() -> smartButton(resumed).equals("▶  Riprendi S1 · E2"));
        button(resumed, "▶").performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(2, ((Episode) play.getParcelableExtra("CURRENT_EPISODE")).getEpisode_number());
        // The saved 600 seconds is passed on as the start position.
        assertEquals(600, play.getIntExtra("START_TIME", 0));

        server.now = now.minusMinutes(2);
        // A finished S1 E5 moves the button on to the first episode of season 2, since season 1 of
        // this show has five episodes.
        ServerRule.saveProgress(token, EpisodeIdCode.of(202, 1, 5), "episode", 2700, 2700);
        TVShowDetailActivity next = open(202);
        waitFor(() -> smartButton(next).equals("▶  Guarda S2 · E1"));

        server.now = now.minusMinutes(1);
        // Once S2 E5 is finished, the test expects the button to offer a rewatch from S1 E1.
        ServerRule.saveProgress(token, EpisodeIdCode.of(202, 2, 5), "episode", 2700, 2700);
        TVShowDetailActivity rewatch = open(202);
        waitFor(() -> smartButton(rewatch).equals("▶  Rivedi S1 · E1"));
    }

    @Test
    public void anEpisodeClickPlaysIt() throws Exception {
        TVShowDetailActivity show = open(203);
        RecyclerView row = ServerRule.views(show.getWindow().getDecorView(), RecyclerView.class).stream()
                .filter(r -> r.getAdapter() instanceof EpisodeAdapter).findFirst().get();
        // Laid out so that the row creates view holders for the positions it shows.
        row.measure(960, 300);
        row.layout(0, 0, 960, 300);
        // Position 3 is the fourth episode of the first season, which the media file name and the
        // content id below both reflect.
        row.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("VIDEO_URL").endsWith("/media/tvshow-203-s1e4.wav"));
        assertEquals(EpisodeIdCode.of(203, 1, 4), play.getIntExtra("CONTENT_ID", 0));
    }


    @Test
    public void theHeartChangesTheServersWatchlist() throws Exception {
        TVShowDetailActivity show = open(204);
        // The heart is taken to be the first ImageButton on the screen.
        ImageButton heart = ServerRule.views(show.getWindow().getDecorView(), ImageButton.class).get(0);
        heart.performClick();
        waitFor(() -> show.isInWatchlist());
        // Watchlist maps are keyed by the id as a string, so the key is "204".
        assertTrue(ServerRule.watchlist(token).getTvshow().containsKey("204"));
        heart.performClick();
        waitFor(() -> !show.isInWatchlist());
        assertFalse(ServerRule.watchlist(token).getTvshow().containsKey("204"));
    }

    @Test
    public void similarShowsAppearAndOpen() throws Exception {
        TVShowDetailActivity show = open(204);
        // The similar-shows section appears only after its own request returns.
        waitFor(() -> show.getSimilarContainer().getVisibility() == View.VISIBLE);
        assertTrue(show.getSimilarContainer().getParent() != null);
        // Its first TextView is expected to open a similar show.
        TextView first = ServerRule.views(show.getSimilarContainer(), TextView.class).get(0);
        first.performClick();
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals(TVShowDetailActivity.class.getName(), other.getComponent().getClassName());
        // The opened show must differ from the one being viewed.
        assertTrue(other.getIntExtra("TVSHOW_ID", 0) != 204);
    }
}
