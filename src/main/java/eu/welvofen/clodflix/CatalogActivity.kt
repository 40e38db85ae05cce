/*
 * Shows a catalog of movies and TV shows in a six-column grid beneath a bar of type, genre,
 * year-range and sort spinners, and opens a detail screen when an item is picked. onCreate builds
 * the views, selects the type filter for the requested section and starts the full catalog load,
 * whose pages arrive through onPageLoaded and refresh the grid via applyFiltersAndSort. allMovies,
 * allTVShows and allGenres are shared state that the loaders fill and the filter methods read.
 * Each filter pass stores its result in filteredItems, and displayResults then rebuilds the grid
 * adapter. Picking a genre switches to a per-genre load whose results go through
 * applyFiltersOnGenreContent instead of the full lists.
 */
package eu.welvofen.clodflix

import app.continuewatching.GenreCache
import app.navigation.NavSection
import app.navigation.Sidebar
import app.ui.CatalogSpinnerListener
import app.ui.TextSizeArrayAdapter
import app.ui.adapters.MixedContentAdapter
import app.ui.fetchGenrePage
import app.ui.loadCatalog

import util.EpisodeFinder

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.welvofen.clodflix.model.Genre
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.PaginatedResponse
import eu.welvofen.clodflix.model.TVShow

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Response

import java.io.IOException

class CatalogActivity : BaseActivity() {

    /**
     * Read from the launching intent in onCreate, which finishes the activity when it is null;
     * sent as a Bearer header and forwarded to the detail screens.
     */
    var authToken: String? = null
    /**
     * Matched against "series", "categories" and "movies" in railDestination and applySection; any
     * other value, null included, takes their default branches.
     */
    private var currentSection: String? = null
    /**
     * Screen height divided by 1080 and set in createLayout before any view is sized; for example,
     * a 720 px tall screen gives about 0.667, so the 56-unit spinner height becomes 37 px.
     */
    private var scaleFactor: Float = 1.0f

    lateinit var statusText: TextView
    private lateinit var catalogRecyclerView: RecyclerView
    private lateinit var navRail: Sidebar

    lateinit var typeSpinner: Spinner
    lateinit var genreSpinner: Spinner
    private lateinit var yearFromSpinner: Spinner
    private lateinit var yearToSpinner: Spinner
    private lateinit var sortSpinner: Spinner

    var allMovies: List<Movie> = emptyList()
    var allTVShows: List<TVShow> = emptyList()
    var allGenres: List<Genre> = emptyList()
    /**
     * Movies and shows mixed, in display order; displayResults splits them by type again.
     */
    private var filteredItems: List<Any> = emptyList()

    private var currentPage = 1
    /**
     * Checked and set by loadAllContent so that a second full load does not start while one is
     * marked as running.
     */
    var isLoading = false
    /**
     * At most one retry view exists at a time; it clears this field when clicked.
     */
    private var retryView: View? = null
    private var genreJob: Job? = null

    companion object {
        // Upper bound on the number of pages fetched from one paginated endpoint.
        private const val MAX_PAGES = 40
        private const val PAGE_SIZE = 60
    }

    // Fetches the pages of a paginated endpoint, at most MAX_PAGES, and hands each page's
    // items to [sink]. An unsuccessful HTTP response throws; a missing or unsuccessful body
    // ends the loop.
    suspend fun <T> loadPaged(
        fetchPage: suspend (Int) -> Response<PaginatedResponse<T>>,
        sink: (List<T>) -> Unit
    ) {
        for (page in 1..MAX_PAGES) {
            val result = fetchPage(page)
            // The exception leaves the loop at once; loadContentByGenre catches it and drops what
            // was collected.
            if (!result.isSuccessful) throw IOException("Risposta ${result.message()}")
            val body = result.body()
            // Items from earlier pages have already been passed to sink and are kept.
            if (body == null || !body.success) break
            // The sink runs before the empty check, so an empty page still reaches it as an empty
            // list.
            sink(body.data)
            if (body.data.isEmpty()) break
            // A missing pagination block counts as one page, so the loop stops after page 1; with
            // total_pages = 3, pages 1 to 3 are fetched, and with total_pages = 100 the loop still
            // stops at MAX_PAGES.
            if (page >= (body.pagination?.total_pages ?: 1)) break
        }
    }

    private fun loadAllContent() {
        if (isLoading) return
        isLoading = true

        // Cached genres fill the genre spinner before any network call, so genre filtering can be
        // used during the load.
        val cached = GenreCache.loadGenres(this)
        if (cached != null) {
            allGenres = cached
            setupGenreFilter()
        }

        // Runs in lifecycleScope, so the load is cancelled when the activity is destroyed.
        lifecycleScope.launch { loadCatalog() }
    }

    fun onPageLoaded() {
        statusText.text = "Caricamento... ${allMovies.size} film, ${allTVShows.size} serie"
        // The grid is only refreshed while it does not have focus.
        if (!catalogRecyclerView.hasFocus()) applyFiltersAndSort()
    }

    fun loadContentByGenre(genreSlug: String) {
        // A newer choice cancels the load still running, so an earlier genre cannot overwrite the grid.
        genreJob?.cancel()
        genreJob = lifecycleScope.launch {
            val movies = mutableListOf<Movie>()
            val tvShows = mutableListOf<TVShow>()
            try {
                // Movies are fetched in full before shows; each call's lambda picks the matching
                // list out of the genre response.
                loadPaged({ page -> fetchGenrePage("Bearer $authToken", genreSlug, page, "movie") { it.movies } },
                    { items: List<Movie> -> movies.addAll(items) })
                loadPaged({ page -> fetchGenrePage("Bearer $authToken", genreSlug, page, "tvshow") { it.tvshows } },
                    { items: List<TVShow> -> tvShows.addAll(items) })
            } catch (e: CancellationException) {
                // Rethrowing lets a cancelled job end here instead of reaching
                // applyFiltersOnGenreContent and drawing its partial results.
                throw e
            } catch (e: Exception) {
                // Any other failure empties both lists, so the grid below is drawn empty rather
                // than half-filled.
                movies.clear()
                tvShows.clear()
                showLoadError(e)
            }
            // Also reached after an error, which then shows an empty grid.
            applyFiltersOnGenreContent(movies, tvShows)
        }
    }

    fun setupGenreFilter() {
        // Position 0 is the "all genres" entry, so spinner position p maps to allGenres[p - 1], as
        // applyFiltersAndSort reads it.
        val genreItems = mutableListOf("Tutti i generi")
        genreItems.addAll(allGenres.map { it.name })
        genreSpinner.adapter = createWhiteTextAdapter(genreItems)
        genreSpinner.onItemSelectedListener = CatalogSpinnerListener(this, 1)
    }

    fun showLoadError(error: Throwable) {
        statusText.text = ""
        // The retry view is only added when the status text sits in a LinearLayout; otherwise the
        // text is just cleared.
        val parent = statusText.parent as? android.widget.LinearLayout ?: return
        if (retryView == null) {
            // Inserted right after the status text. A click removes it and restarts through
            // loadAllContent, which returns early while isLoading is true.
            retryView = EpisodeFinder.buildRetryView(this, EpisodeFinder.describeError("il catalogo", error)) {
                parent.removeView(retryView); retryView = null; loadAllContent()
            }.also { parent.addView(it, parent.indexOfChild(statusText) + 1) }
        }
    }

    // Applies the type, year and sort filters to the items loaded for a genre.
    fun applyFiltersOnGenreContent(items: List<Movie>, shows: List<TVShow>) {
        val typeFilter = typeSpinner.selectedItem?.toString() ?: "Tutti i contenuti"
        val yearFrom = yearFromSpinner.selectedItem?.toString()
        val yearTo = yearToSpinner.selectedItem?.toString()
        val sortBy = sortSpinner.selectedItemPosition

        // The labels compared here must match the ones built in createLayout, or every choice
        // falls to the mixed branch.
        val filtered = when (typeFilter) {
            "Solo Film" -> items
            "Solo Serie" -> shows
            else -> items + shows
        }.let { list ->
            if (yearFrom == "Anno da..." && yearTo == "Anno a...") list
            else {
                // A placeholder bound opens that side of the range; for example, from "2015" with
                // the "to" placeholder gives 2015..9999. Items whose year does not parse count as
                // 0, so they drop out once any bound is chosen.
                val fromYear = if (yearFrom != "Anno da...") yearFrom?.toIntOrNull() ?: 0 else 0
                val toYear = if (yearTo != "Anno a...") yearTo?.toIntOrNull() ?: 9999 else 9999
                list.filter { item ->
                    val year = when (item) { is Movie -> item.year?.toIntOrNull() ?: 0; is TVShow -> item.years?.split("-")?.firstOrNull()?.trim()?.toIntOrNull() ?: 0; else -> 0 }
                    year in fromYear..toYear
                }
            }
        }.let { list ->
            when (sortBy) {
                // Positions 0 to 3 follow the sort spinner labels: newest, oldest, A-Z, Z-A.
                // Kotlin's sortedBy is stable, so items with equal keys keep their type-filter
                // order.
                0 -> list.sortedByDescending { when (it) { is Movie -> it.year?.toIntOrNull() ?: 0; is TVShow -> it.years?.split("-")?.firstOrNull()?.trim()?.toIntOrNull() ?: 0; else -> 0 } }
                1 -> list.sortedBy { when (it) { is Movie -> it.year?.toIntOrNull() ?: 0; is TVShow -> it.years?.split("-")?.firstOrNull()?.trim()?.toIntOrNull() ?: 0; else -> 0 } }
                2 -> list.sortedBy { when (it) { is Movie -> it.title.lowercase(); is TVShow -> it.title.lowercase(); else -> "" } }
                3 -> list.sortedByDescending { when (it) { is Movie -> it.title.lowercase(); is TVShow -> it.title.lowercase(); else -> "" } }
                else -> list
            }
        }
        filteredItems = filtered
        displayResults()
    }

    private fun openMovieDetail(movie: Movie) {
        val intent = Intent(this, DetailActivity::class.java).apply {
            putExtra("AUTH_TOKEN", authToken)
            putExtra("MOVIE_ID", movie.id)
        }
        startActivity(intent)
    }

    private fun openTVShowDetail(show: TVShow) {
        val intent = Intent(this, TVShowDetailActivity::class.java).apply {
            putExtra("AUTH_TOKEN", authToken)
            putExtra("TVSHOW_ID", show.id)
        }
        startActivity(intent)
    }

    // Maps the current section to the rail entry to highlight.
    private fun railDestination(): NavSection = when (currentSection) {
        "series" -> NavSection.SERIES
        "categories" -> NavSection.CATEGORIES
        else -> NavSection.MOVIES
    }

    // Selects the type filter that matches the current section; on Categories the focus
    // moves to the genre spinner.
    private fun applySection() {
        when (currentSection) {
            "categories" -> {
                typeSpinner.setSelection(0)
                genreSpinner.post { genreSpinner.requestFocus() }
            }
            "series" -> typeSpinner.setSelection(2)
            "movies" -> typeSpinner.setSelection(1)
            else -> typeSpinner.setSelection(0)
        }
    }

    private fun createLayout() {
        // Every pixel size below is a 1080-line design value times this factor.
        scaleFactor = resources.displayMetrics.heightPixels / 1080f
        val rootLayout = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setBackgroundColor(0xFF000000.toInt())
        }

        navRail = Sidebar(this, authToken, railDestination())
        // The rail gives focus to the type spinner when it is left.
        navRail.focusTargetProvider = { typeSpinner }

        val padding = (40 * scaleFactor).toInt()
        val margin16 = (16 * scaleFactor).toInt()
        val margin8 = (8 * scaleFactor).toInt()

        val contentLayout = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(padding, margin16, padding, margin8)
        }

        val filterLayout = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.HORIZONTAL
            setPadding(margin16, (12 * scaleFactor).toInt(), margin16, (12 * scaleFactor).toInt())
            gravity = Gravity.CENTER_VERTICAL
            background = resources.getDrawable(R.drawable.filter_bar_background, null)
            layoutParams = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = margin16
            }
        }

        // The label order matters: applySection selects indices 1 and 2, and the filters compare
        // the label text.
        typeSpinner = createStyledSpinnerWithWeight(listOf("Tutti i contenuti", "Solo Film", "Solo Serie"), 2f)
        filterLayout.addView(typeSpinner)
        genreSpinner = createStyledSpinnerWithWeight(listOf("Tutti i generi"), 2f)
        filterLayout.addView(genreSpinner)
        yearFromSpinner = createStyledSpinnerWithWeight(listOf("Anno da..."), 1.5f)
        filterLayout.addView(yearFromSpinner)
        val arrowView = TextView(this).apply {
            text = "→"
            textSize = 18f * scaleFactor
            setTextColor(0xFF888888.toInt())
            setPadding((12 * scaleFactor).toInt(), 0, (12 * scaleFactor).toInt(), 0)
        }
        filterLayout.addView(arrowView)
        yearToSpinner = createStyledSpinnerWithWeight(listOf("Anno a..."), 1.5f)
        filterLayout.addView(yearToSpinner)
        // applyFiltersAndSort and applyFiltersOnGenreContent read the sort choice by position.
        sortSpinner = createStyledSpinnerWithWeight(listOf("Più recenti", "Più vecchi", "A-Z", "Z-A"), 2f)
        filterLayout.addView(sortSpinner)
        contentLayout.addView(filterLayout)

        statusText = TextView(this).apply {
            text = "Caricamento..."
            textSize = 12f * scaleFactor
            setTextColor(0xFF666666.toInt())
            setPadding(margin8, margin8, margin8, (12 * scaleFactor).toInt())
        }
        contentLayout.addView(statusText)

        catalogRecyclerView = RecyclerView(this).apply {
            layoutParams = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f
            )
            // Six cards per row; the weight of 1f with zero height lets the grid fill the space
            // below the filters.
            layoutManager = GridLayoutManager(this@CatalogActivity, 6)
            setHasFixedSize(true)
            // Lets a card inside the grid take focus before the grid itself.
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
        contentLayout.addView(catalogRecyclerView)
        rootLayout.addView(contentLayout)
        // The content is wrapped by the navigation rail before it becomes the activity view.
        setContentView(navRail.wrapWithSidebar(rootLayout))
    }

    private fun createStyledSpinnerWithWeight(items: List<String>, weight: Float): Spinner {
        val margin8 = (8 * scaleFactor).toInt()
        val spinner = Spinner(this).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            background = resources.getDrawable(R.drawable.spinner_background, null)
            layoutParams = android.widget.LinearLayout.LayoutParams(0, (56 * scaleFactor).toInt(), weight).apply {
                marginStart = margin8
                marginEnd = margin8
            }
            // Each spinner starts with its placeholder list; setupGenreFilter and setupYearFilters
            // later replace the genre and year adapters.
            adapter = TextSizeArrayAdapter(this@CatalogActivity, items, 15f * scaleFactor, 0).apply {
                setDropDownViewResource(R.layout.spinner_dropdown_item)
            }
            setPopupBackgroundDrawable(resources.getDrawable(R.drawable.spinner_dropdown_background, null))
            onItemSelectedListener = CatalogSpinnerListener(this@CatalogActivity, 0)
        }
        return spinner
    }

    private fun createWhiteTextAdapter(items: List<String>): ArrayAdapter<String> {
        val textSizePx = 15f * scaleFactor
        return TextSizeArrayAdapter(this, items, textSizePx, 1)
            .apply { setDropDownViewResource(R.layout.spinner_dropdown_item) }
    }

    fun setupYearFilters(years: List<String>) {
        // Years are sorted as strings, which matches numeric order for four-digit years: "2021"
        // comes before "1999".
        val sortedYears = years.sortedDescending()

        // Start Year Filter
        val startYears = mutableListOf("Anno da...")
        startYears.addAll(sortedYears)
        yearFromSpinner.adapter = createWhiteTextAdapter(startYears)

        // End Year Filter
        val endYears = mutableListOf("Anno a...")
        endYears.addAll(sortedYears)
        yearToSpinner.adapter = createWhiteTextAdapter(endYears)

        // Both year spinners share a single listener instance.
        val listener = CatalogSpinnerListener(this, 2)
        yearFromSpinner.onItemSelectedListener = listener
        yearToSpinner.onItemSelectedListener = listener
    }

    fun applyFiltersAndSort() {
        // A chosen genre sends the work to the asynchronous per-genre load and skips filtering the
        // full lists here.
        val genreSelection = genreSpinner.selectedItemPosition
        if (genreSelection > 0) {
            // If the position has no matching genre, the code falls through and filters the full
            // lists.
            val genre = allGenres.getOrNull(genreSelection - 1)
            if (genre != null) {
                loadContentByGenre(genre.slug)
                return
            }
        }

        val typeFilter = typeSpinner.selectedItem?.toString() ?: "Tutti i contenuti"
        val yearFrom = yearFromSpinner.selectedItem?.toString()
        val yearTo = yearToSpinner.selectedItem?.toString()
        val sortBy = sortSpinner.selectedItemPosition

        val filtered = when (typeFilter) {
            "Solo Film" -> allMovies
            "Solo Serie" -> allTVShows
            else -> allMovies + allTVShows
        }.let { list ->
            if (yearFrom == "Anno da..." && yearTo == "Anno a...") list
            else {
                val fromYear = if (yearFrom != "Anno da...") yearFrom?.toIntOrNull() ?: 0 else 0
                val toYear = if (yearTo != "Anno a...") yearTo?.toIntOrNull() ?: 9999 else 9999
                list.filter { item ->
                    val year = when (item) { is Movie -> item.year?.toIntOrNull() ?: 0; is TVShow -> item.years?.split("-")?.firstOrNull()?.trim()?.toIntOrNull() ?: 0; else -> 0 }
                    year in fromYear..toYear
                }
            }
        }.let { list ->
            when (sortBy) {
                0 -> list.sortedByDescending { when (it) { is Movie -> it.year?.toIntOrNull() ?: 0; is TVShow -> it.years?.split("-")?.firstOrNull()?.trim()?.toIntOrNull() ?: 0; else -> 0 } }
                1 -> list.sortedBy { when (it) { is Movie -> it.year?.toIntOrNull() ?: 0; is TVShow -> it.years?.split("-")?.firstOrNull()?.trim()?.toIntOrNull() ?: 0; else -> 0 } }
                2 -> list.sortedBy { when (it) { is Movie -> it.title.lowercase(); is TVShow -> it.title.lowercase(); else -> "" } }
                3 -> list.sortedByDescending { when (it) { is Movie -> it.title.lowercase(); is TVShow -> it.title.lowercase(); else -> "" } }
                else -> list
            }
        }

        filteredItems = filtered
        displayResults()
    }

    private fun displayResults() {
        val movies = filteredItems.filterIsInstance<Movie>()
        val tvShows = filteredItems.filterIsInstance<TVShow>()

        val mixedAdapter = MixedContentAdapter(movies, tvShows,
            { movie -> openMovieDetail(movie) },
            { tvShow -> openTVShowDetail(tvShow) })
        catalogRecyclerView.adapter = mixedAdapter

        // The total counts the full lists for the chosen type, so during a genre load the status
        // shows "x of" the whole catalog, for example 12 of 850.
        val typeFilter = typeSpinner.selectedItem?.toString() ?: "Tutti i contenuti"
        val total = when (typeFilter) {
            "Solo Film" -> allMovies.size
            "Solo Serie" -> allTVShows.size
            else -> allMovies.size + allTVShows.size
        }
        statusText.text = "Mostrando ${filteredItems.size} di $total contenuti"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        authToken = intent.getStringExtra("AUTH_TOKEN")
        currentSection = intent.getStringExtra("NAV_SECTION")

        // Ending here means no views are built and nothing is loaded without a token.
        if (authToken == null) {
            Toast.makeText(this, "Errore: token mancante", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The views must exist before applySection and loadAllContent touch the spinners and
        // status text.
        createLayout()
        applySection()
        loadAllContent()
    }

    // Updates the rail and the type filter for the section of a new intent; the loaded
    // catalog is kept.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent ?: return
        setIntent(intent)
        currentSection = intent.getStringExtra("NAV_SECTION")
        // An intent that arrives before createLayout only records the section.
        if (!this::typeSpinner.isInitialized) return
        navRail.setSelectedSection(railDestination())
        applySection()
    }

}
