/*
 * Tests the movie detail screen against the stub server: opening by extras or by deep link, play
 * and restart with saved progress, the watchlist heart, and the similar-titles row. open() builds
 * the activity and waits until the movie has loaded and either a resume point is known or the play
 * button's text contains Guarda. shows() searches every TextView in the window for an exact text.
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
import android.widget.ImageButton;
import android.widget.TextView;

import app.navigation.CarouselRecyclerView;
import app.network.RetrofitProvider;
import app.ui.adapters.ScaledCarouselAdapter;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;
import eu.welvofen.clodflix.model.WatchlistResponse;

import java.util.ArrayList;
import java.util.List;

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
public class MovieDetailTest {
    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        token = ServerRule.signIn(app);
    }

    private DetailActivity open(Intent intent) throws InterruptedException {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // && binds tighter than ||, so both branches need the movie loaded; the second one covers
        // titles with no resume point.
        waitFor(() -> detail.movie != null && detail.resumeAt != null || detail.movie != null && detail.playButton.getText().toString().contains("Guarda"));
        return detail;
    }

    private static boolean shows(DetailActivity detail, String text) {
        return ServerRule.views(detail.getWindow().getDecorView(), TextView.class).stream().anyMatch(v -> v.getText().toString().equals(text));
    }

    @Test
    public void aMovieShowsItsDataFromTheServerAlsoThroughTheDeepLink() throws Exception {
        DetailActivity detail = open(new Intent(app, DetailActivity.class).putExtra("AUTH_TOKEN", token).putExtra("MOVIE_ID", 105));
        // The title is shown in upper case, and the play button takes focus on open.
        assertTrue(shows(detail, "ORBITA ZERO"));
        assertTrue(detail.playButton.isFocused());
        assertTrue(shows(detail, "L'equipaggio di una stazione orbitale perde il contatto con la Terra."));
        DetailActivity linked = open(new Intent(Intent.ACTION_VIEW, Uri.parse("clodflix://movie/101")));
        assertEquals(101, linked.movieId);
        assertTrue(shows(linked, "IL FARO DEL NORD"));
    }

    @Test
    public void playResumesWhereItStoppedAndRestartBeginsAtZero() throws Exception {
        // 1800 of 7500 seconds are watched; the detail screen must pick up 1800 as resumeAt before
        // play is pressed.
        ServerRule.saveProgress(token, 102, "movie", 1800, 7500);
        DetailActivity detail = open(new Intent(app, DetailActivity.class).putExtra("AUTH_TOKEN", token).putExtra("MOVIE_ID", 102));
        waitFor(() -> Integer.valueOf(1800).equals(detail.resumeAt));
        detail.playButton.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // Play passes the stream URL and 1800 as START_TIME, while restart sends no START_TIME at
        // all.
        assertTrue(play.getStringExtra("VIDEO_URL").endsWith("/media/movie-102.wav"));
        assertEquals(1800, play.getIntExtra("START_TIME", 0));
        detail.restartButton.performClick();
        assertFalse(shadowOf(app).getNextStartedActivity().hasExtra("START_TIME"));

        // Continue watching sends START_TIME: the film starts playing there by itself.
        Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("AUTH_TOKEN", token)
                .putExtra("MOVIE_ID", 102).putExtra("START_TIME", 1800).putExtra("AUTO_PLAY", true)).setup();
        // With START_TIME 1800 and AUTO_PLAY, setup alone must start the player; peek waits
        // without consuming the intent, so get can still read it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(1800, shadowOf(app).getNextStartedActivity().getIntExtra("START_TIME", 0));
    }


    @Test
    public void theHeartAddsToAndRemovesFromTheWatchlist() throws Exception {
        DetailActivity detail = open(new Intent(app, DetailActivity.class).putExtra("AUTH_TOKEN", token).putExtra("MOVIE_ID", 104));
        // The heart is the first ImageButton in the window. Each click flips isInWatchlist once
        // the server answers. The server's watchlist keys movies by their id as a string, and the
        // icon switches between the filled and border drawables.
        ImageButton heart = ServerRule.views(detail.getWindow().getDecorView(), ImageButton.class).get(0);
        heart.performClick();
        waitFor(() -> detail.isInWatchlist);
        assertTrue(ServerRule.watchlist(token).getMovie().containsKey("104"));
        assertEquals(R.drawable.ic_heart_filled, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        waitFor(() -> !detail.isInWatchlist);
        assertFalse(ServerRule.watchlist(token).getMovie().containsKey("104"));
        assertEquals(R.drawable.ic_heart_border, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSimilarTitleOpensItsOwnScreen() throws Exception {
        DetailActivity detail = open(new Intent(app, DetailActivity.class).putExtra("AUTH_TOKEN", token).putExtra("MOVIE_ID", 105));
        // The similar section ends with two children, and the row is the second one.
        waitFor(() -> detail.similarContainer.getChildCount() == 2);
        CarouselRecyclerView row = (CarouselRecyclerView) detail.similarContainer.getChildAt(1);
        List<String> names = new ArrayList<>();
        for (Object item : ((ScaledCarouselAdapter) row.getAdapter()).items) {
            names.add(item instanceof Movie ? ((Movie) item).getTitle() : ((TVShow) item).getTitle());
        }
        assertEquals(List.of("Le Vie del Porto", "Corsa contro il Tempo", "Sotto Copertura"), names);
        // Measuring and laying the row out at 960 by 400 pixels binds holders for positions 0 and
        // 2, so their item views can be clicked.
        row.measure(960, 400);
        row.layout(0, 0, 960, 400);
        // Position 0 sends MOVIE_ID 106; position 2 is series 203 and opens TVShowDetailActivity
        // with TVSHOW_ID.
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(106, shadowOf(app).getNextStartedActivity().getIntExtra("MOVIE_ID", 0));
        row.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(TVShowDetailActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(203, show.getIntExtra("TVSHOW_ID", 0));
    }
}
