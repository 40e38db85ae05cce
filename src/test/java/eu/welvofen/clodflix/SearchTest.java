/*
 * Exercises SearchActivity through its own on-screen keyboard, its filter and sort spinners and
 * voice input, against the stub server. Queries are entered by clicking key TextViews found by
 * label. Results are then read from the adapter of the first RecyclerView on screen. Status lines
 * are matched by prefix, so the checks depend on view order and text, not on view ids. Results
 * arrive asynchronously, and every check polls through waitFor.
 */
package eu.welvofen.clodflix;

import static eu.welvofen.clodflix.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.MediaAdapter;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SearchTest {
    private Application app;
    /**
     * Built in setUp after the speech recognizer is registered, so the activity sees it when it
     * builds its keyboard.
     */
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String token = ServerRule.signIn(app);
        // A speech recognizer is installed, so the keyboard offers its voice key.
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognize");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(recognizer);
        // Implicit activity resolution matches only filters that carry CATEGORY_DEFAULT, so
        // without that category the recognizer would stay invisible to the app.
        IntentFilter speech = new IntentFilter("android.speech.action.RECOGNIZE_SPEECH");
        speech.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(recognizer, speech);
        search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("AUTH_TOKEN", token)).setup().get();
    }

    /**
     * For each label this clicks the first TextView that shows exactly that text and has a click
     * listener, which skips labels with the same text, such as the echoed query. A label with no
     * match is skipped silently.
     */
    private void press(String... labels) throws InterruptedException {
        for (String label : labels) {
            for (TextView key : ServerRule.views(search.getWindow().getDecorView(), TextView.class)) {
                if (key.getText().toString().equals(label) && key.hasOnClickListeners()) {
                    key.performClick();
                    break;
                }
            }
        }
        // With an always-true condition this idles the main looper once for 50 ms, enough to run
        // work posted by the clicks, but it does not wait for the search request.
        waitFor(() -> true);
    }

    private List<String> results() {
        // The first RecyclerView in layout order is taken to be the results grid.
        RecyclerView grid = ServerRule.views(search.getWindow().getDecorView(), RecyclerView.class).get(0);
        List<String> names = new ArrayList<>();
        // Before a search, and after one with no match, the grid has no adapter, which reads here
        // as an empty list.
        if (grid.getAdapter() == null) return names;
        for (Object item : ((MediaAdapter) grid.getAdapter()).items) {
            // Any item that is not a Movie is cast to TVShow.
            names.add(item instanceof Movie ? ((Movie) item).getTitle() : ((TVShow) item).getTitle());
        }
        return names;
    }

    /**
     * Returns the first visible or hidden TextView whose text starts with the prefix, or null, so
     * waitFor can poll for it.
     */
    private String status(String prefix) {
        for (TextView view : ServerRule.views(search.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().startsWith(prefix)) return view.getText().toString();
        }
        return null;
    }

    @Test
    public void typingAWordListsTheMatchingTitlesAndAResultOpens() throws Exception {
        press("R", "O");
        waitFor(() -> results().size() == 4);
        // The whole status line is checked, so both the total and its split into three movies and
        // one show must match.
        assertEquals("4 risultati · 3 film, 1 serie", status("4 risultati"));
        RecyclerView grid = ServerRule.views(search.getWindow().getDecorView(), RecyclerView.class).get(0);
        grid.measure(960, 540);
        grid.layout(0, 0, 960, 540);
        // The position is looked up by title so that this check does not depend on the default
        // result order.
        int first = results().indexOf("Il Faro del Nord");
        grid.findViewHolderForAdapterPosition(first).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(101, detail.getIntExtra("MOVIE_ID", 0));
    }

    @Test
    public void theFiltersAndTheSortReorderTheResults() throws Exception {
        press("R", "O");
        waitFor(() -> results().size() == 4);
        List<Spinner> spinners = ServerRule.views(search.getWindow().getDecorView(), Spinner.class);
        // Spinners are picked by their layout order; option 2 of the fourth one gives the
        // alphabetical order asserted next.
        spinners.get(3).setSelection(2);
        waitFor(() -> results().equals(List.of("Corsa contro il Tempo", "Cronache di Valdoro", "Il Faro del Nord", "Orbita Zero")));
        // Option 1 of the first spinner drops the one show, Cronache di Valdoro, and keeps the
        // three movies in the same order.
        spinners.get(0).setSelection(1);
        waitFor(() -> results().equals(List.of("Corsa contro il Tempo", "Il Faro del Nord", "Orbita Zero")));
        // A show's range "2020 - 2024" starts in 2020, the year the list offers for it.
        spinners.get(0).setSelection(2);
        // With the first spinner now on option 2, which keeps only the show, option 4 of the
        // second spinner still keeps Cronache di Valdoro.
        spinners.get(1).setSelection(4);
        waitFor(() -> results().equals(List.of("Cronache di Valdoro")));
    }

    @Test
    public void aWordWithNoMatchShowsTheEmptyText() throws Exception {
        press("Q", "W", "Z");
        waitFor(() -> status("Nessun risultato") != null);
        // The status quotes the query as it was typed from the keys, QWZ in capitals.
        assertEquals("Nessun risultato per \"QWZ\"", status("Nessun risultato"));
        // A search with no match leaves the grid without an adapter, rather than with an empty
        // one.
        assertNull(ServerRule.views(search.getWindow().getDecorView(), RecyclerView.class).get(0).getAdapter());
    }

    @Test
    public void aVoiceResultFillsTheQueryAndSearches() throws Exception {
        press("🎤 VOCE");
        ShadowActivity shadow = shadowOf(search);
        // The recorded intent is passed back to receiveResult below, which uses it to deliver the
        // result to the matching request.
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", asked.getAction());
        // The spoken text has surrounding spaces and is in lower case, so the checks below show it
        // is trimmed and turned into capitals before searching.
        ArrayList<String> spoken = new ArrayList<>(List.of(" orbita "));
        shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", spoken));
        waitFor(() -> results().equals(List.of("Orbita Zero")));
        // findFirst().get() throws if no TextView shows ORBITA, so the real check is that such a
        // view exists.
        assertEquals("ORBITA", ServerRule.views(search.getWindow().getDecorView(), TextView.class).stream()
                .filter(v -> v.getText().toString().equals("ORBITA")).findFirst().get().getText().toString());
    }
}
