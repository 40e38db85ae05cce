package eu.welvofen.clodflix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.network.RetrofitProvider;

import eu.welvofen.clodflix.model.AuthResponse;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;
import eu.welvofen.clodflix.model.WatchlistData;
import eu.welvofen.clodflix.model.WatchlistResponse;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Response;
import stubs.StubServer;

/** The replacement server for the tests, started once a run; and waiting on the app's work. */
public final class ServerRule {
    private static StubServer server;

    /** Starts the server (once) and points the app at it; call before the app's first request. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(Path.of("stubs/catalog.json"));
            System.setProperty("clodflix.server", server.baseUrl());
        }
        return server;
    }

    /** Signs the data file's user in afresh, as the login screen does, and returns the token. */
    public static String signIn(Context context) throws Exception {
        server().reset();
        Object answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> RetrofitProvider.getApiService()
                        .login(Map.of("username", "mario", "password", "clodflix"), continuation));
        String token = ((AuthResponse) ((Response<?>) answer).body()).getToken();
        context.getSharedPreferences("ClodflixAuth", 0).edit().putBoolean("is_logged_in", true)
                .putString("token", token).putString("username", "mario").commit();
        return token;
    }

    /** Saves progress as the player does: content type movie or episode. */
    public static void saveProgress(String token, int id, String type, int watched, int total) throws Exception {
        HashMap<String, Object> body = new HashMap<>(Map.of("content_id", id, "content_type", type,
                "watched_time", watched, "total_time", total, "percentage", watched * 100 / total));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> RetrofitProvider.getApiService().saveProgress("Bearer " + token, body, continuation));
    }

    /** The titles of a list of movies and shows. */
    public static List<String> titles(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof Movie ? ((Movie) item).getTitle() : ((TVShow) item).getTitle());
        }
        return names;
    }

    /** The user's watchlist on the server. */
    public static WatchlistData watchlist(String token) {
        try {
            Object answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> RetrofitProvider.getApiService().getWatchlist("Bearer " + token, continuation));
            return ((WatchlistResponse) ((Response<?>) answer).body()).getData();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The views of a type under [root], in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Runs the main looper, 50 ms at a time, until [done] holds while network and worker threads finish. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
