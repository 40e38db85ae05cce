/*
 * Builds the home screen entirely in code. A scroll view stacks a hero banner and several
 * horizontal rows: continue-watching, a most-viewed list with period tabs, latest movies, series,
 * new seasons, ongoing shows and per-genre category browsing. A sidebar rail and a fixed logo are
 * layered over the scroll view. onCreate checks saved credentials, creates every container in
 * display order, then launches the section loaders in the lifecycle scope; the loaders receive
 * this activity and call back into its public containers, caches, showTop, updateContentRibbon and
 * showSectionError. Focus moves between rows and rail through attachRail and one global focus
 * listener. Genre and top lists are cached in maps, and genre caches are dropped on resume after
 * an hour.
 */
package eu.welvofen.clodflix

import app.ui.adapters.GenreAdapter
import app.ui.adapters.ScaledCarouselAdapter
import app.ui.adapters.ContinueWatchingAdapter
import app.continuewatching.GenreCache
import app.ui.ContinueWatchingCoroutine
import home.FeaturedContentCoroutine
import app.ui.GenreLoadCoroutine
import app.ui.HostRef
import app.ui.LatestSeriesLoader
import app.ui.loadGenreMovies
import app.ui.GenreCacheLoader
import app.ui.loadMovies as loadLatestMovies
import app.ui.NewSeasonsLoader
import app.ui.OngoingLoader
import app.ui.postponedUpdateCheck
import app.ui.SpacingItemDecoration
import app.ui.TopListLoader
import app.ui.TvChannelLoadCoroutine
import app.navigation.CarouselRecyclerView
import app.navigation.NavSection
import app.navigation.Sidebar

import util.EpisodeFinder
import util.clampUnit
import android.support.v4.media.session.UiHelpers

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import eu.welvofen.clodflix.model.ContinueWatchingItem
import eu.welvofen.clodflix.model.Genre
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.TVShow
import eu.welvofen.clodflix.ui.FixedFocusLayoutManager

/**
 * Holds the view tree, the section caches and the focus bookkeeping that the external loader
 * coroutines read and write through this instance.
 */
class MainActivity : BaseActivity() {

    /**
     * Assigned only through the bind callback in buildGenreSection, before that section loads its
     * first genre; reading it before buildCategorySections has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var movieGenreContentRV: CarouselRecyclerView
    lateinit var tvGenreContentRV: CarouselRecyclerView

    /**
     * The latest-movies row; it is also the rail's fallback focus target when no content row has
     * been remembered yet.
     */
    lateinit var moviesRecyclerView: CarouselRecyclerView
    lateinit var tvShowsRecyclerView: CarouselRecyclerView
    
    lateinit var categoriesContainer: LinearLayout
    lateinit var topContainer: LinearLayout
    lateinit var heroBannerContainer: FrameLayout

    /**
     * Nullable, unlike the other containers, so onResume can tell whether onCreate got far enough
     * to build the layout.
     */
    var continueContainer: LinearLayout? = null
    var continueRow: CarouselRecyclerView? = null
    var continueKey: List<String>? = null
    lateinit var newSeasonsContainer: LinearLayout // New Seasons ribbon
    lateinit var ongoingContainer: LinearLayout // Ongoing TV Shows ribbon

    lateinit var tvSectionContainer: LinearLayout
    var topRow: CarouselRecyclerView? = null
    private var topEmptyText: TextView? = null

    var genres: List<Genre> = emptyList()

    /**
     * Starts equal to the root background colour; the animation callback keeps it in step, so each
     * ambient transition starts from the last colour reported.
     */
    private var currentAmbientColor: Int = 0xFF0A0A0A.toInt()

    private var focusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    /** Skips the continue-watching reload on the first resume after onCreate. */
    private var skipNextContinueReload = true

    var lastBackPress = 0L
    /**
     * Written when focus leaves a row to the rail or the rail is clicked; the rail's
     * focusTargetProvider returns it so focus comes back to where it left.
     */
    var lastContentFocus: View? = null
    
    lateinit var mainScrollView: ScrollView
    private lateinit var scrollableContent: LinearLayout
    /**
     * Keyed by genre slug; a hit lets loadMoviesByGenre and loadTVShowsByGenre fill the row
     * without launching a coroutine, and onResume empties both maps once the TTL has passed.
     */
    val movieGenreCache = mutableMapOf<String, List<Movie>>()
    val tvGenreCache = mutableMapOf<String, List<TVShow>>()
    var authToken: String? = null
    
    lateinit var navRail: Sidebar
    lateinit var filmSection: LinearLayout

    private lateinit var ambientBgView: View

    /**
     * Created at field initialisation with this activity; its postponed update check is launched
     * from the end of onCreate.
     */
    private val updatePrompt = UpdatePrompt(this)

    /**
     * Selected period in days, 7 or 30 from the tabs; it is the default argument of loadTop and is
     * updated by showTop.
     */
    private var topDays = 7
    /**
     * Top lists keyed by period in days, so switching back to an already loaded tab redraws from
     * memory.
     */
    val topCache = mutableMapOf<Int, List<Any>>()
    /**
     * Days-to-tab map, rebuilt by buildTopSection and used by showTop for styling and by
     * redirectTopTabFocus for focus checks.
     */
    private val topTabs = mutableMapOf<Int, TextView>()

    // Vista di errore/riprova mostrata in ogni sezione
    private val sectionRetries = mutableMapOf<LinearLayout, View>()

    /**
     * The value 40 applies only until onCreate replaces it with the rail's collapsed width plus
     * the edge gap; createSection reads it at call time, and every section is created after that
     * assignment.
     */
    private var sectionPadStart = 40

    /**
     * Remembers the carousel before handing focus to the rail, so the rail can return focus to the
     * same row later.
     */
    fun attachRail(carousel: CarouselRecyclerView) {
        carousel.setOnExitLeft {
            lastContentFocus = carousel
            navRail.focusSelectedItem()
        }
    }


    /**
     * An empty genre list returns before removeAllViews, so existing sections stay on screen.
     * Otherwise both sections are rebuilt from scratch, so repeated calls replace the sections
     * rather than duplicating them. Each rebuild immediately loads genres[0] for movies and for
     * series.
     */
    fun buildCategorySections() {
        if (genres.isEmpty()) return
        categoriesContainer.removeAllViews()
        buildGenreSection(
            "Sfoglia film per categoria",
            { rv -> movieCategoriesRV = rv },
            { rv -> movieGenreContentRV = rv },
            { genre -> loadMoviesByGenre(genre) },
            genres[0]
        )
        buildGenreSection(
            "Sfoglia serie per categoria",
            { rv -> tvCategoriesRV = rv },
            { rv -> tvGenreContentRV = rv },
            { genre -> loadTVShowsByGenre(genre) },
            genres[0]
        )
    }

    /**
     * Order matters: the bind callbacks run inside apply, before onGenreSelected(firstGenre) at
     * the end, so loadMoviesByGenre and loadTVShowsByGenre find their content row already
     * assigned.
     */
    private fun buildGenreSection(
        titleText: String,
        bindCategoriesRv: (CarouselRecyclerView) -> Unit,
        bindContentRv: (CarouselRecyclerView) -> Unit,
        onGenreSelected: (Genre) -> Unit,
        firstGenre: Genre
    ) {
        val section = createSection(titleText)

        val categoriesRv = CarouselRecyclerView(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutManager = FixedFocusLayoutManager(0)
            clipToPadding = false
            clipChildren = false
            setPadding(0, 20, 0, 20)
            addItemDecoration(SpacingItemDecoration(0))
            bindCategoriesRv(this)
        }
        attachRail(categoriesRv)
        val adapter = GenreAdapter(genres) { genre: Genre -> onGenreSelected(genre) }
        categoriesRv.adapter = adapter

        categoriesRv.setRealItemCount(adapter.genres.size)

        // Marks the new index as selected and redraws every genre item; the bound check skips
        // indices outside the current genres list.
        categoriesRv.setOnSelectionChangedListener { index: Int ->
            adapter.selectedIndex = index
            adapter.notifyDataSetChanged()
            if (index < genres.size) onGenreSelected(genres[index])
        }

        section.addView(categoriesRv)

        val contentRv = CarouselRecyclerView(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutManager = FixedFocusLayoutManager(0)
            clipToPadding = false
            clipChildren = false
            setPadding(0, 20, 0, 20)
            addItemDecoration(SpacingItemDecoration(1))
            bindContentRv(this)
        }
        attachRail(contentRv)
        section.addView(contentRv)
        section.clipChildren = false
        section.clipToPadding = false
        categoriesContainer.addView(section)

        // When the genre row gains focus, scrolls so that the whole section bottom is in view.
        // Posting defers this until layout has given the views their positions. The loop adds each
        // ancestor's top offset up to the scroll view, which yields the section's offset inside
        // the scrolled content. Example: sectionTop 2400, height 700 and viewport 1080 give target
        // 2020. A short section near the top gives a negative value, which is clamped to 0.
        categoriesRv.onFocusChangeListener = android.view.View.OnFocusChangeListener { _: android.view.View, hasFocus: Boolean ->
            if (hasFocus) section.post {
                // Scorre in modo che il fondo della sezione sia visibile
                var sectionTop = 0
                var current: View? = section
                while (current != null && current !== mainScrollView) {
                    sectionTop += current.top
                    current = current.parent as? View
                }
                val sectionBottom = section.height + sectionTop
                val targetY = maxOf(0, sectionBottom - mainScrollView.height)
                val animator = ObjectAnimator.ofInt(mainScrollView, "scrollY", mainScrollView.scrollY, targetY)
                animator.duration = 800L
                animator.interpolator = DecelerateInterpolator(2f)
                animator.start()
            }
        }

        // Loads the first genre straight away, so the content row is filled before the user makes
        // any selection.
        onGenreSelected(firstGenre)
    }

    private lateinit var movieCategoriesRV: CarouselRecyclerView
    private lateinit var tvCategoriesRV: CarouselRecyclerView

    /**
     * 3,600,000 ms is one hour. With genreCacheTimestamp at 0, the very first onResume already
     * counts as expired and clears the (still empty) maps.
     */
    private val genreCacheTtl: Long = 3600000
    var genreCacheTimestamp: Long = 0

    /**
     * Without a valid session, the activity starts login and finishes before building any view.
     * Otherwise it starts the heartbeat service, builds the layout and sets up focus, then
     * launches all section loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        if (!loadSavedCredentials()) { goToLogin(); return }
        startHeartbeatService()

        val mainContainer = FrameLayout(this)
        mainContainer.setBackgroundColor(0xFF0A0A0A.toInt())

        mainScrollView = ScrollView(this).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            clipToPadding = false 
            clipChildren = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        
        // Sizes below are scaled against a 1080-pixel reference height.
        val screenHeight = resources.displayMetrics.heightPixels.toFloat()
        
        scrollableContent = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
        }
        navRail = Sidebar(this, authToken, NavSection.HOME)
        // Returning from the rail lands on the last row that was left, or on the latest-movies row
        // if none has been recorded yet.
        navRail.focusTargetProvider = { lastContentFocus ?: moviesRecyclerView }
        // A rail click resets the screen: it scrolls to the top and focuses the hero banner.
        navRail.clickHandler = {
            lastContentFocus = heroBannerContainer
            mainScrollView.smoothScrollTo(0, 0)
            heroBannerContainer.requestFocus()
        }

        // Example: a 2160-pixel-high screen gives a 40-pixel gap, and a 1080-pixel screen gives
        // 20.
        val edgeGap = (20 * (screenHeight / 1080f)).toInt()
        sectionPadStart = navRail.collapsedWidth + edgeGap

        // The banner fills 95% of the screen height, for example 1026 px on a 1080-pixel screen.
        heroBannerContainer = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (screenHeight * 0.95f).toInt()
            )
            id = View.generateViewId()
        }
        scrollableContent.addView(heroBannerContainer)

        // Shadow overlay at bottom of hero to blend into content area
        val heroShadow = View(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                edgeGap
            )
            background = android.graphics.drawable.GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(0x66000000.toInt(), 0x00000000)
            )
        }
        scrollableContent.addView(heroShadow)

        // The vertical order of the addView calls below sets the on-screen order of the sections.
        // Containers start GONE until their loader has content to show.
        continueContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
            visibility = View.GONE
        }
        scrollableContent.addView(continueContainer)

        topContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
            visibility = View.GONE
        }
        scrollableContent.addView(topContainer)

        filmSection = createSection("Ultimi film inseriti")
        moviesRecyclerView = CarouselRecyclerView(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutManager = FixedFocusLayoutManager(0)
            clipToPadding = false
            clipChildren = false
            setPadding(0, 20, 0, 20)
            addItemDecoration(SpacingItemDecoration(5))
        }
        attachRail(moviesRecyclerView)
        filmSection.addView(moviesRecyclerView)
        filmSection.clipChildren = false
        filmSection.clipToPadding = false
        scrollableContent.addView(filmSection)

        // Unlike the ribbons around it, this container starts visible.
        tvSectionContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
        }
        scrollableContent.addView(tvSectionContainer)

        newSeasonsContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
            visibility = View.GONE
        }
        scrollableContent.addView(newSeasonsContainer)

        ongoingContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
            visibility = View.GONE
        }
        scrollableContent.addView(ongoingContainer)

        categoriesContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
        }
        scrollableContent.addView(categoriesContainer)

        // Added to the FrameLayout first, so it is drawn behind the scroll view; the rail and the
        // logo are added later and are drawn on top.
        ambientBgView = View(this).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        mainContainer.addView(ambientBgView)

        mainScrollView.addView(scrollableContent)
        mainContainer.addView(mainScrollView)
        mainContainer.addView(navRail.root)

        // Logo fisso in alto a sinistra
        val logoView = ImageView(this).apply {
            setImageResource(R.drawable.logo)
            scaleType = ImageView.ScaleType.FIT_START
            contentDescription = getString(R.string.cd_app_logo)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                navRail.logoHeight,
                android.view.Gravity.START or android.view.Gravity.TOP
            ).apply {
                marginStart = navRail.logoMargin
                topMargin = navRail.logoMargin
            }
        }
        mainContainer.addView(logoView)

        // Scroll-reactive: fade out logo while the user scrolls down
        val fadeThreshold = resources.displayMetrics.heightPixels * 220f / 1080f
        // Logo alpha falls linearly with scroll. On a 1080-pixel screen the threshold is 220:
        // scrollY 110 gives 0.5, and 220 or more gives 0.
        mainScrollView.viewTreeObserver.addOnScrollChangedListener {
            val scrollY = mainScrollView.scrollY
            logoView.alpha = clampUnit(1f - scrollY / fadeThreshold)
        }

        setContentView(mainContainer)

        // Runs the top-tab redirect first. It then walks up from the newly focused view, and if
        // the view is inside the rail or the banner, the page scrolls back to the top.
        focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            redirectTopTabFocus(oldFocus, newFocus)
            // Torna in cima quando il focus va sulla barra laterale o sul banner
            var current: View? = newFocus
            while (current != null) {
                if (current === navRail.root || current === heroBannerContainer) {
                    mainScrollView.smoothScrollTo(0, 0)
                    break
                }
                current = current.parent as? View
            }
        }
        mainContainer.viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)

        loadFeaturedContent(heroContainer = heroBannerContainer)
        // Each call only starts work in the lifecycle scope, so the sections fill in whatever
        // order their loaders finish.
        loadContinueWatching(); loadTop(); loadMovies(); loadTVShows(); loadNewSeasons(); loadOngoingTVShows(); loadCategories()

        onBackPressedDispatcher.addCallback(this, HostRef(this))

        updatePrompt.activity.lifecycleScope.launch { updatePrompt.postponedUpdateCheck() }
    }

    /**
     * Creates the top section lazily on the first showTop call. The title that createSection
     * placed at child 0 is moved into a horizontal header together with one tab per period, and
     * the header is put back at index 0. topContainer is emptied first, so a rebuild replaces the
     * old section.
     */
    private fun buildTopSection(): CarouselRecyclerView {
        val section = createSection("I più visti su Clodflix")
        val title  = section.getChildAt(0) as TextView
        section.removeView(title)
        title.setPadding(0, 0, 0, 0) // reset padding del titolo di section
        title.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val header = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity     = Gravity.CENTER_VERTICAL
            setPadding(0, 0, 0, 20)
            addView(title)
        }

        topTabs.clear()
        listOf(7 to "Settimana", 30 to "Mese").forEach { (days, label) ->
            val tab = TextView(this).apply {
                text        = label
                textSize    = 12f
                setTextColor(0xFFFFFFFF.toInt())
                typeface    = Typeface.DEFAULT_BOLD
                setPadding(28, 10, 28, 10)
                isFocusable     = true
                isFocusableInTouchMode = true
                layoutParams    = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { marginStart = 24 }
            }
            // Reads topDays when the event fires, so a tab's active look follows the period that
            // is currently selected.
            tab.setOnFocusChangeListener { _, hasFocus -> styleTopTab(tab, days == topDays, hasFocus) }
            // Clicking the tab that is already active does nothing; another tab loads its period,
            // from the cache if it is there.
            tab.setOnClickListener { if (days != topDays) loadTop(days) }
            styleTopTab(tab, active = days == topDays, focused = false)
            topTabs[days] = tab
            header.addView(tab)
        }

        section.addView(header, 0)

        val row = createRibbon().apply {
            attachRail(this)
        }
        section.addView(row)

        topEmptyText = TextView(this).apply {
            text = "Nessuna visione in questo periodo"
            textSize = 13f
            setTextColor(0xFF888888.toInt())
            setPadding(0, 10, 0, 30)
            visibility = View.GONE
        }
        section.addView(topEmptyText!!)

        section.clipChildren = false
        section.clipToPadding = false
        topContainer.removeAllViews()
        topContainer.addView(section)

        topRow = row
        return row
    }

    /**
     * Builds a new rounded drawable on every call. The fill shows whether the tab is active, and a
     * stroke is added only while it has focus.
     */
    private fun styleTopTab(tab: TextView, active: Boolean, focused: Boolean) {
        tab.background = android.graphics.drawable.GradientDrawable().apply {
            shape        = android.graphics.drawable.GradientDrawable.RECTANGLE
            cornerRadius = 40f
            setColor(if (active) 0xFFE50914.toInt() else 0xFF2C2C2C.toInt())
            if (focused) setStroke(4, 0xFFFFFFFF.toInt())
        }
    }

    /**
     * Shared row factory, also used by the loaders; it differs from the other rows only in its
     * spacing decoration argument.
     */
    fun createRibbon(): CarouselRecyclerView {
        return CarouselRecyclerView(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutManager = FixedFocusLayoutManager(0)
            clipToPadding = false
            clipChildren = false
            setPadding(0, 20, 0, 20)
            addItemDecoration(SpacingItemDecoration(2))
        }
    }

    /**
     * Reads sectionPadStart when called. The title is always child 0, which buildTopSection relies
     * on when it detaches it.
     */
    fun createSection(titleText: String): LinearLayout {
        val section = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(sectionPadStart, 30, 40, 0)
        }
        val title = TextView(this).apply {
            text = titleText
            textSize = 15f
            setTextColor(0xFFFFFFFF.toInt())
            typeface = Typeface.DEFAULT_BOLD
            setPadding(0, 0, 0, 20)
        }
        section.addView(title)
        return section
    }

    private fun goToLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /** Carica le categorie (prima dalla cache) e costruisce le sezioni. */
    fun loadCategories() {
        // Cached genres are shown at once, but the network coroutine is still launched, so a later
        // result can rebuild the sections.
        val cached = GenreCache.loadGenres(this)
        if (cached != null) {
            genres = cached
            buildCategorySections()
        }
        lifecycleScope.launch { GenreLoadCoroutine(this@MainActivity) }
    }

    private fun loadContinueWatching() {
        lifecycleScope.launch { ContinueWatchingCoroutine(this@MainActivity) }
    }

    private fun loadFeaturedContent(heroContainer: FrameLayout) {
        lifecycleScope.launch { FeaturedContentCoroutine(this@MainActivity, heroContainer) }
    }

    fun loadMovies() {
        lifecycleScope.launch { loadLatestMovies() }
    }

    // Carica i film per la categoria selezionata e aggiorna il RecyclerView relativo
    fun loadMoviesByGenre(genre: Genre) {
        // A cache hit fills the row synchronously and returns without starting a coroutine.
        movieGenreCache[genre.slug]?.let { updateContentRibbon(movieGenreContentRV, it); return }
        lifecycleScope.launch { loadGenreMovies(genre) }
    }

    private fun loadNewSeasons() {
        lifecycleScope.launch { NewSeasonsLoader(this@MainActivity) }
    }

    fun loadOngoingTVShows() {
        lifecycleScope.launch { OngoingLoader(this@MainActivity) }
    }

    fun loadTVShows() {
        lifecycleScope.launch { LatestSeriesLoader(this@MainActivity) }
    }

    // Carica le serie TV per la categoria selezionata e aggiorna il RecyclerView relativo    
    fun loadTVShowsByGenre(genre: Genre) {
        tvGenreCache[genre.slug]?.let { updateContentRibbon(tvGenreContentRV, it); return }
        lifecycleScope.launch { GenreCacheLoader(this@MainActivity, genre) }
    }

    /**
     * The default argument is evaluated on each call, so loadTop() reloads the currently selected
     * period.
     */
    fun loadTop(days: Int = topDays) {
        topCache[days]?.let { showTop(days, it); return }
        lifecycleScope.launch { TopListLoader(this@MainActivity, days) }
    }

    fun openMovieDetail(movie: Movie) {
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("AUTH_TOKEN", authToken)
        intent.putExtra("MOVIE_ID", movie.id)
        startActivity(intent)
    }

    /**
     * The season extra is sent only for a positive number; null or 0 leaves it out.
     */
    fun openTVShowDetail(show: TVShow, autoOpenSeason: Int? = null) {
        val intent = Intent(this, TVShowDetailActivity::class.java)
        intent.putExtra("AUTH_TOKEN", authToken)
        intent.putExtra("TVSHOW_ID", show.id)
        if (autoOpenSeason != null && autoOpenSeason > 0) {
            intent.putExtra("AUTO_OPEN_SEASON", autoOpenSeason)
        }
        startActivity(intent)
    }

    /**
     * Acts only when focus enters a tab from outside the tab strip. Screen Y positions tell the
     * direction of the move. Moving down onto the tabs while the row is visible sends focus on to
     * the row. Moving up, or with the row hidden, sends focus to the active tab. Example: coming
     * up from the row onto the 30-day tab while topDays is 7 refocuses the 7-day tab.
     */
    private fun redirectTopTabFocus(oldFocus: View?, newFocus: View?) {
        val tabs = topTabs.values
        if (newFocus != null && oldFocus != null && newFocus in tabs && oldFocus !in tabs) {
            val oldLocation = IntArray(2)
            oldFocus.getLocationOnScreen(oldLocation)
            val oldY = oldLocation[1]
            val newLocation = IntArray(2)
            newFocus.getLocationOnScreen(newLocation)
            val newY = newLocation[1]
            val row = topRow
            // Scendendo sulle schede si passa direttamente alla riga
            if (oldY < newY && row != null && row.visibility == View.VISIBLE) {
                row.post { row.requestFocus() }
                return
            }
            if (newFocus !== topTabs[topDays]) {
                newFocus.post { topTabs[topDays]?.requestFocus() }
            }
        }
    }

    /**
     * Any type other than "movie" or "tvshow" returns without starting anything. For series, a
     * missing season or episode defaults to 1.
     */
    fun resumeWatching(item: ContinueWatchingItem) {
        val intent = when (item.type) {
            "movie" -> Intent(this, DetailActivity::class.java).apply {
                putExtra("MOVIE_ID", item.id)
                putExtra("START_TIME", item.watchedTime)
                putExtra("AUTO_PLAY", true)
            }
            "tvshow" -> Intent(this, TVShowDetailActivity::class.java).apply {
                putExtra("TVSHOW_ID", item.id)
                putExtra("START_TIME", item.watchedTime)
                putExtra("AUTO_PLAY", true)
                putExtra("SEASON_NUMBER", item.seasonNumber ?: 1)
                putExtra("EPISODE_NUMBER", item.episodeNumber ?: 1)
            }
            else -> return
        }
        intent.putExtra("AUTH_TOKEN", authToken)
        startActivity(intent)
    }

    /**
     * Keeps at most one retry view per section. The view removes itself before running retry, so a
     * retry that fails again can add a fresh one.
     */
    fun showSectionError(section: LinearLayout, error: Throwable, label: String, retry: () -> Unit) {
        sectionRetries.remove(section)?.let { section.removeView(it) }
        val retryView = EpisodeFinder.buildRetryView(this, EpisodeFinder.describeError(label, error)) {
            sectionRetries.remove(section)?.let { section.removeView(it) }
            retry()
        }
        sectionRetries[section] = retryView
        section.addView(retryView)
    }

    /**
     * Stores the period first, so tab styling and later focus redirects use the new one. An empty
     * list hides the row, clears its adapter and shows the empty-period text. In either case the
     * container becomes visible.
     */
    fun showTop(days: Int, items: List<Any>) {
        topDays = days
        val row = topRow ?: buildTopSection()
        for ((tabDays, tab) in topTabs) {
            styleTopTab(tab, tabDays == days, tab.hasFocus())
        }
        if (items.isEmpty()) {
            row.adapter = null
            row.visibility = View.GONE
            topEmptyText?.visibility = View.VISIBLE
        } else {
            topEmptyText?.visibility = View.GONE
            row.visibility = View.VISIBLE
            val adapter = ContinueWatchingAdapter(items, { item: Any ->
                if (item is Movie) {
                    openMovieDetail(item)
                } else if (item is TVShow) {
                    openTVShowDetail(item)
                }
            }, 1)
            row.adapter = adapter
            row.setRealItemCount(adapter.items.size)
        }
        topContainer.visibility = View.VISIBLE
    }

    // Aggiorna l'adapter del RecyclerView con gli item specificati
    fun updateContentRibbon(recyclerView: CarouselRecyclerView, items: List<Any>) {
        if (items.isEmpty()) { recyclerView.adapter = null; return }
        val adapter = ScaledCarouselAdapter(
            items,
            { movie: Movie -> openMovieDetail(movie) },
            { tvShow: TVShow -> openTVShowDetail(tvShow) },
            1.0f
        )
        recyclerView.adapter = adapter

        recyclerView.setRealItemCount(adapter.items.size)
    }

    // Aggiorna il colore di background per la sfumatura ambientale
    fun updateAmbientBackground(newColor: Int) {
        UiHelpers.animateAmbientColor(newColor, ambientBgView, navRail.root, currentAmbientColor) { color: Int ->
            currentAmbientColor = color
        }
    }

    /**
     * Hands the items to a coroutine in the lifecycle scope instead of updating views here.
     */
    fun updateTVChannel(items: List<Any>) {
        lifecycleScope.launch { TvChannelLoadCoroutine(this@MainActivity, items) }
    }

    /** Legge le preferenze salvate; true se la sessione è valida. */
    private fun loadSavedCredentials(): Boolean {
        val prefs = getSharedPreferences("ClodflixAuth", MODE_PRIVATE)
        if (!prefs.getBoolean("is_logged_in", false)) return false
        authToken = prefs.getString("token", null)
        return authToken != null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one.
        EpisodeFinder.refresh(this)
        
        // Ricarica "Continua a guardare"
        if (continueContainer != null) {
            // Skip the reload that fires immediately after onCreate (already loaded there)
            if (skipNextContinueReload) {
                // The first resume after onCreate only clears the flag, because onCreate has
                // already started this load.
                skipNextContinueReload = false
            } else {
                loadContinueWatching()
            }
        }
        // Pulisce la cache dei generi se è scaduta
        if (System.currentTimeMillis() - genreCacheTimestamp > genreCacheTtl) {
            // Example: after a load at time t, resumes before t plus one hour keep both maps;
            // later resumes clear them, so the next selection goes to the network.
            movieGenreCache.clear()
            tvGenreCache.clear()
        }
    }

    // Avvio del servizio heartbeat
    private fun startHeartbeatService() {
        // From API 26, startForegroundService is used; earlier versions use startService.
        val serviceIntent = Intent(this, HeartbeatService::class.java)
        // Su versioni Android recenti usiamo startForegroundService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent)
        } else {
            startService(serviceIntent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Rimuove il listener del focus dal ViewTreeObserver della finestra
        focusChangeListener?.let {
            window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(it)
        }
        focusChangeListener = null
        // Se l'activity sta terminando ferma il servizio
        if (isFinishing) {
            val serviceIntent = Intent(this, HeartbeatService::class.java)
            stopService(serviceIntent)
        }
    }


}
