package eu.welvofen.clodflix

import callbacks.CallbackDispatcher
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.content.Intent
import android.support.v4.media.session.UiHelpers
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import eu.welvofen.clodflix.model.Episode
import eu.welvofen.clodflix.model.EpisodeId
import eu.welvofen.clodflix.model.Season
import eu.welvofen.clodflix.model.TVShow
import eu.welvofen.clodflix.model.WatchProgress
import eu.welvofen.clodflix.ui.FixedFocusLayoutManager
import kotlinx.coroutines.launch
import app.ui.HtmlTextCleaner
import app.ui.adapters.EpisodeAdapter
import app.continuewatching.PlaybackTarget
import app.navigation.CarouselRecyclerView
import app.navigation.Sidebar
import app.navigation.YearRangeFormatter
import app.continuewatching.findPlaybackTarget

/**
 * Activity per visualizzare i dettagli di una serie TV
 */
class TVShowDetailActivity : BaseActivity() {

    /**
     * Zero means no usable id, and onCreate finishes the activity in that case.
     */
    var tvShowId: Int = 0
    /**
     * Comes from the AUTH_TOKEN extra, else from stored preferences. A null value also makes
     * onCreate finish, so later code can rely on it being set.
     */
    var authToken: String? = null
    /**
     * Season number to preselect. Zero or less means none, and the code then falls back to
     * SEASON_NUMBER when AUTO_PLAY is set.
     */
    private var autoOpenSeason: Int = 0
    /**
     * Episode number in the initially selected season to start automatically; zero disables this.
     */
    private var autoPlayEpisode: Int = 0
    /**
     * Resume offset from the intent. playEpisode uses it once, when no explicit offset is given,
     * and then resets it to 0.
     */
    private var startTime: Int = 0

    /**
     * The sidebar root, handed together with ambientBgView to the call in updateAmbientBackground.
     */
    private lateinit var headerView: View
    private lateinit var ambientBgView: View
    private lateinit var backdropImage: ImageView
    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var metaText: TextView
    private lateinit var genresContainer: LinearLayout
    private lateinit var genresText: TextView
    private lateinit var playButton: Button
    private lateinit var likeButton: ImageButton
    /**
     * Vertical column inside the scroll view; displayTVShowDetail appends the season tabs and the
     * episode container to it.
     */
    lateinit var contentLayout: LinearLayout
    lateinit var similarContainer: LinearLayout
    /**
     * Adapter of the carousel on screen. It is replaced on every season switch, so loadHistory
     * refreshes only the visible cards.
     */
    var currentEpisodeAdapter: EpisodeAdapter? = null
    lateinit var navRail: Sidebar

    var tvShow: TVShow? = null
    private var isDescriptionExpanded = false
    var isInWatchlist = false
    /**
     * Starts at the same dark value as the root background. updateAmbientBackground passes it in,
     * and its callback stores the next value.
     */
    private var currentAmbientColor = 0xFF0A0A0A.toInt()
    /**
     * loadHistory replaces the whole map. The adapter's lookup lambda reads this field at bind
     * time, so a refresh only needs notifyDataSetChanged.
     */
    var showProgress: Map<Pair<Int, Int>, WatchProgress> = emptyMap() // (seasonNumber, episodeNumber) → progress
    /**
     * Episode chosen by EpisodeFinder in updatePlayButton. A null value hides the play button and
     * makes playTargetEpisode do nothing.
     */
    var playTarget: PlaybackTarget? = null
    /**
     * Set when a season tab is clicked, or at display time when the intent named a season.
     */
    var seasonChosenByUser = false
    /**
     * A no-op until displayTVShowDetail installs a closure over its tabs and episode container.
     * Tab clicks call through this field, so they always reach the current closure.
     */
    var selectSeasonTab: (Int) -> Unit = {}

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        // Nascondi l'ActionBar
        supportActionBar?.hide()

        // Estrai TVSHOW_ID dall'intent o dal deep link
        val deepLinkUri = intent.data
        if (deepLinkUri != null && deepLinkUri.scheme == "clodflix" && deepLinkUri.host == "tvshow") {
            tvShowId = deepLinkUri.lastPathSegment?.toIntOrNull() ?: 0
        } else {
            tvShowId = intent.getIntExtra("TVSHOW_ID", 0)
        }
        // The intent extra wins; the stored token is read only when the extra is absent.
        authToken = intent.getStringExtra("AUTH_TOKEN") 
            ?: getSharedPreferences("ClodflixAuth", android.content.Context.MODE_PRIVATE)
                .getString("token", null)
        // Leggi i parametri per aprire automaticamente una stagione o un episodio
        autoOpenSeason = intent.getIntExtra("AUTO_OPEN_SEASON", 0)
        autoPlayEpisode = intent.getIntExtra("AUTO_PLAY_EPISODE", 0)
        startTime = intent.getIntExtra("START_TIME", 0)

        // Both checks must pass before createLayout runs, because loadTVShowDetail dereferences
        // authToken with !!.
        if (tvShowId == 0 || authToken == null) {
            Toast.makeText(this, "Errore: dati mancanti", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The views must exist before loading starts, since the load callbacks write into them.
        createLayout()
        loadTVShowDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A destroy without finishing, such as a configuration change, keeps the watching
        // announcement. Only leaving the screen for good stops it.
        if (!isFinishing) {
            return
        }
        HeartbeatService.stopWatching(this)
    }

    private fun announceWatching(show: TVShow) {
        // Called when the show is displayed and again on each resume. The title falls back to a
        // fixed label when stripHtml returns null.
        HeartbeatService.startWatching(
            this,
            "Serie TV",
            show.id,
            HtmlTextCleaner.stripHtml(show.title) ?: "Serie TV senza titolo",
            show.poster
        )
    }

    private fun checkIfInWatchlist() {
        // The result sets the flag before the heart icon is redrawn from it.
        lifecycleScope.launch {
            val token = authToken ?: return@launch
            isInWatchlist = MovieRepository(token).isInWatchlist(tvShowId)
            updateHeartIcon()
        }
    }

    private fun createLayout() {
        // Root layout principale (FrameLayout per background fisso)
        val rootLayout = FrameLayout(this).apply {
            setBackgroundColor(0xFF0A0A0A.toInt())
        }

        // Background statico che copre tutta la schermata
        ambientBgView = View(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
        rootLayout.addView(ambientBgView)

        // Layout principale (header + contenuto)
        val mainLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Header con menu hamburger — sidebar
        navRail = Sidebar(this, authToken, null)
        // Kept for updateAmbientBackground. The same root is added to rootLayout last, so it draws
        // over the content.
        headerView = navRail.root
        // Offset il content dalla rail collassata (larghezza costante `collapsedWidth`).
        mainLayout.setPadding(navRail.collapsedWidth, 0, 0, 0)

        // Container principale con immagine backdrop come sfondo
        val contentContainer = FrameLayout(this).apply {
            // Zero height with weight 1 makes this container take all vertical space left in
            // mainLayout.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f
            )
        }

        // Backdrop image a tutta larghezza
        backdropImage = ImageView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        contentContainer.addView(backdropImage)

        // Overlay gradiente dall'alto verso il basso (trasparente sopra → nero sotto)
        val overlay = View(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Sits above the backdrop and below the scroll view. It fades from transparent at the
            // top to opaque black at the bottom, so the text over the image stays legible.
            background = android.graphics.drawable.GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    0x00000000,
                    0x99000000.toInt(),
                    0xFF000000.toInt()
                )
            )
        }
        contentContainer.addView(overlay)

        // ScrollView per il contenuto (titolo, descrizione, bottoni) che scorre sopra lo sfondo
        val scrollView = ScrollView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }

        // Fattore di scala per risoluzione (1080 → 1.0, 720 → 0.67, 2160 → 2.0)
        val scale = resources.displayMetrics.heightPixels / 1080.0f

        // Container interno per il contenuto con padding a sinistra
        contentLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // At 1080 px height the top padding is 8*30*1.0 = 240 px and the bottom 40 px. At 720
            // px they become 160 and 26 after truncation.
            setPadding(60, (8 * 30 * scale).toInt(), 60, (40 * scale).toInt())
            gravity = android.view.Gravity.BOTTOM
        }

        // Generi in alto (diventerà badge)
        genresContainer = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 0, 0, 15)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The generated id lets displayTVShowDetail look this container up again with
            // findViewById.
            id = View.generateViewId()
        }

        // Etichetta dei generi
        genresText = TextView(this).apply {
            textSize = 13f
            setTextColor(0xFFCCCCCC.toInt())
            // Child 0 of genresContainer. displayTVShowDetail keeps this label and removes every
            // later child.
            text = "Generi: "
        }
        genresContainer.addView(genresText)
        contentLayout.addView(genresContainer)

        // Titolo sopra la descrizione
        titleText = TextView(this).apply {
            textSize = 30f
            setTextColor(0xFFE50914.toInt())
            typeface = android.graphics.Typeface.DEFAULT_BOLD
            setPadding(0, 0, 0, 12)
        }
        contentLayout.addView(titleText)

        // Anno + numero stagioni sotto il titolo (popolato in displayTVShowDetail)
        metaText = TextView(this).apply {
            textSize = 14f
            setTextColor(0xFFDDDDDD.toInt())
            setPadding(0, 0, 0, 16)
            // Hidden until displayTVShowDetail has at least one meta part to show.
            visibility = View.GONE
        }
        contentLayout.addView(metaText)

        // Button "Altro" accanto alla descrizione
        val altroButton = Button(this).apply {
            text = "Altro"
            textSize = 14f
            setTextColor(0xFFFFFFFF.toInt())
            isFocusable = true
            isFocusableInTouchMode = true
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                70
            ).apply {
                marginStart = 15
            }
            setPadding(20, 10, 20, 10)
            background = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                cornerRadius = 8f
                setColor(0xFF2C2C2C.toInt())
            }
            // Each focus change installs a fresh drawable: the accent color when focused, the
            // resting gray otherwise.
            setOnFocusChangeListener { _, hasFocus ->
                background = android.graphics.drawable.GradientDrawable().apply {
                    shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                    cornerRadius = 8f
                    if (hasFocus) {
                        setColor(0xFFE84C57.toInt())
                    } else {
                        setColor(0xFF2C2C2C.toInt())
                    }
                }
            }
            // Opens the full description, since descriptionText shows at most three lines.
            setOnClickListener { showInfoDialog() }
        }

        // Layout contenitore per descrizione e button "Altro" affiancati
        val descriptionContainer = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
            // The 500 px right padding keeps the text and button away from the right edge.
            setPadding(0, 0, 500, 20) // Padding bottom per spazio sotto
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // Description text (50% più stretta)
        descriptionText = TextView(this).apply {
            textSize = 15f
            setTextColor(0xFFCCCCCC.toInt())
            setLineSpacing(8f, 1.0f)
            setPadding(0, 0, 0, 10)
            maxLines = 3
            ellipsize = android.text.TextUtils.TruncateAt.END
            
            layoutParams = LinearLayout.LayoutParams(
                0,  // width = 0 per usare weight
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The parent sets no weightSum, so this sole weight receives all the space left
                // after the Altro button.
                weight = 0.5f  // Usa solo il 50% dello spazio disponibile
            }
        }
        
        descriptionContainer.addView(descriptionText)
        descriptionContainer.addView(altroButton)
        contentLayout.addView(descriptionContainer)

        // Row 2: Bottoni di azione
        val row2 = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(0, 0, 0, 30)
            // Turning clipping off lets the like button's 1.2x focus scale draw past the row's
            // bounds.
            clipChildren = false
            clipToPadding = false
        }

        // The click lambda runs playTargetEpisode, which plays whatever updatePlayButton last
        // chose.
        playButton = UiHelpers.createPrimaryButton(this, "▶  Guarda") { playTargetEpisode() }
        row2.addView(playButton)

        // Like button
        likeButton = ImageButton(this).apply {
            setImageResource(R.drawable.ic_heart_outline)
            scaleType = ImageView.ScaleType.FIT_CENTER
            background = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                cornerRadius = 8f
                setColor(0x00000000)
            }
            layoutParams = LinearLayout.LayoutParams(110, 110).apply {
                marginEnd = 20
            }
            setPadding(16, 16, 16, 16)
            isFocusable = true
            isFocusableInTouchMode = true
            // The background is rebuilt transparent on every focus change. Focus shows only as a
            // 200 ms scale to 1.2x and back.
            setOnFocusChangeListener { v, hasFocus ->
                background = android.graphics.drawable.GradientDrawable().apply {
                    shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                    cornerRadius = 8f
                    setColor(0x00000000)
                }
                if (hasFocus) {
                    v.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200L).start()
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).start()
                }
            }
            setOnClickListener { toggleWatchlist() }
        }
        row2.addView(likeButton)


        contentLayout.addView(row2)

        // ScrollView wrappa solo il contenuto bottom (titolo, descrizione, bottoni)
        scrollView.addView(contentLayout)
        contentContainer.addView(scrollView)

        mainLayout.addView(contentContainer)

        // Contenitore per i titoli simili
        similarContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            clipChildren = false
            clipToPadding = false
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        contentLayout.addView(similarContainer)
        rootLayout.addView(mainLayout)

        // Aggiungi la sidebar al di sopra del content (root è FrameLayout)
        rootLayout.addView(navRail.root)

        setContentView(rootLayout)
    }

    private fun loadTVShowDetail() {
        // onCreate reaches loadTVShowDetail only when authToken is non-null.
        val repository = MovieRepository(authToken!!)
        lifecycleScope.launch {
            // Every emitted result is handled. On success the show is stored first, because
            // displayTVShowDetail and loadSimilar both read the tvShow field.
            repository.getTVShowDetail(tvShowId).collect { result ->
                result.fold(
                    onSuccess = { tvShow ->
                        this@TVShowDetailActivity.tvShow = tvShow
                        displayTVShowDetail()
                        loadSimilar()
                    },
                    onFailure = { error ->
                        Toast.makeText(this@TVShowDetailActivity, 
                            "Errore: ${error.message}", 
                            Toast.LENGTH_LONG).show()
                    }
                )
            }
        }
    }

    /** Carica l'avanzamento di visione della serie e aggiorna il pulsante di riproduzione. */
    private fun loadHistory() {
        // Needs a loaded show, so nothing happens before loadTVShowDetail succeeds.
        val token = authToken ?: return
        val showId = tvShow?.id ?: return
        lifecycleScope.launch {
            // The new map replaces the old one. The play button is then recomputed and the visible
            // cards rebind to show the new progress.
            showProgress = MovieRepository(token).getShowProgress(showId)
            updatePlayButton()
            currentEpisodeAdapter?.notifyDataSetChanged()
        }
    }

    /** Carica e mostra i titoli simili alla serie. */
    fun loadSimilar() {
        val show = tvShow ?: return
        val token = authToken ?: return
        lifecycleScope.launch {
            val similarShows = MovieRepository(token).getSimilarTVShows(show.id)
            // An empty result leaves the container hidden and keeps any earlier items.
            if (similarShows.isEmpty()) return@launch
            // Clearing first keeps a repeated load from stacking duplicate rows.
            similarContainer.removeAllViews()
            for (similar in similarShows) {
                val item = TextView(this@TVShowDetailActivity).apply {
                    text = HtmlTextCleaner.stripHtml(similar.title)
                    textSize = 14f
                    setTextColor(0xFFFFFFFF.toInt())
                    isFocusable = true
                    // Each item opens a new instance of this activity for that show.
                    setOnClickListener { openTVShow(similar.id) }
                }
                similarContainer.addView(item)
            }
            similarContainer.visibility = View.VISIBLE
        }
    }

    fun displayTVShowDetail() {
        // There is nothing to show until loadTVShowDetail has stored a show.
        val show = tvShow ?: return

        // Carica immagine backdrop (usa banner se disponibile, altrimenti poster)
        val backdropUrl = show.banner ?: show.poster
        backdropImage.load(backdropUrl) {
            crossfade(true)
            // Keeps the bitmap in software memory, whose pixels can be read, unlike a hardware
            // bitmap. A framework placeholder is shown if loading fails.
            allowHardware(false)
            error(android.R.drawable.ic_menu_report_image)
            listener(CallbackDispatcher(8, this@TVShowDetailActivity))
        }

        // Carica generi come badge
        val genres = show.genres
        
        // Rimuovi i generi precedenti (se presenti)
        val containerView: LinearLayout = findViewById(genresContainer.id)!!
        // Removes every child after index 0, meaning the genre badges and any ongoing badge from
        // an earlier call. The label at index 0 stays.
        while (containerView.childCount > 1) {
            containerView.removeViewAt(1)
        }
        
        if (genres != null && genres.isNotEmpty()) {
            // Crea un badge per ogni genere
            genres.forEach { genre ->
                val genreBadge = TextView(this).apply {
                    text = HtmlTextCleaner.stripHtml(genre.name)
                    textSize = 12f
                    setTextColor(0xFFFFFFFF.toInt())
                    setPadding(15, 8, 15, 8)
                    isFocusable = false

                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginEnd = 10
                    }

                    // Badges are not focusable and always use the unfocused style.
                    background = createGenreButtonDrawable(false)
                }
                containerView.addView(genreBadge)
            }
        } else {
            // A null or empty genre list replaces the label's text.
            genresText.text = "Nessun genere disponibile"
        }

        // Badge "IN CORSO" per serie in produzione
        if (show.ongoing == true) {
            val ongoingBadge = TextView(this).apply {
                text = "IN CORSO"
                textSize = 11f
                setTextColor(0xFFFFFFFF.toInt())
                typeface = android.graphics.Typeface.DEFAULT_BOLD
                letterSpacing = 0.08f
                setPadding(16, 8, 16, 8)
                background = android.graphics.drawable.GradientDrawable().apply {
                    shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                    cornerRadius = 8f
                    setColor(0xFFE50914.toInt())
                }
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = 10
                }
            }
            // Appended after the genre badges, so it sits at the end of the row.
            containerView.addView(ongoingBadge)
        }

        // Mostra titolo sopra la descrizione
        titleText.text = HtmlTextCleaner.stripHtml(show.title)?.uppercase() ?: "TITOLO"

        // Carica descrizione
        val plot = show.description ?: show.excerpt ?: "Nessuna descrizione disponibile"
        // The text is the description, else the excerpt, else a placeholder, stripped of HTML.
        descriptionText.text = HtmlTextCleaner.stripHtml(plot)

        // Riga meta: anni · numero stagioni · voto IMDb
        val seasonsWithEps = show.seasons?.count { it.episodes.isNotEmpty() } ?: 0
        // Blank output from the formatter becomes null, so it is dropped from the row.
        val yearPart = YearRangeFormatter.formatYearRange(show.years).takeIf { it.isNotBlank() }
        // Example: three seasons, one with no episodes, give seasonsWithEps = 2 and the text "2
        // stagioni". A count of zero is dropped.
        val seasonsPart = when {
            seasonsWithEps == 0 -> null
            seasonsWithEps == 1 -> "1 stagione"
            else -> "$seasonsWithEps stagioni"
        }
        // A blank rating or the literal "0" is dropped; "7.8" becomes "★ 7.8".
        val ratingPart = show.imdb_rating?.takeIf { it.isNotBlank() && it != "0" }?.let { "★ $it" }
        // Null parts are skipped. With only a year and a rating the line reads year, separator,
        // rating; with no parts the line is hidden.
        val metaParts = listOfNotNull(yearPart, seasonsPart, ratingPart)
        metaText.text = metaParts.joinToString("   ·   ")
        metaText.visibility = if (metaParts.isNotEmpty()) View.VISIBLE else View.GONE

        // Announces the show to HeartbeatService once its data has arrived.
        announceWatching(show)

        // Tab delle stagioni ed episodi della stagione selezionata
        val seasons = show.seasons
        if (!seasons.isNullOrEmpty()) {
            // The tabs and the episode container are appended at the end of contentLayout, below
            // the action row.
            val tabsScroll = HorizontalScrollView(this)
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            tabsScroll.isHorizontalScrollBarEnabled = false
            val tabsRow = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, 0, 0, 0)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            tabsScroll.addView(tabsRow)
            contentLayout.addView(tabsScroll)

            val episodesContainer = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            contentLayout.addView(episodesContainer)

            // Stagione da aprire: AUTO_OPEN_SEASON, altrimenti SEASON_NUMBER se AUTO_PLAY
            var initialSeasonNumber = autoOpenSeason
            // Example: AUTO_OPEN_SEASON 0, AUTO_PLAY true and SEASON_NUMBER 2 select season 2.
            // With AUTO_PLAY false the value stays 0, which selects season 0 if present and the
            // first season otherwise.
            if (initialSeasonNumber <= 0) {
                initialSeasonNumber = if (intent.getBooleanExtra("AUTO_PLAY", false)) {
                    intent.getIntExtra("SEASON_NUMBER", 0)
                } else {
                    0
                }
            }
            // Maps the season number to a list index. A number not present falls back to index 0.
            var initialIndex = seasons.indexOfFirst { it.season_number == initialSeasonNumber }
            if (initialIndex < 0) {
                initialIndex = 0
            }

            // Captured by the tab focus listeners and by selectSeasonTab, so updating it changes
            // how every tab restyles on focus.
            var selectedIndex = initialIndex
            val seasonTabs = ArrayList<Button>()
            seasons.forEachIndexed { index, season ->
                val tab = Button(this)
                val seasonYear = season.season_year
                tab.text = if (seasonYear != null) {
                    "Stagione ${season.season_number} ($seasonYear)"
                } else {
                    "Stagione ${season.season_number}"
                }
                tab.textSize = 12f
                tab.setPadding(10, 0, 10, 0)
                tab.isFocusable = true
                tab.isFocusableInTouchMode = true
                tab.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    60
                ).apply {
                    marginEnd = 15
                }
                // Sets the initial style only; later focus and selection changes rebuild it
                // through createSeasonTabDrawable.
                tab.background = createSeasonTabDrawable(index == initialIndex, false)
                tab.setTextColor(0xFFFFFFFF.toInt())
                // Reads selectedIndex at focus time, so a tab selected later keeps its selected
                // look as focus moves.
                tab.setOnFocusChangeListener { _, hasFocus ->
                    tab.background = createSeasonTabDrawable(selectedIndex == index, hasFocus)
                }
                tab.setOnClickListener {
                    // Records the user's choice before switching tabs.
                    seasonChosenByUser = true
                    selectSeasonTab(index)
                }
                seasonTabs.add(tab)
                tabsRow.addView(tab)
            }

            // Replaces the no-op field. It restyles every tab, keeping each tab's current focus
            // state, then rebuilds the carousel for the chosen season.
            selectSeasonTab = { newIndex ->
                selectedIndex = newIndex
                seasonTabs.forEachIndexed { i, tab ->
                    tab.background = createSeasonTabDrawable(i == newIndex, tab.hasFocus())
                }
                showSeasonEpisodes(episodesContainer, seasons[newIndex])
            }
            // True only when the intent asked for a specific season.
            seasonChosenByUser = initialSeasonNumber > 0

            val initialSeason = seasons[initialIndex]
            showSeasonEpisodes(episodesContainer, initialSeason)
            // Example: AUTO_PLAY_EPISODE 3 plays episode 3 of the initially selected season, 500
            // ms later on the main thread. An episode number that is not found plays nothing.
            if (autoPlayEpisode > 0 && initialSeason.episodes != null) {
                val episode = initialSeason.episodes.find { it.episode_number == autoPlayEpisode }
                if (episode != null) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Uses playEpisode's default offset, so the intent's START_TIME applies if
                        // it has not been used yet.
                        playEpisode(episode, initialSeason.season_number)
                    }, 500L)
                }
            }
        } else {
            // Shown in place of tabs when the show has a null or empty season list.
            val noSeasonsText = TextView(this).apply {
                text = "Nessuna stagione disponibile"
                textSize = 16f
                setTextColor(0xFFAAAAAA.toInt())
                setPadding(0, 20, 0, 0)
            }
            contentLayout.addView(noSeasonsText)
        }

        // These calls run after the seasons are laid out, and updatePlayButton searches the same
        // season list.
        checkIfInWatchlist()
        updatePlayButton()

        // Gives the play button the initial D-pad focus.
        playButton.requestFocus()

        // Progress loads asynchronously, and the play button is recomputed again when it arrives.
        loadHistory()

        // Se richiesto, riproduci subito l'episodio indicato nell'intent
        val targetSeasonNumber = intent.getIntExtra("SEASON_NUMBER", 0)
        val targetEpisodeNumber = intent.getIntExtra("EPISODE_NUMBER", 0)
        // This local hides the field and is read straight from the intent, so this path passes the
        // offset explicitly.
        val startTime = intent.getIntExtra("START_TIME", 0)
        val autoPlay = intent.getBooleanExtra("AUTO_PLAY", false)

        // All three extras are required. A season or episode not found in the show plays nothing.
        if (targetSeasonNumber > 0 && targetEpisodeNumber > 0 && autoPlay) {
            val targetSeason = show.seasons?.find { it.season_number == targetSeasonNumber }
            val targetEpisode = targetSeason?.episodes?.find { it.episode_number == targetEpisodeNumber }
            if (targetEpisode != null) {
                playEpisode(targetEpisode, targetSeasonNumber, startTime)
            }
        }
    }

    /**
     * Passes the current token, so the new instance does not need the stored-token fallback.
     */
    fun openTVShow(tvShowId: Int) {
        val intent = Intent(this, TVShowDetailActivity::class.java)
        intent.putExtra("AUTH_TOKEN", authToken)
        intent.putExtra("TVSHOW_ID", tvShowId)
        startActivity(intent)
    }

    /** Apri il dettaglio di un film. */
    fun openMovie(movieId: Int) {
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("AUTH_TOKEN", authToken)
        intent.putExtra("MOVIE_ID", movieId)
        startActivity(intent)
    }

    /**
     * Riproduci un episodio, passando al player la lista degli episodi della sua stagione.
     * Senza un tempo di partenza esplicito usa quello ricevuto dall'intent (una sola volta).
     */
    fun playEpisode(episode: Episode, seasonNumber: Int, startTime: Int = 0) {
        val videoUrl = episode.video_url
        // A null or empty URL stops here with a toast, and nothing is started.
        if (videoUrl.isNullOrEmpty()) {
            Toast.makeText(this, "Video non disponibile per questo episodio", Toast.LENGTH_SHORT).show()
            return
        }

        val season = tvShow?.seasons?.find { it.season_number == seasonNumber }
        // Packs the show id, season and episode number with EpisodeId.encode, giving 0 when no
        // show is loaded.
        val contentId =
            tvShow?.let { EpisodeId.encode(it.id, seasonNumber, episode.episode_number) } ?: 0
        // Example: intent START_TIME 120 and a call with 0 give resumeTime 120 and clear the
        // field, so the next call starts from the beginning. An explicit 50 wins over 120 and
        // still clears the field.
        val resumeTime = if (startTime > 0) startTime else this.startTime

        val intent = Intent(this, PlayerActivity::class.java).apply {
            putExtra("VIDEO_URL", videoUrl)
            putExtra("MOVIE_TITLE", HtmlTextCleaner.stripHtml(episode.title))
            putExtra("AUTH_TOKEN", authToken)
            putExtra("CURRENT_EPISODE", episode)
            // Sends the season's full episode list along with the current episode. An unknown
            // season sends an empty list.
            putParcelableArrayListExtra("ALL_EPISODES", ArrayList(season?.episodes ?: emptyList()))
            putExtra("CONTENT_ID", contentId)
            putExtra("CONTENT_TYPE", "episode")
            putExtra("SHOW_TITLE", HtmlTextCleaner.stripHtml(tvShow?.title))
            putExtra("SHOW_ID", tvShow?.id ?: 0)
            putExtra("SEASON_NUMBER", seasonNumber)
            putExtra("POSTER_URL", tvShow?.poster)

            // Passa START_TIME se specificato
            if (resumeTime > 0) {
                putExtra("START_TIME", resumeTime)
                this@TVShowDetailActivity.startTime = 0 // Reset dopo l'uso
            }
        }
        startActivity(intent)
    }

    /** Apri il target di riproduzione calcolato da updatePlayButton, con il suo offset di avanzamento. */
    fun playTargetEpisode() {
        // Each lookup returns silently if the target's season or episode is missing from the
        // loaded show.
        val target = playTarget ?: return
        val seasonNum = target.season
        val show = tvShow ?: return
        val seasons = show.seasons ?: return
        val season = seasons.firstOrNull { it.season_number == seasonNum } ?: return
        val episodes = season.episodes ?: return
        val episode = episodes.firstOrNull { it.episode_number == target.episode } ?: return
        // Passes the target's own offset, which playEpisode prefers over the intent's when it is
        // positive.
        playEpisode(episode, seasonNum, target.startTime)
    }

    fun showInfoDialog() {
        val show = tvShow ?: return
        // Uses the same fallback chain as displayTVShowDetail.
        val plot = show.description ?: show.excerpt ?: "Nessuna descrizione disponibile"
        val cleanPlot = HtmlTextCleaner.stripHtml(plot)

        android.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog)
            .setTitle(HtmlTextCleaner.stripHtml(show.title))
            .setMessage(cleanPlot)
            .setPositiveButton("Chiudi", null)
            .show()
    }

    private fun showSeasonEpisodes(seasonsContainer: LinearLayout, season: Season) {
        // Clearing lets a season switch replace the previous carousel or empty-state text.
        seasonsContainer.removeAllViews()

        val episodes = season.episodes
        if (episodes.isNotEmpty()) {
            // Carosello orizzontale di card episodio (D-pad sinistra/destra)
            val carousel = CarouselRecyclerView(this).apply {
                layoutManager = FixedFocusLayoutManager(LinearLayoutManager.HORIZONTAL)
                setPadding(20, 0, 20, 0)
                clipToPadding = false
                clipChildren = false
            }
            // The first lambda looks up progress in showProgress by (season number, episode
            // number). The second plays the chosen card under playEpisode's offset rule.
            val episodeAdapter = EpisodeAdapter(
                episodes,
                { episode -> showProgress[Pair(season.season_number, episode.episode_number)] },
                { episode -> playEpisode(episode, season.season_number) }
            )
            currentEpisodeAdapter = episodeAdapter
            carousel.adapter = episodeAdapter

            // Receives the episode count taken from the adapter.
            carousel.setRealItemCount(episodeAdapter.episodes.size)
            seasonsContainer.addView(carousel)

        } else {
            val noEpisodesText = TextView(this).apply {
                text = "Nessun episodio disponibile"
                textSize = 14f
                setTextColor(0xFFAAAAAA.toInt())
                setPadding(20, 10, 0, 10)
            }
            seasonsContainer.addView(noEpisodesText)
        }
    }

    fun toggleWatchlist() {
        val show = tvShow ?: return
        // The flag is inverted once the repository call returns, and the icon is redrawn from it.
        lifecycleScope.launch {
            val token = authToken ?: return@launch
            val repository = MovieRepository(token)
            if (isInWatchlist) {
                repository.removeFromWatchlist(show.id)
            } else {
                repository.addToWatchlist(show.id)
            }
            isInWatchlist = !isInWatchlist
            updateHeartIcon()
        }
    }

    fun updateAmbientBackground(color: Int) {
        // Passes the current color and a callback that writes the value it receives into
        // currentAmbientColor, which becomes the starting color of the next call.
        UiHelpers.animateAmbientColor(color, ambientBgView, headerView, currentAmbientColor) { currentAmbientColor = it }
    }

    fun updateHeartIcon() {
        // runOnUiThread lets callers on any thread update the button; on the main thread it runs
        // immediately.
        runOnUiThread {
            if (isInWatchlist) {
                likeButton.setImageResource(R.drawable.ic_heart)
            } else {
                likeButton.setImageResource(R.drawable.ic_heart_outline)
            }
        }
    }

    /** Mostra "Guarda/Riprendi/Rivedi S·E" per il prossimo episodio, o nasconde il pulsante. */
    fun updatePlayButton() {
        // Null seasons count as an empty list. EpisodeFinder picks the target from the seasons and
        // the progress map.
        val target = findPlaybackTarget(tvShow?.seasons ?: emptyList(), showProgress)
        playTarget = target
        if (target == null) {
            playButton.visibility = View.GONE
            return
        }
        // Example: season 2, episode 5 gives "S2 · E5".
        val label = "S${target.season} · E${target.episode}"
        // The label depends on the declaration position of the target's state: position 1 gives
        // Riprendi, position 3 gives Rivedi, and any other gives Guarda.
        playButton.text = when (target.kind.ordinal) {
            1 -> "▶  Riprendi $label"
            3 -> "▶  Rivedi $label"
            else -> "▶  Guarda $label"
        }
        playButton.visibility = View.VISIBLE
    }

    /**
     * Both branches fill the same gray; the focused one adds a 4 px white stroke.
     */
    private fun createGenreButtonDrawable(focused: Boolean): android.graphics.drawable.GradientDrawable {
        return android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            cornerRadius = 8f
            if (focused) {
                setColor(0xFF2C2C2C.toInt())
                setStroke(4, 0xFFFFFFFF.toInt())
            } else {
                setColor(0xFF2C2C2C.toInt())
            }
        }
    }

    /**
     * Sfondo della tab stagione secondo selezione e focus.
     */
    private fun createSeasonTabDrawable(selected: Boolean, focused: Boolean): GradientDrawable {
        // There are four cases. Selected and focused is red with a white stroke, selected alone is
        // red with a lighter red stroke, focused alone is gray with a white stroke, and neither is
        // dark gray with no stroke.
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = 25f
        if (selected && focused) {
            drawable.setColor(0xFFE50914.toInt())
            drawable.setStroke(3, 0xFFFFFFFF.toInt())
            return drawable
        }
        if (selected && !focused) {
            drawable.setColor(0xFFE50914.toInt())
            drawable.setStroke(3, 0xFFFF4444.toInt())
            return drawable
        }
        if (!selected && focused) {
            drawable.setColor(0xFF444444.toInt())
            drawable.setStroke(3, 0xFFFFFFFF.toInt())
            return drawable
        }
        drawable.setColor(0xFF2C2C2C.toInt())
        drawable.setStroke(0, 0)
        return drawable
    }

    override fun onResume() {
        super.onResume()
        // Rientrati dal player: riaggiorna l'annuncio di presenza e l'avanzamento
        tvShow?.let { t ->
            announceWatching(t)
        }
        // On the first resume the show is still loading, so neither this nor the announcement
        // above runs. Later resumes reload progress, so the play button and cards reflect what was
        // watched.
        if (tvShow != null) {
            loadHistory()
        }
    }
}
