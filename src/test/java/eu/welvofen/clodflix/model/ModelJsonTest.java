/*
 * Checks that Gson reads the server's snake_case fields into WatchProgress, compared by equals,
 * and into TopEntry. A top entry's item is read into a Movie by a second fromJson call.
 */
package eu.welvofen.clodflix.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class ModelJsonTest {
    private final Gson gson = new Gson();

    @Test
    public void progressAndTopEntriesReadTheServersFieldNames() {
        WatchProgress progress = gson.fromJson("{\"watched_time\":120,\"watched_total_time\":600,"
                + "\"watched_time_percentage\":20,\"last_updated\":\"2026-01-02 03:04:05\"}", WatchProgress.class);
        assertEquals(new WatchProgress(120, 600, 20, "2026-01-02 03:04:05"), progress);

        TopEntry entry = gson.fromJson("{\"rank\":1,\"type\":\"movie\",\"item\":{\"id\":7,\"title\":\"X\"}}", TopEntry.class);
        // The id 7 comes from the nested item object, read as a Movie.
        assertEquals(7, gson.fromJson(entry.getItem(), Movie.class).getId());
    }
}
