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
