/*
 * Tests the player screen against the stub server's media and progress endpoints: position saves,
 * the next-episode offer at the end of a season, the error overlay's retry, and the subtitle
 * choice. Positions are saved on a timer and on lifecycle events. Tests reach the activity's
 * private ExoPlayer by reflection, hold it paused at exact positions with pauseAt, and read saved
 * progress back from the continue-watching endpoint. Two tests build the activity with create()
 * only and call its checks directly.
 */
package eu.welvofen.clodflix;

import static eu.welvofen.clodflix.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.network.RetrofitProvider;

import com.google.gson.JsonObject;

import eu.welvofen.clodflix.model.ContinueWatchingResponse;
import eu.welvofen.clodflix.model.Episode;
import eu.welvofen.clodflix.model.Season;
import eu.welvofen.clodflix.model.TVShow;
import eu.welvofen.clodflix.model.WatchProgress;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerTest {
    private Application app;
    private String token;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        token = ServerRule.signIn(app);
        server = ServerRule.server();
    }

    /**
     * Reads the activity's private player field; reflection errors become AssertionError.
     */
    static ExoPlayer player(PlayerActivity activity) {
        try {
            Field field = PlayerActivity.class.getDeclaredField("player");
            field.setAccessible(true);
            return (ExoPlayer) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Calls the suspending getContinueWatching on the current thread through runBlocking, passing
     * the coroutine continuation as the last argument. The result is a retrofit Response whose
     * body maps content ids, as strings, to progress. It returns null while the id has none, which
     * the first wait relies on.
     */
    private WatchProgress progress(String kind, int id) {
        Object answer;
        try {
            answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> RetrofitProvider.getApiService().getContinueWatching("Bearer " + token, continuation));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ContinueWatchingResponse body = (ContinueWatchingResponse) ((retrofit2.Response<?>) answer).body();
        return (kind.equals("movie") ? body.getData().getMovie() : body.getData().getEpisode()).get(String.valueOf(id));
    }

    /** Holds the player still at [seconds], as a viewer who paused there. */
    private static void pauseAt(PlayerActivity activity, int seconds) throws InterruptedException {
        // Playback is stopped before the seek so the position stays put; the wait needs both the
        // ready state and the exact millisecond position, e.g. 9 s is 9000 ms.
        player(activity).setPlayWhenReady(false);
        player(activity).seekTo(seconds * 1000L);
        waitFor(() -> player(activity).getPlaybackState() == Player.STATE_READY && player(activity).getCurrentPosition() == seconds * 1000L);
    }

    @Test
    public void theMoviesPositionReachesTheServerAfterTenSecondsAtPauseAndAtTheEnd() throws Exception {
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("VIDEO_URL", server.baseUrl() + "/media/movie-101.wav")
                .putExtra("MOVIE_TITLE", "Il Faro del Nord").putExtra("AUTH_TOKEN", token).putExtra("CONTENT_ID", 101).putExtra("CONTENT_TYPE", "movie");
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity activity = controller.get();
        // The test WAV lasts 30 000 ms, that is 30 s.
        waitFor(() -> player(activity).getDuration() > 0);
        assertEquals(30_000, player(activity).getDuration());
        pauseAt(activity, 9);

        // Ten seconds after it is ready the position is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> progress("movie", 101) != null);
        // The saved watched time is in whole seconds: 9 for the 9000 ms position.
        assertEquals(9, progress("movie", 101).getWatchedTime());

        pauseAt(activity, 20);
        // Pausing the activity is enough to save the 20 s position.
        controller.pause();
        waitFor(() -> progress("movie", 101).getWatchedTime() == 20);
        controller.resume();
        // After resume the test waits until the activity is finishing and the saved time is the
        // full 30 s; 30 of 30 seconds is reported as 100 percent.
        waitFor(() -> activity.isFinishing() && progress("movie", 101).getWatchedTime() == 30);
        WatchProgress end = progress("movie", 101);
        assertEquals(30, end.getWatchedTime());
        assertEquals(100, end.getPercentage());
    }

    @Test
    public void nearTheEndOfASeasonTheNextEpisodeIsOfferedAndPlays() throws Exception {
        // The show is fetched from the API so that the intent carries the episodes the server
        // serves. The last episode of season 1 is played, and CONTENT_ID encodes show 201, season
        // 1, episode 4.
        Object answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> RetrofitProvider.getApiService().getTvShow("Bearer " + token, 201, continuation));
        TVShow show = (TVShow) ((eu.welvofen.clodflix.model.ApiResponse<?>) ((retrofit2.Response<?>) answer).body()).getData();
        Season first = show.getSeasons().get(0);
        Episode last = first.getEpisodes().get(first.getEpisodes().size() - 1);
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("VIDEO_URL", last.getVideo_url()).putExtra("AUTH_TOKEN", token)
                .putExtra("CURRENT_EPISODE", last).putParcelableArrayListExtra("ALL_EPISODES", new ArrayList<>(first.getEpisodes()))
                .putExtra("CONTENT_ID", EpisodeIdCode.of(201, 1, 4)).putExtra("CONTENT_TYPE", "episode").putExtra("SHOW_ID", 201)
                .putExtra("SEASON_NUMBER", 1).putExtra("SHOW_TITLE", "Cronache di Valdoro");
        // The viewer holds the episode still as soon as it opens.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).create().get();
        player(activity).setPlayWhenReady(false);
        // The wait needs the next episode to be resolved; since this is the last episode of season
        // 1, the next season number is 2.
        waitFor(() -> activity.getNextEpisode() != null && player(activity).getPlaybackState() == Player.STATE_READY);
        assertEquals(2, activity.getNextSeasonNumber());
        // The periodic check (every 500 ms while the player view is on screen) at 17 s and at 9 s left.
        pauseAt(activity, 13);
        // Only create() ran, so the check is called by hand. At 13 s the overlay names the next
        // episode but nothing starts; at 21 s episode 1 of season 2 starts.
        activity.checkForNextEpisodeOverlay();
        assertTrue(ServerRule.views(activity.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> v.getText().toString().equals("Ep 1: Episodio 1")));
        assertNull(shadowOf(app).peekNextStartedActivity());
        pauseAt(activity, 21);
        activity.checkForNextEpisodeOverlay();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(1, ((Episode) next.getParcelableExtra("CURRENT_EPISODE")).getEpisode_number());
        assertEquals(2, next.getIntExtra("SEASON_NUMBER", 0));
    }

    @Test
    public void aStreamThatFailsShowsTheErrorOverlayWhoseRetryRestartsIt() throws Exception {
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("VIDEO_URL", server.baseUrl() + "/media/mancante.mp4")
                .putExtra("AUTH_TOKEN", token).putExtra("CONTENT_ID", 101).putExtra("CONTENT_TYPE", "movie");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The missing file makes the player fail, and the overlay's Riprova button appears.
        waitFor(() -> retry(activity) != null);
        assertNotNull(player(activity).getPlayerError());
        // A click removes the button at once and restarts the stream, leaving the player buffering
        // or with its error cleared; the stream fails again, so the button returns.
        retry(activity).performClick();
        assertNull(retry(activity));
        assertTrue(player(activity).getPlaybackState() == Player.STATE_BUFFERING || player(activity).getPlayerError() == null);
        waitFor(() -> retry(activity) != null);
    }

    @Test
    public void theSubtitleDialogOpensAndAppliesAChoice() throws Exception {
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("VIDEO_URL", server.baseUrl() + "/media/movie-103.mkv")
                .putExtra("AUTH_TOKEN", token).putExtra("CONTENT_ID", 103).putExtra("CONTENT_TYPE", "movie");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).create().get();
        player(activity).setPlayWhenReady(false);
        // The wait lasts until the player has read the file's track groups.
        waitFor(() -> !player(activity).getCurrentTracks().getGroups().isEmpty());
        Button cc = ServerRule.views(activity.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> b.getText().toString().startsWith("CC")).findFirst().get();
        cc.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The expected label is Italian's display name in the JVM's default locale, with its first
        // letter upper-cased; item 1 of the dialog is that language.
        String italian = new Locale("it").getDisplayLanguage();
        assertEquals(italian.substring(0, 1).toUpperCase() + italian.substring(1), shadowOf(dialog).getItems()[1].toString());
        shadowOf(dialog).clickOnItem(1);
        // Choosing it marks the button with a dot and adds one track override to the player. It
        // also stores the code it in the ClodflixPlayer preferences, read here as the first stored
        // value.
        waitFor(() -> cc.getText().toString().equals("CC ●"));
        assertEquals(1, player(activity).getTrackSelectionParameters().overrides.size());
        assertEquals("it", app.getSharedPreferences("ClodflixPlayer", 0).getAll().values().iterator().next());
    }

    /**
     * Returns the first button whose text contains Riprova, or null when the overlay is absent.
     */
    private static Button retry(PlayerActivity activity) {
        return ServerRule.views(activity.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> b.getText().toString().contains("Riprova")).findFirst().orElse(null);
    }
}
