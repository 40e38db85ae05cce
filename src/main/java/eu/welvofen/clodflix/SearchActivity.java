/*
 * Runs a full-screen search page driven by an on-screen key grid, voice input or an incoming
 * SEARCH_QUERY extra, and shows movies and TV shows in a five-column grid. Keystrokes edit the
 * query string; each edit refreshes the query label and reschedules a delayed search, and a search
 * launches a coroutine in the activity's lifecycle scope. The public movie and show lists,
 * together with the type, year and sort spinners, feed applyFiltersAndSort, which rebuilds
 * allItems and hands it to a MediaAdapter. onCreate needs an AUTH_TOKEN extra, which is passed on
 * to the detail screens; without it the activity finishes before any view is built. The public
 * static methods are entry points for the separate callback classes that hold a reference to the
 * activity.
 */
package eu.welvofen.clodflix;

import app.navigation.NavSection;
import app.navigation.Sidebar;

import app.ui.FilterSelectionListener;
import app.ui.FocusChangeHandler;
import app.ui.HtmlTextCleaner;
import app.ui.MediaAdapter;
import app.ui.MenuClickListener;
import app.ui.SearchActionTask;
import app.ui.SearchItemComparator;
import app.ui.SearchLoadCoroutineKt;
import app.ui.SearchResultHandler;
import app.ui.SearchValueSupplier;
import app.ui.TextSizeArrayAdapter;

import androidx.appcompat.app.ActionBar;

import kotlin.Triple;
import kotlin.Unit;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;


import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;


import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SearchActivity extends BaseActivity {
    /**
     * Background colour of a focused key; unfocused keys use dark grey.
     */
    private static final int ACCENT = 0xFFE50914;
    /**
     * Minimum trimmed query length before any search is scheduled or results are shown. For
     * example, " A" trims to "A", which is too short.
     */
    private static final int MIN_QUERY_LENGTH = 2;
    /**
     * Debounce delay for keystrokes. Typing "A" then "B" within 450 ms cancels the first pending
     * search, so only one search runs.
     */
    private static final long SEARCH_DELAY_MS = 450L;
    /**
     * Letters and digits for the key grid: 26 + 10 = 36 keys, laid out as 6 rows of 6 columns.
     */
    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Read from the launching intent in onCreate and forwarded to the sidebar and to both detail
     * activities.
     */
    public String authToken;
    private String query;
    private TextView queryView;
    private TextView statusText;
    private TextView firstKey;
    private Sidebar navRail;

    private RecyclerView resultsRecycler;
    private Spinner typeSpinner;
    private Spinner yearFromSpinner;
    private Spinner yearToSpinner;
    private Spinner sortSpinner;
    /**
     * Public so code outside this class can replace it; applyFiltersAndSort and setupFilters read
     * it but never change it.
     */
    public List<Movie> allMovies;
    public List<TVShow> allTVShows;
    /**
     * Result of the current type filter, year filter and sort over allMovies and allTVShows;
     * rebuilt on every applyFiltersAndSort call and shown by displayResults.
     */
    private List<? extends Object> allItems;
    /**
     * The last runnable posted by onQueryChanged, kept so that a later keystroke or onDestroy can
     * remove it from searchHandler.
     */
    private Runnable pendingSearch;
    /**
     * Bound to the main looper, so delayed searches run on the UI thread and can touch views
     * directly.
     */
    private final Handler searchHandler;
    /**
     * Stays at 1.0 until createLayout sets it from the screen height. All sizes are designed for a
     * 1080-pixel-high screen and multiplied by this factor.
     */
    private float scaleFactor;
    private final ActivityResultLauncher<Intent> voiceSearchLauncher;

    public SearchActivity() {
        this.query = "";
        this.allMovies = CollectionsKt.emptyList();
        this.allTVShows = CollectionsKt.emptyList();
        this.allItems = CollectionsKt.emptyList();
        this.searchHandler = new Handler(Looper.getMainLooper());
        this.scaleFactor = 1.0F;
        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // voice launcher is registered here rather than when the button is pressed.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new SearchResultHandler(this, 0)
        );
        this.voiceSearchLauncher = launcher;
    }

    // ==================== TASTIERA ====================

    private void append(char c) {
        // Every key press appends one character and goes through the same debounce path as delete
        // and clear.
        this.query = this.query + c;
        onQueryChanged();
    }

    private void deleteLast() {
        // On an empty query this returns early, so no search is rescheduled. Otherwise take(n - 1)
        // drops the final character, e.g. "ABC" becomes "AB".
        if (query.length() == 0) return;
        String query = this.query;
        int last = query.length() - 1;
        if (last < 0) last = 0;
        this.query = StringsKt.take(query, last);
        onQueryChanged();
    }

    private void clearQuery() {
        // Clearing an already empty query is a no-op, which avoids resetting the status text and
        // adapter for nothing.
        if (query.length() == 0) return;
        this.query = "";
        onQueryChanged();
    }

    private void startVoiceSearch() {
        // Uses the free-form language model with Italian as the recognition language. The result
        // comes back through voiceSearchLauncher to onVoiceResult.
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", "it-IT");
        intent.putExtra("android.speech.extra.PROMPT", "Di' il titolo da cercare");
        // launch can throw if no activity handles the intent. The toast replaces the crash; the
        // voice key is normally only added when isVoiceSearchAvailable returns true.
        try {
            voiceSearchLauncher.launch(intent);
        } catch (Exception ignored) {
            Toast.makeText(this, "Ricerca vocale non disponibile", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isVoiceSearchAvailable() {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        // Returns true when the package manager finds an activity that resolves the speech intent.
        // createActionRow uses this to decide whether to add the voice key.
        return intent.resolveActivity(getPackageManager()) != null;
    }

    // ==================== RICERCA ====================

    private void onQueryChanged() {
        // The label is refreshed on every edit, even when no search will follow.
        updateQueryView();
        // Removes any previous scheduled search so that only the latest query is searched after
        // the delay.
        Runnable runnable = pendingSearch;
        if (runnable != null) {
            searchHandler.removeCallbacks(runnable);
        }
        // A query that is too short clears the results and schedules nothing, so a stale search
        // for a longer query cannot fire later.
        if (StringsKt.trim(query).toString().length() < MIN_QUERY_LENGTH) {
            statusText.setText("Componi almeno 2 lettere per iniziare");
            resultsRecycler.setAdapter(null);
            return;
        }
        // A new runnable is stored each time so that the next edit or onDestroy can remove exactly
        // this instance.
        pendingSearch = new SearchActionTask(this, 0);
        searchHandler.postDelayed(pendingSearch, SEARCH_DELAY_MS);
    }

    /**
     * Called from the debounce entry point, from voice results and from incoming intents, so it
     * re-checks the trimmed length itself.
     */
    private void performSearch() {
        String trimmed = StringsKt.trim(query).toString();
        if (trimmed.length() < MIN_QUERY_LENGTH) return;
        statusText.setText("Ricerca in corso...");
        // The coroutine is tied to the activity's lifecycle scope, so it is cancelled when the
        // activity is destroyed. It receives the trimmed query, not the raw one.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> SearchLoadCoroutineKt.SearchLoadCoroutine(this, trimmed, continuation));
    }

    public String itemTitle(Object item) {
        // Returns the title run through HtmlTextCleaner for movies and shows, and "" for any other
        // object.
        if (item instanceof Movie) return HtmlTextCleaner.stripHtml(((Movie) item).getTitle());
        if (item instanceof TVShow) return HtmlTextCleaner.stripHtml(((TVShow) item).getTitle());
        return "";
    }

    /**
     * Gives 0 for a missing or non-numeric year and for any other type. With a year filter set,
     * such items pass only when the lower bound is 0.
     */
    public int itemYear(Object item) {
        if (item instanceof Movie) {
            String year = ((Movie) item).getYear();
            if (year != null) {
                Integer n = StringsKt.toIntOrNull(year);
                if (n != null) return n;
            }
            return 0;
        }
        if (item instanceof TVShow) {
            // Per le serie conta il primo anno dell'intervallo "inizio-fine"
            String years = ((TVShow) item).getYears();
            if (years != null) {
                // "2015-2019" splits into ["2015", "2019"], so 2015 is used; a trailing space as
                // in "2015 -" is removed by the trim below.
                String firstYear = CollectionsKt.firstOrNull(StringsKt.split(years, new String[]{"-"}, false, 0));
                if (firstYear != null) {
                    Integer n = StringsKt.toIntOrNull(StringsKt.trim(firstYear).toString());
                    if (n != null) return n;
                }
            }
        }
        return 0;
    }

    /**
     * The type spinner picks the source list, an optional year range narrows it, and the sort
     * spinner orders it before display. The guard on sortSpinner works because it is the last
     * spinner created in createResultsColumn, so the other three are set whenever it is.
     */
    public void applyFiltersAndSort() {
        // I filtri non sono ancora stati creati
        if (sortSpinner == null) return;

        Object selectedType = typeSpinner.getSelectedItem();
        // With nothing selected, the type falls back to all content.
        String type = selectedType != null ? selectedType.toString() : "Tutti i contenuti";

        Object selectedYearFrom = yearFromSpinner.getSelectedItem();
        String yearFrom = selectedYearFrom != null ? selectedYearFrom.toString() : null;

        Object selectedYearTo = yearToSpinner.getSelectedItem();
        String yearTo = selectedYearTo != null ? selectedYearTo.toString() : null;

        int sort = sortSpinner.getSelectedItemPosition();

        // "Tutti i contenuti" and any other label take both lists concatenated, movies first.
        allItems = type.equals("Solo Film") ? allMovies :
                type.equals("Solo Serie") ? allTVShows :
                        CollectionsKt.plus(allMovies, allTVShows);

        // The range filter runs only when at least one year spinner is off its placeholder. With
        // both placeholders, year-0 items are kept.
        if (!Intrinsics.areEqual(yearFrom, "Anno da...") || !Intrinsics.areEqual(yearTo, "Anno a...")) {
            // An unset or unparsable lower bound stays 0.
            int yf = 0;
            if (!Intrinsics.areEqual(yearFrom, "Anno da...") && yearFrom != null) {
                Integer parsed = StringsKt.toIntOrNull(yearFrom);
                if (parsed != null) yf = parsed;
            }
            // An unset or unparsable upper bound stays 9999. For example, from "2010" with the
            // upper bound unset keeps only years 2010 to 9999.
            int yt = 9999;
            if (!Intrinsics.areEqual(yearTo, "Anno a...") && yearTo != null) {
                Integer parsed = StringsKt.toIntOrNull(yearTo);
                if (parsed != null) yt = parsed;
            }

            Iterable<?> iterable = allItems;
            ArrayList<Object> result = new ArrayList<>();
            for (Object obj : iterable) {
                int year = itemYear(obj);
                // Both bounds are inclusive. If "from" is later than "to", for example 2020 to
                // 2010, the list becomes empty.
                if (yf <= year && year <= yt) result.add(obj);
            }
            allItems = result;
        }

        // Spinner positions 0 to 3 ("Più recenti", "Più vecchi", "A-Z", "Z-A") map to comparator
        // modes 2, 0, 1 and 3. Any other position leaves the filtered order unchanged.
        switch (sort) {
            case 0: allItems = CollectionsKt.sortedWith(allItems, new SearchItemComparator(this, 2)); break;
            case 1: allItems = CollectionsKt.sortedWith(allItems, new SearchItemComparator(this, 0)); break;
            case 2: allItems = CollectionsKt.sortedWith(allItems, new SearchItemComparator(this, 1)); break;
            case 3: allItems = CollectionsKt.sortedWith(allItems, new SearchItemComparator(this, 3)); break;
            default: break;
        }

        displayResults();
    }

    private void displayResults() {
        // Repeats the length check because filter changes can call this after the query has been
        // shortened.
        if (StringsKt.trim(query).toString().length() < MIN_QUERY_LENGTH) {
            statusText.setText("Componi almeno 2 lettere per iniziare");
            resultsRecycler.setAdapter(null);
            return;
        }
        if (allItems.isEmpty()) {
            showNoResults("Nessun risultato per \"" + StringsKt.trim(query).toString() + "\"");
            return;
        }

        // Counts movies and shows separately for the status line. Objects of other types count
        // only in the total.
        Iterable<?> iterable = allItems;
        ArrayList<Object> movies = new ArrayList<>();
        for (Object obj : iterable) if (obj instanceof Movie) movies.add(obj);

        iterable = allItems;
        ArrayList<Object> tvshows = new ArrayList<>();
        for (Object obj : iterable) if (obj instanceof TVShow) tvshows.add(obj);

        // For example, 7 items with 4 movies and 3 shows show "7 risultati · 4 film, 3 serie".
        statusText.setText(allItems.size() + " risultati · " + movies.size() + " film, " + tvshows.size() + " serie");
        // A new adapter is built on every call, with separate SearchResultHandler modes for its
        // two callbacks.
        resultsRecycler.setAdapter(new MediaAdapter(allItems,
                new SearchResultHandler(this, 1),
                new SearchResultHandler(this, 2)
        ));
    }

    /**
     * Public so a caller outside this class can show a message and empty the grid in one step.
     */
    public void showNoResults(String message) {
        statusText.setText(message);
        resultsRecycler.setAdapter(null);
    }

    private void openMovieDetail(Movie movie) {
        // The token goes along so the detail screen can load the item; the two detail screens use
        // different id extra keys.
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("AUTH_TOKEN", authToken);
        intent.putExtra("MOVIE_ID", movie.getId());
        startActivity(intent);
    }

    private void openTVShowDetail(TVShow tvShow) {
        Intent intent = new Intent(this, TVShowDetailActivity.class);
        intent.putExtra("AUTH_TOKEN", authToken);
        intent.putExtra("TVSHOW_ID", tvShow.getId());
        startActivity(intent);
    }

    // ==================== CALLBACK ====================

    // Punti d'ingresso usati dalle classi callback (tasti, adapter, launcher)

    public static TextView firstKeyOf(SearchActivity activity) {
        // Static accessors let the callback classes reach private state without widening its
        // visibility.
        return activity.firstKey;
    }

    public static void focusFirstKey(SearchActivity activity) {
        // Fails with a NullPointerException if called before createKeyGrid has assigned firstKey.
        activity.firstKey.requestFocus();
    }

    public static void runPendingSearch(SearchActivity activity) {
        // The only outside route into performSearch; it runs the search at once, with no delay and
        // no length re-check of its own.
        activity.performSearch();
    }

    public static Unit onSpacePressed(SearchActivity activity) {
        // The Unit return matches Kotlin's Function0 signature used by the action keys.
        activity.append(' ');
        return Unit.INSTANCE;
    }

    public static Unit onDeletePressed(SearchActivity activity) {
        activity.deleteLast();
        return Unit.INSTANCE;
    }

    public static Unit onClearPressed(SearchActivity activity) {
        activity.clearQuery();
        return Unit.INSTANCE;
    }

    public static Unit onVoicePressed(SearchActivity activity) {
        activity.startVoiceSearch();
        return Unit.INSTANCE;
    }

    public static Unit onMovieClicked(SearchActivity activity, Movie movie) {
        activity.openMovieDetail(movie);
        return Unit.INSTANCE;
    }

    public static Unit onTVShowClicked(SearchActivity activity, TVShow show) {
        activity.openTVShowDetail(show);
        return Unit.INSTANCE;
    }

    public static void onKeyFocusChanged(TextView key, SearchActivity activity, View view, boolean hasFocus) {
        // A focused key gets the accent background, white text (-1 is opaque white) and a 10%
        // scale-up over 120 ms; losing focus reverses all three.
        key.setBackground(activity.keyBackground(hasFocus));
        key.setTextColor(hasFocus ? -1 : 0xFFDDDDDD);
        view.animate().scaleX(hasFocus ? 1.1F : 1.0F).scaleY(hasFocus ? 1.1F : 1.0F).setDuration(120L).start();
    }

    public static void onKeyClicked(Function0 onClick, View view) {
        // The clicked view is ignored; the key's own action is invoked.
        onClick.invoke();
    }

    /**
     * Takes the first recognised phrase, trims it and upper-cases it so it matches the letters
     * typed on the grid. An empty or missing result leaves the query untouched.
     */
    public static void onVoiceResult(SearchActivity activity, ActivityResult result) {
        Intent data = result.getData();
        String spoken = null;
        if (data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            if (matches != null) {
                String first = (String) CollectionsKt.firstOrNull(matches);
                if (first != null) spoken = StringsKt.trim(first).toString();
            }
        }
        if (spoken != null && spoken.length() != 0) {
            // Replaces the whole query rather than appending. It searches at once, bypassing the
            // debounce; performSearch still drops results shorter than 2 characters.
            activity.query = spoken.toUpperCase(Locale.ROOT);
            activity.updateQueryView();
            activity.performSearch();
        }
    }

    // ==================== UI BUILDING ====================

    private void createLayout() {
        // For example, a 720-pixel-high screen gives 0.666…, so the 40-unit padding becomes (int)
        // 26.66 = 26 pixels.
        scaleFactor = getResources().getDisplayMetrics().heightPixels / 1080.0F;
        navRail = new Sidebar(this, authToken, NavSection.SEARCH);

        int padding = (int) (40 * scaleFactor);
        int gap = (int) (28 * scaleFactor);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(0xFF0A0A0A);
        root.setPadding(padding, gap, padding, gap);
        root.setClipChildren(false);
        root.setClipToPadding(false);

        // The keyboard column must be built first, because it assigns firstKey, which is used at
        // the end of this method.
        root.addView(createKeyboardColumn());
        root.addView(createResultsColumn());

        // Set before wrapWithSidebar so the sidebar has the provider when it wraps the content.
        navRail.focusTargetProvider = new SearchValueSupplier(this, 4);
        setContentView(navRail.wrapWithSidebar(root));
        // Posted to the view's queue so it runs after setContentView has attached the hierarchy,
        // when focus requests can take effect.
        firstKey.post(new SearchActionTask(this, 1));
    }

    private LinearLayout createKeyboardColumn() {
        int columnWidth = (int) (520 * scaleFactor);
        int gap = (int) (40 * scaleFactor);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // -2 is WRAP_CONTENT; the keyboard column has a fixed scaled width and wraps its height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, -2);
        params.setMarginEnd(gap);
        column.setLayoutParams(params);

        queryView = new TextView(this);
        queryView.setTextSize(20.0F * scaleFactor);
        queryView.setTextColor(-1);
        queryView.setSingleLine(true);
        // Ellipsizing at the start keeps the end of a long query, the part being typed, visible.
        queryView.setEllipsize(TextUtils.TruncateAt.START);
        queryView.setPadding(
                (int) (24 * scaleFactor), (int) (18 * scaleFactor),
                (int) (24 * scaleFactor), (int) (18 * scaleFactor)
        );
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(12.0F * scaleFactor);
        drawable.setColor(0xFF1A1A1A);
        drawable.setStroke((int) (2 * scaleFactor), 0xFF444444);
        queryView.setBackground(drawable);

        LinearLayout.LayoutParams queryParams = new LinearLayout.LayoutParams(-1, -2);
        queryParams.bottomMargin = (int) (24 * scaleFactor);
        queryView.setLayoutParams(queryParams);
        column.addView(queryView);
        // Called only after queryView exists, because updateQueryView dereferences it.
        updateQueryView();

        column.addView(createKeyGrid());
        column.addView(createActionRow());
        return column;
    }

    private GridLayout createKeyGrid() {
        int keySize = (int) (72 * scaleFactor);
        int margin = (int) (5 * scaleFactor);

        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(6);

        int index = 0;
        for (int charIndex = 0; charIndex < KEYS.length(); charIndex++) {
            char c = KEYS.charAt(charIndex);
            SearchActivity activity = this;
            // Each lambda captures its own character, so every key appends a different letter or
            // digit.
            TextView key = createKey(String.valueOf(c), () -> {
                activity.append(c);
                return Unit.INSTANCE;
            });

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = keySize;
            params.height = keySize;
            params.setMargins(margin, margin, margin, margin);
            key.setLayoutParams(params);

            // Keeps the "A" key as the default focus target for the keyboard.
            if (index == 0) firstKey = key;
            grid.addView(key);
            index++;
        }
        return grid;
    }

    private LinearLayout createActionRow() {
        int keyHeight = (int) (72 * scaleFactor);
        int margin = (int) (5 * scaleFactor);

        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.topMargin = margin;
        row.setLayoutParams(rowParams);

        // Each triple holds a layout weight, an action and a label. Width 0 with weights splits
        // the row: without voice the total is 6.0, so SPAZIO gets 2.4 / 6 = 40%.
        ArrayList<Triple> actions = CollectionsKt.arrayListOf(new Triple[]{
                new Triple(2.4F, new SearchValueSupplier(this, 0), "SPAZIO"),
                new Triple(1.8F, new SearchValueSupplier(this, 1), "CANCELLA"),
                new Triple(1.8F, new SearchValueSupplier(this, 2), "PULISCI")
        });

        if (isVoiceSearchAvailable()) {
            actions.add(new Triple(1.6F, new SearchValueSupplier(this, 3), "🎤 VOCE"));
        }

        for (Triple key : actions) {
            String label = (String) key.getThird();
            float weight = ((Number) key.getFirst()).floatValue();
            Function0 onClick = (Function0) key.getSecond();

            TextView tv = createKey(label, onClick);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, keyHeight, weight);
            params.setMargins(margin, margin, margin, margin);
            tv.setLayoutParams(params);
            row.addView(tv);
        }
        return row;
    }

    private TextView createKey(String label, Function0 onClick) {
        TextView textView = new TextView(this);
        textView.setText(label);
        // Single-character labels use 18 and longer labels such as "SPAZIO" use 12, before
        // scaling.
        float textSize = label.length() > 1 ? 12.0F : 18.0F;
        textView.setTextSize(textSize * scaleFactor);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFFDDDDDD);
        // Focusable in both modes so remote-control navigation and touch both reach the key.
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setBackground(keyBackground(false));

        textView.setOnFocusChangeListener(new FocusChangeHandler(textView, this, 3));
        textView.setOnClickListener(new MenuClickListener(onClick, 1));
        return textView;
    }

    private LinearLayout createResultsColumn() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 lets the results column take all the space left after the keyboard
        // column and its margin.
        column.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0F));
        column.setClipChildren(false);
        column.setClipToPadding(false);

        int padding = (int) (16 * scaleFactor);
        int paddingVert = (int) (12 * scaleFactor);

        LinearLayout filtersRow = new LinearLayout(this);
        filtersRow.setOrientation(LinearLayout.HORIZONTAL);
        filtersRow.setGravity(Gravity.CENTER_VERTICAL);
        filtersRow.setPadding(padding, paddingVert, padding, paddingVert);

        Drawable bg = filtersRow.getResources().getDrawable(R.drawable.section_report_background, null);
        filtersRow.setBackground(bg);

        LinearLayout.LayoutParams filtersParams = new LinearLayout.LayoutParams(-1, -2);
        filtersParams.bottomMargin = (int) (12 * scaleFactor);
        filtersRow.setLayoutParams(filtersParams);

        typeSpinner = createStyledSpinnerWithWeight(
                CollectionsKt.listOf(new String[]{"Tutti i contenuti", "Solo Film", "Solo Serie"}), 2.6F);
        filtersRow.addView(typeSpinner);

        // Starts with only the placeholder; setupFilters later replaces the entries with real
        // years.
        yearFromSpinner = createStyledSpinnerWithWeight(CollectionsKt.listOf("Anno da..."), 1.2F);
        filtersRow.addView(yearFromSpinner);

        TextView separator = new TextView(this);
        separator.setText("→");
        separator.setTextSize(18.0F * scaleFactor);
        separator.setTextColor(0xFF888888);
        int horizontalPadding = (int) (8 * scaleFactor);
        separator.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        filtersRow.addView(separator);

        yearToSpinner = createStyledSpinnerWithWeight(CollectionsKt.listOf("Anno a..."), 1.2F);
        filtersRow.addView(yearToSpinner);

        sortSpinner = createStyledSpinnerWithWeight(
                CollectionsKt.listOf(new String[]{"Più recenti", "Più vecchi", "A-Z", "Z-A"}), 2.2F);
        filtersRow.addView(sortSpinner);
        column.addView(filtersRow);

        statusText = new TextView(this);
        statusText.setText("Componi almeno 2 lettere per iniziare");
        statusText.setTextSize(15.0F * scaleFactor);
        statusText.setTextColor(0xFF888888);
        int statusPadding = (int) (8 * scaleFactor);
        statusText.setPadding(statusPadding, statusPadding, statusPadding, padding);
        column.addView(statusText);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setClipChildren(false);
        scrollView.setClipToPadding(false);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

        resultsRecycler = new RecyclerView(this, null);
        resultsRecycler.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        // Results are laid out five per row.
        resultsRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        resultsRecycler.setClipChildren(false);
        resultsRecycler.setClipToPadding(false);
        scrollView.addView(resultsRecycler);
        column.addView(scrollView);

        return column;
    }

    private Spinner createStyledSpinnerWithWeight(List<String> items, float weight) {
        int margin = (int) (8 * scaleFactor);

        // Mode 0 is MODE_DIALOG, so the choices open in a dialog.
        Spinner spinner = new Spinner(this, 0);
        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);
        Drawable bg = spinner.getResources().getDrawable(R.drawable.search_spinner_background, null);
        spinner.setBackground(bg);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (56 * scaleFactor), weight);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        spinner.setLayoutParams(params);
        spinner.setAdapter(createWhiteTextAdapter(items));
        // The initial listener for all four spinners; setupFilters later gives the two year
        // spinners a different one.
        spinner.setOnItemSelectedListener(new FilterSelectionListener(this, 0));
        return spinner;
    }

    private ArrayAdapter<String> createWhiteTextAdapter(List<String> items) {
        float size = 15.0F * scaleFactor;
        // Passes the scaled text size to the adapter; the drop-down rows use their own layout
        // resource.
        ArrayAdapter<String> adapter = new TextSizeArrayAdapter(this, items, size, 2);
        adapter.setDropDownViewResource(R.layout.random_search_spinner_item);
        return adapter;
    }

    /**
     * Public so it can be called once new movie and show lists are in place. Movie years are used
     * as they are, show years are cut to their first part as in itemYear, and entries are
     * de-duplicated.
     */
    public void setupFilters() {
        ArrayList<String> years = new ArrayList<>();
        Iterable<Movie> iterableM = allMovies;
        ArrayList<String> moviesList = new ArrayList<>();
        for (Movie movie : iterableM) {
            String year = movie.getYear();
            if (year != null) moviesList.add(year);
        }
        years.addAll(moviesList);

        Iterable<TVShow> iterableS = allTVShows;
        ArrayList<String> seriesList = new ArrayList<>();
        for (TVShow series : iterableS) {
            String yearRange = series.getYears();
            String firstYear = null;
            if (yearRange != null) {
                firstYear = CollectionsKt.firstOrNull(StringsKt.split(yearRange, new String[]{"-"}, false, 0));
                if (firstYear != null) firstYear = StringsKt.trim(firstYear).toString();
            }
            if (firstYear != null) seriesList.add(firstYear);
        }
        years.addAll(seriesList);

        List<String> uniqueYears = CollectionsKt.distinct(years);
        // Sorting is on strings, in reverse. For four-digit years this matches numeric descending
        // order, e.g. ["2021", "1999", "2021"] becomes ["2021", "1999"].
        List<String> sortedYears = CollectionsKt.sortedWith(uniqueYears, ComparisonsKt.reverseOrder());

        // The placeholder stays at position 0 because applyFiltersAndSort compares against that
        // exact text.
        List<String> yearFrom = CollectionsKt.arrayListOf(new String[]{"Anno da..."});
        yearFrom.addAll(sortedYears);

        List<String> yearTo = CollectionsKt.arrayListOf(new String[]{"Anno a..."});
        yearTo.addAll(sortedYears);

        yearFromSpinner.setAdapter(createWhiteTextAdapter(yearFrom));
        yearToSpinner.setAdapter(createWhiteTextAdapter(yearTo));

        // Both year spinners share one listener instance, replacing the one set in
        // createStyledSpinnerWithWeight.
        FilterSelectionListener listener = new FilterSelectionListener(this, 1);
        yearFromSpinner.setOnItemSelectedListener(listener);
        yearToSpinner.setOnItemSelectedListener(listener);
    }

    // ==================== UTILITY ====================

    private GradientDrawable keyBackground(boolean selected) {
        // A new drawable is built on every focus change instead of sharing one instance between
        // keys.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(10.0F * scaleFactor);
        drawable.setColor(selected ? ACCENT : 0xFF1F1F1F);
        return drawable;
    }

    private void updateQueryView() {
        // An empty query shows grey placeholder text; any other query shows in white.
        if (query.length() == 0) {
            queryView.setText("Digita per cercare");
            queryView.setTextColor(0xFF777777);
        } else {
            queryView.setText(query);
            queryView.setTextColor(-1);
        }
    }

    // ==================== LIFECYCLE ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden because the sidebar and the custom layout fill the screen.
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();

        authToken = getIntent().getStringExtra("AUTH_TOKEN");
        // Without a token the activity finishes before createLayout runs, so no view fields are
        // set and no search can start.
        if (authToken == null) {
            Toast.makeText(this, "Errore: token mancante", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        createLayout();

        Intent intent = getIntent();
        // Applied after createLayout because applyIncomingQuery updates queryView and statusText.
        applyIncomingQuery(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a debounce runnable still waiting, so it cannot run after the activity is
        // destroyed.
        if (pendingSearch != null) {
            searchHandler.removeCallbacks(pendingSearch);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent makes later getIntent calls return this newer intent.
            setIntent(intent);
            applyIncomingQuery(intent);
        }
    }

    private void applyIncomingQuery(Intent intent) {
        String incomingQuery = intent.getStringExtra("SEARCH_QUERY");
        // A missing or blank extra changes nothing, so the current query is kept.
        if (incomingQuery == null || StringsKt.isBlank(incomingQuery)) return;

        // Upper-cased with Locale.ROOT to match the grid keys regardless of the device locale. The
        // search runs at once instead of waiting for the debounce.
        String upperQuery = incomingQuery.toUpperCase(Locale.ROOT);
        this.query = upperQuery;
        updateQueryView();
        performSearch();
    }
}
