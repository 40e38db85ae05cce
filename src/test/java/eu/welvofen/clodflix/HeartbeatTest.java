/*
 * Drives the heartbeat service through one session against the stub server. The home screen starts
 * the service, the test delivers its start intents by hand, and each check reads the last beat the
 * server stored for the signed-in user. The first beat carries no title, the next one carries the
 * announced movie's title and id, and after watching stops and two minutes pass there is again no
 * title. Finishing the home screen stops the service. Before each wait the stored beat is removed,
 * so only a newer one can satisfy it.
 */
package eu.welvofen.clodflix;

import static eu.welvofen.clodflix.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    @Test
    public void theServiceReportsEveryTwoMinutesWhatIsWatchedAndStopsWithTheHomeScreen() throws Exception {
        StubServer server = ServerRule.server();
        Application app = RuntimeEnvironment.getApplication();
        ServerRule.signIn(app);
        server.heartbeats.remove("mario");

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HeartbeatService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it from that intent and
        // runs onCreate and onStartCommand with start id 1.
        ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("clodflix_sync", notification.getChannelId());
        waitFor(() -> server.heartbeats.containsKey("mario"));
        assertFalse(server.heartbeats.get("mario").has("watching_title"));

        // A movie opens: the announcement reaches the running service, and the next beat names it.
        HeartbeatService.startWatching(app, "Film", 105, "Orbita Zero", "poster.png");
        // startWatching sends a new intent to the service; delivering it as start id 2 is what
        // lets the running instance learn about the movie.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        server.heartbeats.remove("mario");
        waitFor(() -> server.heartbeats.containsKey("mario"));
        JsonObject beat = server.heartbeats.get("mario");
        assertEquals("Orbita Zero", beat.get("watching_title").getAsString());
        assertEquals(105, beat.get("watching_id").getAsInt());

        // It closes: two minutes later the beat no longer says what is watched.
        HeartbeatService.stopWatching(app);
        server.heartbeats.remove("mario");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        waitFor(() -> server.heartbeats.containsKey("mario"));
        assertFalse(server.heartbeats.get("mario").has("watching_title"));

        // Finishing and destroying the home screen makes the app stop the service, which the
        // shadow records.
        home.get().finish();
        home.pause().stop().destroy();
        assertEquals(HeartbeatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
