package eu.welvofen.clodflix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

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
    public static String signIn(android.content.Context context) throws Exception {
        server().reset();
        Object answer = kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> app.network.RetrofitProvider.getApiService()
                        .login(java.util.Map.of("username", "mario", "password", "clodflix"), continuation));
        String token = ((eu.welvofen.clodflix.model.AuthResponse) ((retrofit2.Response<?>) answer).body()).getToken();
        context.getSharedPreferences("ClodflixAuth", 0).edit().putBoolean("is_logged_in", true)
                .putString("token", token).putString("username", "mario").commit();
        return token;
    }

    /** Saves progress as the player does: content type movie or episode. */
    public static void saveProgress(String token, int id, String type, int watched, int total) throws Exception {
        java.util.HashMap<String, Object> body = new java.util.HashMap<>(java.util.Map.of("content_id", id, "content_type", type,
                "watched_time", watched, "total_time", total, "percentage", watched * 100 / total));
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> app.network.RetrofitProvider.getApiService().saveProgress("Bearer " + token, body, continuation));
    }

    /** The titles of a list of movies and shows. */
    public static java.util.List<String> titles(java.util.List<?> items) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof eu.welvofen.clodflix.model.Movie ? ((eu.welvofen.clodflix.model.Movie) item).getTitle()
                    : ((eu.welvofen.clodflix.model.TVShow) item).getTitle());
        }
        return names;
    }

    /** The user's watchlist on the server. */
    public static eu.welvofen.clodflix.model.WatchlistData watchlist(String token) {
        try {
            Object answer = kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> app.network.RetrofitProvider.getApiService().getWatchlist("Bearer " + token, continuation));
            return ((eu.welvofen.clodflix.model.WatchlistResponse) ((retrofit2.Response<?>) answer).body()).getData();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The views of a type under [root], in layout order. */
    public static <T extends android.view.View> java.util.List<T> views(android.view.View root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((android.view.ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Runs the main looper, 50 ms at a time, until [done] holds while network and worker threads finish. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
