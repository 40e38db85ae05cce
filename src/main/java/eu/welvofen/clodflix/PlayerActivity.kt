/*
 * Plays a single video URL full screen with a Media3 ExoPlayer and runs everything around that
 * playback. onCreate reads content, series and auth details from the intent extras, works out the
 * next episode, builds a root FrameLayout holding the PlayerView and a CC button, and then creates
 * the player. During playback, progress is saved every ten seconds on a shared IO scope, a
 * countdown card appears near the end of an episode, and autoplay replaces this activity with a
 * new instance that receives the same extras for the next episode. A playback error shows an error
 * card with retry and back buttons. Subtitles start disabled; the language the user picks is
 * stored in shared preferences and reapplied when the track list changes.
 */
package eu.welvofen.clodflix

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.media.session.UiHelpers
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView
import app.ui.lookupNextEpisode
import app.ui.PlayerEventListener
import app.ui.ProgressCheckRunnable
import app.ui.SubtitleTrackInfo
import app.ui.WatchProgressReporter
import app.ui.HtmlTextCleaner
import app.util.EpisodeFinder
import coil.load
import eu.welvofen.clodflix.model.Episode
import eu.welvofen.clodflix.model.EpisodeId
import eu.welvofen.clodflix.model.Season
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import app.network.RetrofitProvider
import java.util.Locale
import kotlin.math.abs

class PlayerActivity : BaseActivity() {

    /**
     * Null before initializePlayer finishes and again after release in playNextEpisode or
     * onDestroy; every use either returns early or goes through ?. when it is null.
     */
    private var player: ExoPlayer? = null
    /**
     * Assigned in onCreate only after the missing-URL check, so onDestroy and dispatchKeyEvent
     * test isInitialized before touching it.
     */
    lateinit var playerView: PlayerView
    /**
     * Built in initializePlayer; disableSubtitles and enableSubtitleTrack read it, so they must
     * not run before the player exists.
     */
    private lateinit var trackSelector: DefaultTrackSelector
    /**
     * 0 when the extra is missing, and saveCurrentProgress then saves nothing.
     */
    var contentId = 0
    var contentType = "movie"
    private var contentTitle: String? = null
    private var showTitle: String? = null
    /**
     * A positive value allows the asynchronous next-season lookup and the encoded CONTENT_ID
     * passed to the next episode; declareWatching also prefers it as the id for episodes.
     */
    var showId = 0
    /**
     * 0 when the extra is missing; declareWatching then labels the episode "E<n>" with no season
     * part.
     */
    var seasonNumber = 0
    private var posterUrl: String? = null
    /**
     * Required by both progress saving and loadNextSeasonStart; each returns early without it.
     */
    private var authToken: String? = null
    val saveProgressInterval = 10000L
    /**
     * Non-null only while the save loop is scheduled. The runnable reposts itself through this
     * field, so setting the field to null in stopPeriodicProgressSave also stops a run that is
     * already executing from rescheduling.
     */
    private var progressSaveRunnable: Runnable? = null
    /**
     * In seconds. A periodic save is skipped unless the position has moved at least 5 seconds from
     * this value.
     */
    private var lastSavedPosition = 0L

    private var currentEpisode: Episode? = null
    private var allEpisodes: List<Episode>? = null
    /**
     * Null disables the overlay and autoplay. onCreate sets it when EpisodeFinder finds a
     * following episode in the current season's list.
     */
    var nextEpisode: Episode? = null
    /**
     * 0 means not set. playNextEpisode then falls back to seasonNumber, and the overlay announces
     * a new season only when this value is set and differs from seasonNumber.
     */
    var nextSeasonNumber = 0
    /**
     * Sent as ALL_EPISODES to the next instance; allEpisodes is used instead when this is null.
     */
    var nextSeasonEpisodes: List<Episode>? = null
    /**
     * Set once by playNextEpisode and never cleared, because the activity finishes right after. It
     * stops a second launch from the overlay button, the periodic check or onVideoEnded.
     */
    private var startingNext = false
    var initialControlsHidden = false

    /**
     * Milliseconds of remaining playback. The overlay appears at 20 s left and autoplay fires at
     * 10 s left, which gives a countdown of about ten seconds. overlayAtMs must stay above
     * autoplayAtMs, or autoplay would fire before the overlay could show.
     */
    private val overlayAtMs = 20000L
    private val autoplayAtMs = 10000L
    private var nextEpisodeOverlay: FrameLayout? = null
    private var nextEpisodeCountdownText: TextView? = null
    /**
     * Set only by cancelAutoplay and kept for the rest of this activity. Once set, the overlay no
     * longer appears and onVideoEnded closes the player instead of chaining to the next episode.
     */
    private var isAutoplayCancelled = false

    private var rootLayout: FrameLayout? = null
    /**
     * Non-null while the error card is shown. During that time the next-episode check does nothing
     * and the left/right seek keys are not intercepted.
     */
    private var errorOverlay: View? = null

    /**
     * Delay that scheduleHideControls uses before running hideControlsRunnable.
     */
    private val controlsHideDelay = 5000L

    // Hides the controller only while the video is playing
    private val hideControlsRunnable = Runnable {
        if (player?.isPlaying == true) {
            playerView.hideController()
        }
    }

    /**
     * Starts GONE. It becomes visible only when subtitle tracks exist and the controller is
     * showing.
     */
    private var ccButton: Button? = null
    /**
     * Cached by updateSubtitleTrackInfos. While it is empty, the CC button stays hidden and the
     * captions key falls through to the default handling.
     */
    private var subtitleTrackInfos: List<SubtitleTrackInfo> = emptyList()
    /**
     * Drives the CC button label and the preselected row of the subtitle dialog. It also stops
     * updateSubtitleTrackInfos from re-applying the saved language over a track that is already
     * active.
     */
    private var subtitlesActive = false

    companion object {
        /**
         * Shared by every instance and never cancelled in this class, so a progress report
         * launched just before finish() keeps running after the activity is gone. SupervisorJob
         * keeps one failed report from cancelling the others.
         */
        private val saveScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /**
         * Counts instances between onCreate and onDestroy. When autoplay starts a new instance
         * before the old one is destroyed, the count stays above zero and the watching heartbeat
         * is not stopped between episodes.
         */
        private var activePlayers = 0

        @JvmStatic
        fun focusErrorRetryButton(button: Button) { button.requestFocus() }

        @JvmStatic
        fun focusNextEpisodeButton(button: Button) { button.requestFocus() }
    }

    /**
     * Posted on playerView in initializePlayer and removed in onDestroy.
     */
    private val nextEpisodeCheck = ProgressCheckRunnable(this)

    /**
     * Order matters: the extras must be read before the next-episode lookup, and playerView must
     * exist before initializePlayer attaches the player to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Incremented before the missing-URL early return. onDestroy decrements unconditionally,
        // so the count stays balanced even when the activity closes at once.
        activePlayers++
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        val videoUrl = intent.getStringExtra("VIDEO_URL")
        val movieTitle = intent.getStringExtra("MOVIE_TITLE")
        authToken = intent.getStringExtra("AUTH_TOKEN")
        currentEpisode = intent.getParcelableExtra("CURRENT_EPISODE")
        @Suppress("DEPRECATION")
        allEpisodes = intent.getParcelableArrayListExtra("ALL_EPISODES")
        contentId = intent.getIntExtra("CONTENT_ID", 0)
        contentType = intent.getStringExtra("CONTENT_TYPE") ?: "movie"
        contentTitle = movieTitle
        showTitle = intent.getStringExtra("SHOW_TITLE")
        showId = intent.getIntExtra("SHOW_ID", 0)
        seasonNumber = intent.getIntExtra("SEASON_NUMBER", 0)
        posterUrl = intent.getStringExtra("POSTER_URL")
        // Given in seconds; initializePlayer converts it to milliseconds.
        val startTimeSeconds = intent.getIntExtra("START_TIME", 0)

        // onDestroy still runs after this finish(), with playerView never assigned and
        // progressSaveRunnable null.
        if (videoUrl.isNullOrEmpty()) {
            Toast.makeText(this, "URL video mancante", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Wraps the current episode list in one Season so EpisodeFinder only searches this season;
        // a null list searches an empty one. The second element of the result is the next episode.
        // When nothing is found and the show id is known, the next season is looked up
        // asynchronously, so nextEpisode may still be null when playback starts.
        currentEpisode?.let { ep ->
            val seasonsFromEpisodes = listOf(
                Season(seasonNumber, null, allEpisodes ?: emptyList())
            )
            val next = EpisodeFinder.find(seasonNumber, ep.episode_number, seasonsFromEpisodes)
            if (next != null) {
                nextEpisode = next.second
                nextSeasonNumber = seasonNumber
                nextSeasonEpisodes = allEpisodes
            } else if (showId > 0) {
                loadNextSeasonStart(ep)
            }
        }

        playerView = PlayerView(this).apply {
            useController = true
            resizeMode = 0
            keepScreenOn = true
            controllerHideOnTouch = true
            // With auto-show off, the controller appears only when asked for, for example through
            // a key press or the showController call in dispatchKeyEvent.
            controllerAutoShow = false
            controllerShowTimeoutMs = 5000
        }
        playerView.setBackgroundResource(android.R.color.black)

        // White text on a semi-transparent black box with a drop shadow. The fixed 24sp size
        // overrides any size the caption style would otherwise produce.
        playerView.subtitleView?.let { sv ->
            val style = CaptionStyleCompat(
                Color.WHITE,
                0xAA000000.toInt(),
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
                Color.BLACK,
                Typeface.DEFAULT
            )
            sv.setStyle(style)
            sv.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        }

        // Children are stacked in the order they are added: the video, the CC button, and later
        // the next-episode or error overlays on top.
        rootLayout = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
        }
        rootLayout!!.addView(
            playerView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        ccButton = Button(this).apply {
            text = "CC"
            textSize = 14f
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8f
                setColor(0xCC333333.toInt())
                setStroke(2, Color.WHITE)
            }
            setPadding(24, 12, 24, 12)
            isFocusable = true
            isFocusableInTouchMode = true
            visibility = View.GONE

            // The background is rebuilt on each focus change, so a remote user can see which
            // control has focus; the focused and unfocused fills differ while the stroke stays the
            // same.
            setOnFocusChangeListener { _, hasFocus ->
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8f
                    setColor(if (hasFocus) 0xFFE50914.toInt() else 0xCC333333.toInt())
                    setStroke(2, Color.WHITE)
                }
            }
            setOnClickListener { showSubtitleDialog() }
        }
        rootLayout!!.addView(
            ccButton,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP or Gravity.END
                topMargin = 24
                marginEnd = 24
            }
        )

        // Copies the controller's visibility onto the CC button, but only when subtitle tracks
        // exist. Each time the controller appears, the hide timer restarts.
        playerView.setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
            if (subtitleTrackInfos.isNotEmpty()) {
                ccButton?.visibility = visibility
            }
            if (visibility == View.VISIBLE) {
                scheduleHideControls()
            }
        })

        setContentView(rootLayout)
        // The orientation is fixed to landscape and the system bars are hidden before playback
        // starts.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        hideSystemUI()
        initializePlayer(videoUrl, movieTitle, startTimeSeconds)
    }

    /**
     * Does nothing without a token. The lookup runs in lifecycleScope, so it is cancelled if the
     * activity is destroyed first.
     */
    private fun loadNextSeasonStart(currentEp: Episode) {
        val token = authToken ?: return
        lifecycleScope.launch { lookupNextEpisode(token, currentEp) }
    }

    /**
     * Removing the overlay here is permanent for this activity, because checkForNextEpisodeOverlay
     * returns early once the flag is set.
     */
    private fun cancelAutoplay() {
        isAutoplayCancelled = true
        removeNextEpisodeOverlay()
        Toast.makeText(this, "La prossima puntata non partirà da sola", Toast.LENGTH_SHORT).show()
    }

    /**
     * Decides between hiding the overlay, showing or updating it, and starting the next episode,
     * based on the time remaining. Example: with a duration of 1,500,000 ms and a position of
     * 1,485,500 ms, 14,500 ms remain, so the overlay shows with (14,500 - 10,000 + 999) / 1000 = 5
     * seconds. At 10,000 ms or less, playNextEpisode runs instead. Above 20,000 ms, for example
     * after seeking back, the overlay is removed.
     */
    fun checkForNextEpisodeOverlay() {
        val exo = player ?: return
        if (nextEpisode == null) return
        if (isAutoplayCancelled) return
        if (startingNext) return
        if (errorOverlay != null) return

        val dur = exo.duration
        // The duration is unknown until the media is prepared, and nothing can be timed before
        // then.
        if (dur <= 0 || dur == C.TIME_UNSET) return
        val pos = exo.currentPosition
        val remaining = dur - pos

        if (remaining <= autoplayAtMs) {
            playNextEpisode(nextEpisode!!)
            return
        }

        if (remaining <= overlayAtMs) {
            if (nextEpisodeOverlay == null) {
                showNextEpisodeOverlay(nextEpisode!!)
            }
            // Rounds up, so 10,001 ms remaining still reads 1 second rather than 0. The clamp
            // keeps the label from ever showing 0.
            var secsLeft = ((remaining - autoplayAtMs + 999) / 1000).toInt()
            if (secsLeft < 1) secsLeft = 1

            // While paused the position does not advance, so the countdown and the autoplay
            // threshold both wait.
            nextEpisodeCountdownText?.text = if (exo.isPlaying) {
                "Riproduzione tra ${secsLeft} second${if (secsLeft > 1) "i" else "o"}"
            } else {
                "In pausa"
            }
        } else {
            removeNextEpisodeOverlay()
        }
    }

    /**
     * Builds the heartbeat label. For an episode it joins the non-blank parts with " · ", for
     * example showTitle "Show", season 2, episode 5 and a title give "Show · S2E5 · <title>";
     * season 0 drops to "E5". A movie uses contentTitle, or "Titolo sconosciuto" when that is
     * missing or blank.
     */
    private fun declareWatching() {
        val kind = if (currentEpisode != null) "Serie TV" else "Film"
        val name = if (currentEpisode != null) {
            listOfNotNull(
                showTitle?.takeIf { it.isNotBlank() },
                if (seasonNumber > 0) "S%dE%d".format(seasonNumber, currentEpisode!!.episode_number)
                else "E%d".format(currentEpisode!!.episode_number),
                HtmlTextCleaner.stripHtml(currentEpisode!!.title)
                    ?.takeIf { it.isNotBlank() }
            ).joinToString(" · ")
        } else {
            contentTitle?.takeIf { it.isNotBlank() } ?: "Titolo sconosciuto"
        }
        // Episodes report the show id when it is positive and fall back to contentId otherwise;
        // movies always report contentId.
        val cId = if (currentEpisode != null) showId.takeIf { it > 0 } ?: contentId else contentId
        // Called from onResume, so the watching state is declared again after every return to the
        // foreground.
        HeartbeatService.startWatching(this, kind, cId, name, posterUrl)
    }

    private fun initializePlayer(videoUrl: String?, movieTitle: String?, startTimeSeconds: Int = 0) {
        // Media requests go through the OkHttpClient held by RetrofitProvider. The cast throws if
        // the holder contains any other type.
        val httpDataSourceFactory = OkHttpDataSource.Factory(RetrofitProvider.okHttpClientHolder.value as OkHttpClient)
        val dataSourceFactory = DefaultMediaSourceFactory(this).setDataSourceFactory(httpDataSourceFactory)

        // Text tracks start disabled, with Italian as the preferred language. Subtitles stay off
        // until enableSubtitleTrack enables the text type again.
        trackSelector = DefaultTrackSelector(this).apply {
            setParameters(
                parameters.buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .setPreferredTextLanguage("it")
                    .build()
            )
        }

        // The player keeps 20–60 s buffered, starts after 2 s of buffer and resumes after 5 s once
        // a rebuffer happens. Prioritising time over size lets the duration targets win over the
        // byte-size limit.
        val minBufferMs = 20000
        val maxBufferMs = 60000
        val bufferForPlaybackMs = 2000
        val bufferForPlaybackAfterRebufferMs = 5000

        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                minBufferMs,
                maxBufferMs,
                bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        val exoBuilder = ExoPlayer.Builder(this)
        exoBuilder.setMediaSourceFactory(dataSourceFactory)
        exoBuilder.setTrackSelector(trackSelector)
        exoBuilder.setLoadControl(loadControl)
        // The player seeks 10 s per step, and the same step is given to the time bar below, so
        // remote seeking on the bar matches seekForward and seekBack.
        exoBuilder.setSeekBackIncrementMs(10_000)
        exoBuilder.setSeekForwardIncrementMs(10_000)

        val exo = exoBuilder.build()
        playerView.setPlayer(exo)

        // Looks up the standard Media3 progress bar id inside the controller; the call is skipped
        // if the layout has no such view.
        playerView.findViewById<DefaultTimeBar>(R.id.exo_progress)?.setKeyTimeIncrement(10_000)

        exo.setMediaItem(MediaItem.Builder().setUri(videoUrl).build())
        exo.prepare()

        // The seek is queued before playWhenReady, so playback starts at the resume point. For
        // example, 90 s becomes 90,000 ms, and the Long multiplication keeps long start times from
        // overflowing an Int.
        if (startTimeSeconds > 0) {
            exo.seekTo(startTimeSeconds * 1000L)
            Toast.makeText(this, "Ripresa da ${formatTime(startTimeSeconds)}", Toast.LENGTH_SHORT).show()
        }

        exo.playWhenReady = true

        exo.addListener(PlayerEventListener(this))

        Toast.makeText(this, "Riproduzione: ${movieTitle ?: "Video"}", Toast.LENGTH_SHORT).show()
        // Assigned only here, at the end of setup, so methods that check player see null until
        // now.
        player = exo

        // Removes any queued copy before posting, so only one progress check is ever pending.
        playerView.removeCallbacks(nextEpisodeCheck)
        playerView.post(nextEpisodeCheck)
    }

    /**
     * 3725 gives "1:02:05" and 125 gives "2:05"; the hour part is shown only when it is non-zero.
     */
    private fun formatTime(seconds: Int): String {
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
    }

    /**
     * Stops any running loop first, so repeated calls never stack two loops. The first save comes
     * after a full interval, not immediately.
     */
    fun startPeriodicProgressSave() {
        stopPeriodicProgressSave()
        progressSaveRunnable = Runnable {
            saveCurrentProgress()
            progressSaveRunnable?.let { playerView.postDelayed(it, saveProgressInterval) }
        }
        playerView.postDelayed(progressSaveRunnable!!, saveProgressInterval)
    }

    private fun stopPeriodicProgressSave() {
        progressSaveRunnable?.let {
            playerView.removeCallbacks(it)
        }
        progressSaveRunnable = null
    }

    /**
     * Saves whole seconds. Example: a duration of 2,700,000 ms is 2700 s and a position of 1350 s
     * gives 50%. A non-final save is skipped when the position moved less than 5 s or when the
     * percentage is outside 1..95, so the very start and the last few percent are not reported. A
     * final save reports position = duration and 100%.
     */
    private fun saveCurrentProgress(isFinal: Boolean = false) {
        val exo = player ?: return
        val token = authToken ?: return
        if (contentId == 0) return

        val durationSec = exo.duration / 1000
        // An unknown or unset duration divides to zero or a negative number, which stops the save.
        if (durationSec <= 0) return

        val position = if (isFinal) durationSec else exo.currentPosition / 1000
        if (!isFinal && abs(position - lastSavedPosition) < 5) return

        val percentage = if (isFinal) 100
            else (position.toFloat() / durationSec * 100).toInt()
        if (!isFinal && percentage !in 1..95) return

        // Updated before the asynchronous report runs, so a report that fails is not retried until
        // the position moves another 5 seconds.
        lastSavedPosition = position

        saveScope.launch {
            WatchProgressReporter(this@PlayerActivity, position, durationSec, percentage, token).run()
        }
    }

    /**
     * Stops the loop and makes one more save attempt, which goes through the same 5-second and
     * percentage filters as a periodic save.
     */
    private fun saveFinalProgress() {
        stopPeriodicProgressSave()
        saveCurrentProgress(isFinal = false)
    }

    /**
     * With a next episode and autoplay not cancelled, it chains to that episode. Otherwise it
     * records 100% and closes the player.
     */
    fun onVideoEnded() {
        removeNextEpisodeOverlay()
        val next = nextEpisode
        if (next != null && !isAutoplayCancelled) {
            playNextEpisode(next)
            return
        }
        saveCurrentProgress(isFinal = true)
        stopPeriodicProgressSave()
        finish()
    }

    /**
     * The current item is saved as 100% before release, because saveCurrentProgress needs the
     * player to read the duration. The new instance receives the same extras with the next episode
     * filled in. Without a positive showId no CONTENT_ID is sent, so the next instance gets 0 and
     * saves no progress.
     */
    private fun playNextEpisode(nextEp: Episode) {
        if (startingNext) return
        startingNext = true

        saveCurrentProgress(isFinal = true)
        stopPeriodicProgressSave()

        player?.release()
        player = null

        val effectiveSeason = if (nextSeasonNumber > 0) nextSeasonNumber else seasonNumber
        val intent = Intent(this, PlayerActivity::class.java).apply {
            putExtra("VIDEO_URL", nextEp.video_url)
            putExtra("MOVIE_TITLE", HtmlTextCleaner.stripHtml(nextEp.title))
            putExtra("AUTH_TOKEN", authToken)
            putExtra("CURRENT_EPISODE", nextEp)
            putParcelableArrayListExtra(
                "ALL_EPISODES",
                ArrayList(nextSeasonEpisodes ?: allEpisodes ?: emptyList())
            )
            putExtra("CONTENT_TYPE", "episode")
            if (showId > 0) {
                putExtra("CONTENT_ID", EpisodeId.encode(showId, effectiveSeason, nextEp.episode_number))
            }
            putExtra("SHOW_TITLE", showTitle)
            putExtra("SHOW_ID", showId)
            putExtra("SEASON_NUMBER", effectiveSeason)
            putExtra("POSTER_URL", posterUrl)
        }
        // This instance finishes before the new one starts, so the back stack keeps only one
        // player.
        finish()
        startActivity(intent)
    }

    /**
     * Builds a card centred on the right edge with a thumbnail, a heading, the episode title, the
     * countdown line and two buttons. Sizes are raw pixel values. Coil shows the same dark fill
     * while loading and on failure.
     */
    private fun showNextEpisodeOverlay(next: Episode) {
        if (nextEpisodeOverlay != null) return

        val overlay = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }

        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12f
                setColor(0xE6000000.toInt())
            }
            setPadding(28, 28, 28, 28)

            layoutParams = FrameLayout.LayoutParams(
                680,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = 60
            }
        }

        val thumb = ImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                280
            ).apply { bottomMargin = 16 }
            scaleType = ImageView.ScaleType.CENTER_CROP

            val thumbUrl = next.thumbnail
            load(thumbUrl) {
                crossfade(true)
                placeholder(ColorDrawable(0xFF1C1C1C.toInt()))
                error(ColorDrawable(0xFF1C1C1C.toInt()))
            }
        }
        card.addView(thumb)

        // True only when the next episode was set from a different season.
        val isNewSeason = nextSeasonNumber > 0 && nextSeasonNumber != seasonNumber

        card.addView(TextView(this).apply {
            text = if (isNewSeason) "Inizia la stagione $nextSeasonNumber"
                   else "Prossimo episodio"
            textSize = 14f
            setTextColor(0xFFAAAAAA.toInt())
            setPadding(0, 0, 0, 8)
        })

        card.addView(TextView(this).apply {
            text = "Ep ${next.episode_number}: ${HtmlTextCleaner.stripHtml(next.title)}"
            textSize = 16f
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            maxLines = 2
            setPadding(0, 0, 0, 12)
        })

        // Kept in a field so checkForNextEpisodeOverlay can rewrite it on every check.
        nextEpisodeCountdownText = TextView(this).apply {
            textSize = 14f
            setTextColor(Color.WHITE)
            setPadding(0, 0, 0, 20)
        }
        card.addView(nextEpisodeCountdownText)

        val buttonRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            clipChildren = false
            clipToPadding = false
            setPadding(8, 8, 8, 8)
        }

        val playBtn = UiHelpers.createPrimaryButton(this, "▶  Guarda ora", { playNextEpisode(next) })
        buttonRow.addView(playBtn)

        val cancelBtn = UiHelpers.createSecondaryButton(this, "Annulla",
            { cancelAutoplay() })
        buttonRow.addView(cancelBtn)

        card.addView(buttonRow)
        overlay.addView(card)

        rootLayout!!.addView(overlay)
        nextEpisodeOverlay = overlay

        // Focus is requested after layout, so the remote's select key starts the next episode
        // straight away.
        playBtn.post { playBtn.requestFocus() }
    }

    /**
     * Detaches the overlay from whatever parent holds it. The countdown field is also cleared, so
     * later checks do not write into a detached view.
     */
    private fun removeNextEpisodeOverlay() {
        nextEpisodeOverlay?.let { v ->
            (v.parent as? ViewGroup)?.removeView(v)
        }
        nextEpisodeOverlay = null
        nextEpisodeCountdownText = null
    }

    /**
     * Clears any previous error card and the next-episode card first, so repeated errors never
     * stack overlays and autoplay cannot start behind the error.
     */
    fun showErrorOverlay(error: PlaybackException) {
        removeErrorOverlay()
        removeNextEpisodeOverlay()
        playerView.hideController()

        // An HTTP status is available only when the cause is InvalidResponseCodeException;
        // otherwise httpCode is null and the HTTP checks below fail.
        val httpError = error.cause as? HttpDataSource.InvalidResponseCodeException
        val httpCode = httpError?.responseCode

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 16f
                setColor(0xF0141414.toInt())
            }
            setPadding(56, 48, 56, 48)
            clipChildren = false
            clipToPadding = false
        }

        container.addView(TextView(this).apply {
            text = "Il video non parte"
            textSize = 22f
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            setPadding(0, 0, 0, 16)
        })

        // Known network, HTTP and file errors get specific messages. Any other code falls back to
        // its thousands range, for example any code from 3000 to 3999 gets the
        // damaged-or-unknown-format message.
        val friendlyMessage = when (error.errorCode) {
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ->
                "La connessione a internet non risponde o è troppo lenta."
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS ->
                when {
                    httpCode == 404 -> "Il video non si trova sul server."
                    httpCode == 401 || httpCode == 403 -> "Il server non permette di aprire questo video."
                    httpCode in 500..599 -> "Il server ha un problema in questo momento."
                    else -> "Il server ha risposto in modo inatteso."
                }
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND ->
                "Il video non si trova sul server."
            else -> when (error.errorCode) {
                in 2000..2999 -> "Non si riesce a leggere il video dal server."
                in 3000..3999 -> "Il file del video è danneggiato o in un formato sconosciuto."
                in 4000..4999 -> "Questo televisore non riesce a riprodurre il formato del video."
                in 5000..5999 -> "Il televisore ha un problema con l'audio di questo video."
                else -> "Il video non è partito."
            }
        }

        container.addView(TextView(this).apply {
            // The detail line shows the error code, plus the HTTP status when one was found.
            text = "$friendlyMessage\n(${if (httpCode != null) "codice ${error.errorCode}, HTTP $httpCode" else "codice ${error.errorCode}"})"
            textSize = 15f
            setTextColor(0xFFDDDDDD.toInt())
            gravity = Gravity.CENTER
            setLineSpacing(6f, 1f)
            setPadding(0, 0, 0, 32)
        })

        val btnRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            clipChildren = false
            clipToPadding = false
        }

        val retryBtn = UiHelpers.createPrimaryButton(this, "↻  Riprova", { retryPlayback() })
        btnRow.addView(retryBtn)

        val backBtn = UiHelpers.createSecondaryButton(this, "Indietro", { finish() })
        btnRow.addView(backBtn)

        container.addView(btnRow)

        val overlayWrapper = FrameLayout(this).apply {
            setBackgroundColor(0xCC000000.toInt())
            // Being clickable makes the dimmed backdrop consume touches, so they do not reach the
            // player view underneath.
            isClickable = true
            addView(
                container,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }

        rootLayout!!.addView(
            overlayWrapper,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        errorOverlay = overlayWrapper

        retryBtn.post { retryBtn.requestFocus() }
    }

    /**
     * Does nothing when no error card is shown.
     */
    fun removeErrorOverlay() {
        errorOverlay?.let { rootLayout!!.removeView(it) }
        errorOverlay = null
    }

    /**
     * Removing the callback before posting restarts the 5-second timer rather than adding a second
     * one.
     */
    fun scheduleHideControls() {
        playerView.removeCallbacks(hideControlsRunnable)
        playerView.postDelayed(hideControlsRunnable, controlsHideDelay)
    }

    /**
     * Calling prepare on the same player retries the current media item from its error state.
     * Nothing happens if the player has already been released.
     */
    private fun retryPlayback() {
        removeErrorOverlay()
        player?.let { exo ->
            exo.prepare()
            exo.playWhenReady = true
        }
    }

    /**
     * The periodic save restarts here only if the player is already ready; playback resumes and
     * the bars are hidden again in every case.
     */
    override fun onResume() {
        super.onResume()
        player?.playWhenReady = true
        hideSystemUI()
        declareWatching()
        if (player?.playbackState == Player.STATE_READY) {
            startPeriodicProgressSave()
        }
    }

    /**
     * Playback pauses and the save loop stops, so no periodic saves run in the background.
     */
    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
        saveFinalProgress()
    }

    /**
     * The heartbeat stops only when no other instance is still alive. Progress is saved before the
     * player is released, because saving reads the player's duration.
     */
    override fun onDestroy() {
        super.onDestroy()
        activePlayers--
        if (::playerView.isInitialized) {
            playerView.removeCallbacks(hideControlsRunnable)
            playerView.removeCallbacks(nextEpisodeCheck)
        }
        if (activePlayers <= 0) {
            HeartbeatService.stopWatching(this)
        }
        saveFinalProgress()
        player?.release()
        player = null
    }

    /**
     * Sticky immersive mode lets the bars reappear briefly after a swipe and then hide again; the
     * dialogs and onResume call this again.
     */
    private fun hideSystemUI() {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * Null when nothing was saved or when the user chose "Disattivati".
     */
    private fun getPreferredSubtitleLanguage(): String? {
        val prefs = getSharedPreferences("ClodflixPlayer", Context.MODE_PRIVATE)
        return prefs.getString("subtitle_language", null)
    }

    private fun savePreferredSubtitleLanguage(language: String?) {
        val prefs = getSharedPreferences("ClodflixPlayer", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        if (language != null) {
            editor.putString("subtitle_language", language)
        } else {
            editor.remove("subtitle_language")
        }
        editor.apply()
    }

    /**
     * Reads the tracks fresh for the dialog. The label is the format's own label; without one it
     * is the language's display name in the device's default locale, with its first letter
     * capitalised. Because the Elvis operator binds loosest, the capitalisation applies only to
     * the display-name fallback. A track with no language code is recorded as "und".
     */
    private fun getSubtitleTrackInfos(): List<SubtitleTrackInfo> {
        val exo = player ?: return emptyList()
        val infos = mutableListOf<SubtitleTrackInfo>()
        val tracks = exo.currentTracks
        tracks.groups.forEachIndexed { groupIndex, group ->
            if (group.type == C.TRACK_TYPE_TEXT) {
                for (trackIndex in 0 until group.length) {
                    val format = group.getTrackFormat(trackIndex)
                    val lang = format.language ?: "und"
                    val rawLang = format.label
                    val display = rawLang ?: Locale(lang).displayLanguage
                        .replaceFirstChar { ch -> ch.uppercase() }
                    infos.add(SubtitleTrackInfo(
                        groupIndex,
                        trackIndex,
                        lang,
                        display,
                        group.isTrackSelected(trackIndex)
                    ))
                }
            }
        }
        return infos
    }

    /**
     * Builds the same list as getSubtitleTrackInfos from the given Tracks, caches it, and shows
     * the CC button only when tracks exist and the controller is fully visible. If no subtitles
     * are active and a language was saved, the first track with that language code is turned on.
     */
    fun updateSubtitleTrackInfos(tracks: Tracks) {
        val infos = mutableListOf<SubtitleTrackInfo>()
        tracks.groups.forEachIndexed { groupIndex, group ->
            if (group.type == C.TRACK_TYPE_TEXT) {
                for (trackIndex in 0 until group.length) {
                    val format = group.getTrackFormat(trackIndex)
                    val lang = format.language ?: "und"
                    val rawLang = format.label
                    val display = rawLang ?: Locale(lang).displayLanguage
                        .replaceFirstChar { ch -> ch.uppercase() }
                    infos.add(SubtitleTrackInfo(
                        groupIndex,
                        trackIndex,
                        lang,
                        display,
                        group.isTrackSelected(trackIndex)
                    ))
                }
            }
        }
        subtitleTrackInfos = infos
        ccButton?.visibility = if (infos.isNotEmpty() && playerView.isControllerFullyVisible) View.VISIBLE else View.GONE

        if (infos.isNotEmpty() && !subtitlesActive) {
            val pref = getPreferredSubtitleLanguage()
            if (pref != null) {
                val autoTrack = infos.firstOrNull { it.language == pref }
                if (autoTrack != null) {
                    enableSubtitleTrack(autoTrack)
                }
            }
        }

        updateCcButtonState()
    }

    /**
     * A dot and a different text colour mark the button while subtitles are on.
     */
    private fun updateCcButtonState() {
        ccButton?.let { btn ->
            if (subtitlesActive) {
                btn.text = "CC ●"
                btn.setTextColor(0xFF4CAF50.toInt())
            } else {
                btn.text = "CC"
                btn.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Row 0 is "Disattivati", so each track sits one row down. Example: with subtitles active and
     * the second track selected, checkedItem is 2; when no track is marked selected it falls back
     * to 0.
     */
    private fun showSubtitleDialog() {
        val trackInfos = getSubtitleTrackInfos()
        if (trackInfos.isEmpty()) return
        val labels = arrayOf("Disattivati") + trackInfos.map { it.label }.toTypedArray()
        val checkedItem = if (subtitlesActive) {
            trackInfos.indexOfFirst { it.isSelected }.let { if (it >= 0) it + 1 else 0 }
        } else {
            0
        }

        AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog)
            .setTitle("Sottotitoli")
            .setSingleChoiceItems(labels, checkedItem) { dialog, which ->
                if (which == 0) {
                    disableSubtitles()
                    savePreferredSubtitleLanguage(null)
                } else {
                    val selected = trackInfos[which - 1]
                    enableSubtitleTrack(selected)
                    savePreferredSubtitleLanguage(selected.language)
                }
                dialog.dismiss()
                // The system bars are hidden again after the dialog closes, whichever way it is
                // closed.
                hideSystemUI()
            }
            .setOnDismissListener {
                hideSystemUI()
            }
            .create()
            .show()
    }

    /**
     * Disables the text type in the selector and clears any text override on the player, so no
     * subtitle track remains selected.
     */
    private fun disableSubtitles() {
        trackSelector.setParameters(
            trackSelector.parameters
                .buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
        )
        val exo = player
        if (exo != null) {
            exo.trackSelectionParameters =
                exo.trackSelectionParameters
                    .buildUpon()
                    .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                    .build()
        }
        subtitlesActive = false
        updateCcButtonState()
    }

    /**
     * Finds the group by its index in the current tracks. It returns without changes if that index
     * is no longer a text group, for example after the track list has changed. The text type is
     * enabled again before the override picks the exact track.
     */
    private fun enableSubtitleTrack(track: SubtitleTrackInfo) {
        val exo = player ?: return
        val tracks = exo.currentTracks
        var targetGroup: Tracks.Group? = null
        tracks.groups.forEachIndexed { idx, group ->
            if (group.type == C.TRACK_TYPE_TEXT && idx == track.groupIndex) {
                targetGroup = group
            }
        }
        val group = targetGroup ?: return

        trackSelector.setParameters(
            trackSelector.parameters
                .buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .build()
        )
        exo.trackSelectionParameters =
            exo.trackSelectionParameters
                .buildUpon()
                .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, track.trackIndex))
                .build()
        subtitlesActive = true
        updateCcButtonState()
    }

    /**
     * Key codes 22 and 21 seek forward and back by 10 s and then show the controller, but only
     * when neither overlay is shown and the controller is not fully visible. Otherwise the key
     * reaches the controller or the focused overlay button.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == 21 || event.keyCode == 22) {
                if (nextEpisodeOverlay == null && errorOverlay == null &&
                    ::playerView.isInitialized && !playerView.isControllerFullyVisible
                ) {
                    val p = player
                    if (p != null) {
                        if (event.keyCode == 22) p.seekForward()
                        else p.seekBack()
                        playerView.showController()
                        return true
                    }
                }
            }
        }

        // While the next-episode card is shown, media keys change playWhenReady directly; pausing
        // here also freezes the countdown and the autoplay.
        val overlay = nextEpisodeOverlay
        if (overlay != null && event.action == KeyEvent.ACTION_DOWN) {
            val p = player
            when (event.keyCode) {
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                    p?.let { it.playWhenReady = !it.playWhenReady }
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_PLAY -> {
                    p?.playWhenReady = true
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                    p?.playWhenReady = false
                    return true
                }
            }
        }
        // The captions key opens the subtitle dialog only when tracks are known; otherwise it
        // falls through to default handling.
        if (event.keyCode == KeyEvent.KEYCODE_CAPTIONS && event.action == KeyEvent.ACTION_DOWN) {
            if (subtitleTrackInfos.isNotEmpty()) {
                showSubtitleDialog()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
