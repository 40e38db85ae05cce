/*
 * Keeps the genre list as JSON in the private "ClodflixCache" preferences, next to the time it was
 * saved. saveGenres writes both keys together, and loadGenres reads them back. loadGenres returns
 * the list only when it is at most a day old and decodes to a non-empty list. In every other case
 * it returns null, so callers have to get the genres some other way.
 */
package app.continuewatching;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import eu.welvofen.clodflix.BaseActivity;
import eu.welvofen.clodflix.model.Genre;

import com.google.gson.Gson;

import java.util.List;

public abstract class GenreCache {
    public static final Gson gson = new Gson();

    public static List<Genre> loadGenres(BaseActivity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("ClodflixCache", 0);
        String json = sharedPreferences.getString("genres_json", null);
        if (json != null) {
            // When no timestamp is stored this defaults to 0, so the age equals the current epoch
            // time and the one-day check fails.
            long savedAt = sharedPreferences.getLong("genres_saved_at", 0L);
            // Cached genres are used for at most one day
            if (System.currentTimeMillis() - savedAt <= 86400000) {
                try {
                    // GenreListToken gives Gson the List<? extends Genre> target type; any parse
                    // exception is swallowed below and ends in null.
                    List list = (List) gson.fromJson(json, new GenreListToken().getType());
                    if (list == null || list.isEmpty()) {
                        return null;
                    }
                    return list;
                } catch (Exception unused) {
                }
            }
        }
        return null;
    }

    public static void saveGenres(Context context, List genres) {
        Intrinsics.checkNotNullParameter(genres, "genres");
        // Empty lists are never written, so an earlier cache and its timestamp stay as they are.
        if (genres.isEmpty()) {
            return;
        }
        context.getSharedPreferences("ClodflixCache", 0).edit().putString("genres_json", gson.toJson(genres)).putLong("genres_saved_at", System.currentTimeMillis()).apply();
    }
}
