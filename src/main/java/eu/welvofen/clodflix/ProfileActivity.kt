/*
 * Builds the profile screen in code. onCreate reads the token and the section from the intent and
 * picks the matching rail entry. It then runs DispatchTask on a content column and wraps that
 * column in the sidebar. populateContainer builds the views for the current section, assigns that
 * section's lateinit fields and then starts its load, whose results come back through the
 * showEmpty and display methods. The lateinit fields exist only for the section being shown:
 * reading watchlistRecycler in the continue section throws UninitializedPropertyAccessException.
 * The companion's static functions serve Java callers; for example, GenreListener of kind 5 calls
 * onWatchlistItemClicked.
 */
package eu.welvofen.clodflix

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavSection
import app.navigation.Sidebar
import app.ui.ButtonFocusListener
import app.ui.ContentStatusChecker
import app.ui.ContinueWatchingLoader
import app.ui.ContinueWatchingSync
import app.ui.DialogClickListener
import app.ui.DispatchTask
import app.ui.FocusHighlightListener2
import app.ui.MenuClickListener
import app.ui.ProfileClickListener
import app.ui.ProfileValueSupplier
import app.ui.WatchlistLoader
import app.ui.send
import coil.Coil
import coil.request.ImageRequest
import eu.welvofen.clodflix.model.ContinueWatchingItem
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.TVShow
import kotlinx.coroutines.launch

/**
 * The profile screen, opened from the rail with NAV_SECTION "watchlist" (La mia lista), "continue"
 * (Continua a guardare) or "account" (Impostazioni).
 */
class ProfileActivity : BaseActivity() {
    /**
     * The token may stay null, and it is passed on as it is in every intent this screen starts.
     */
    var authToken: String? = null
    /**
     * Any value other than "continue" or "account" is handled as the watchlist, both here and in
     * populateContainer.
     */
    var section: String = "watchlist"
    lateinit var navRail: Sidebar
    lateinit var watchlistRecycler: RecyclerView
    lateinit var statusText: TextView
    lateinit var continueList: LinearLayout
    private val updatePrompt = UpdatePrompt(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        authToken = intent.getStringExtra("AUTH_TOKEN")
        section = intent.getStringExtra("NAV_SECTION") ?: "watchlist"
        // An unknown section selects the MYLIST rail entry.
        val railSection = when (section) {
            "continue" -> NavSection.CONTINUE
            "account" -> NavSection.SETTINGS
            else -> NavSection.MYLIST
        }
        navRail = Sidebar(this, authToken, railSection)
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFF0A0A0A.toInt())
            // This padding is in raw pixels and is not scaled by density, unlike the cards.
            setPadding(40, 30, 40, 30)
        }
        // run() is called directly, so it finishes on this thread before the content is wrapped
        // and set as the content view.
        DispatchTask(this, content).run()
        setContentView(navRail.wrapWithSidebar(content))
    }

    /**
     * Each call launches a new coroutine in the lifecycle scope, which is cancelled when the
     * activity is destroyed.
     */
    fun loadWatchlist() {
        lifecycleScope.launch { WatchlistLoader(this@ProfileActivity).run() }
    }

    fun loadContinueWatching() {
        lifecycleScope.launch { ContinueWatchingLoader(this@ProfileActivity).run() }
    }

    fun showEmptyWatchlist() {
        // Removing the adapter clears any cards that are still showing.
        watchlistRecycler.adapter = null
        statusText.text = "La tua lista è vuota"
        statusText.visibility = View.VISIBLE
    }

    /**
     * Only valid in the continue section, because continueList is assigned only there.
     */
    fun showEmptyContinueWatching() {
        continueList.removeAllViews()
        statusText.text = "Nessun contenuto in corso"
        statusText.visibility = View.VISIBLE
    }

    /** One card a title: the poster and its progress open it, the button below clears its progress. */
    fun displayContinueWatching(items: List<ContinueWatchingItem>) {
        // The list is rebuilt from scratch on every call, so earlier cards never stay behind.
        continueList.removeAllViews()
        statusText.visibility = View.GONE
        val density = resources.displayMetrics.density
        for (item in items) {
            val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(0, 0, 24, 0) }
            val card = FrameLayout(this).apply {
                // The card is 160 by 240 dp, a 2:3 poster shape. At density 2 that is 320 by 480
                // px.
                layoutParams = LinearLayout.LayoutParams((160 * density).toInt(), (240 * density).toInt())
                isFocusable = true
                background = GradientDrawable().apply { setColor(0xFF1C1C1C.toInt()) }
                onFocusChangeListener = FocusHighlightListener2(this, density, 0)
                setOnClickListener(ProfileClickListener(this@ProfileActivity, item, 0))
            }
            val poster = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            card.addView(poster, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // The poster loads asynchronously, so the card shows its dark background until the
            // image arrives.
            Coil.imageLoader(this).enqueue(ImageRequest.Builder(this).data(item.poster).target(poster).build())
            column.addView(card)
            column.addView(TextView(this).apply { text = item.title; setTextColor(Color.WHITE) })
            // The percentage is shown as given; for example, 42 becomes "42%".
            column.addView(TextView(this).apply { text = "${item.percentage}%"; setTextColor(0xFFB3B3B3.toInt()) })
            column.addView(Button(this).apply {
                text = "Rimuovi"
                onFocusChangeListener = ButtonFocusListener(this, 2)
                setOnClickListener(ProfileClickListener(this@ProfileActivity, item, 1))
            })
            continueList.addView(column)
        }
    }

    companion object {
        /** Fills the screen for its section and starts its load. */
        @JvmStatic
        fun populateContainer(activity: ProfileActivity, container: LinearLayout) {
            val title = when (activity.section) {
                "continue" -> "Continua a guardare"
                "account" -> "Impostazioni"
                else -> "La mia lista"
            }
            container.addView(TextView(activity).apply { text = title; textSize = 24f; setTextColor(Color.WHITE) })
            // The status text stays hidden until an empty state or an error writes to it.
            activity.statusText = TextView(activity).apply { setTextColor(0xFFB3B3B3.toInt()); visibility = View.GONE }
            container.addView(activity.statusText)
            when (activity.section) {
                "continue" -> {
                    // continueList must be assigned before the load starts, because the loader's
                    // callbacks write into it.
                    activity.continueList = LinearLayout(activity)
                    container.addView(HorizontalScrollView(activity).apply { addView(activity.continueList) })
                    activity.loadContinueWatching()
                }
                "account" -> {
                    // The username and the email come from the same preferences that logout
                    // clears; a missing value shows as an empty line.
                    val prefs = activity.getSharedPreferences("ClodflixAuth", MODE_PRIVATE)
                    container.addView(TextView(activity).apply {
                        text = "${prefs.getString("username", "")}\n${prefs.getString("email", "")}"
                        setTextColor(Color.WHITE)
                    })
                    // The buttons appear in this list's order. Each one hands its kind number to a
                    // ProfileValueSupplier, and its click goes through MenuClickListener kind 0.
                    for ((label, kind) in listOf("Controlla aggiornamenti" to 3, "Svuota cache" to 0, "Esci" to 1)) {
                        container.addView(Button(activity).apply {
                            text = label
                            onFocusChangeListener = ButtonFocusListener(this, 2)
                            setOnClickListener(MenuClickListener(ProfileValueSupplier(activity, kind), 0))
                        })
                    }
                }
                else -> {
                    activity.watchlistRecycler = RecyclerView(activity).apply {
                        // Six columns per row.
                        layoutManager = GridLayoutManager(activity, 6)
                    }
                    container.addView(ScrollView(activity).apply { addView(activity.watchlistRecycler) })
                    activity.loadWatchlist()
                }
            }
        }

        @JvmStatic
        fun onAccountButtonFocusChanged(button: Button, view: View, hasFocus: Boolean) {
            // A focused button is white with black text; otherwise it is dark grey with white
            // text.
            button.setTextColor(if (hasFocus) Color.BLACK else Color.WHITE)
            button.background = GradientDrawable().apply { setColor(if (hasFocus) Color.WHITE else 0xFF2C2C2C.toInt()) }
        }

        @JvmStatic
        fun onAccountButtonClicked(action: Function0<*>, view: View) {
            // The clicked view is ignored; only the action runs.
            action.invoke()
        }

        /**
         * The cast needs the card's background to be a GradientDrawable, which holds for the cards
         * built in displayContinueWatching. Focus gives the card a white stroke 3dp wide, and
         * losing focus sets the width back to zero.
         */
        @JvmStatic
        fun onContinueCardFocusChanged(card: FrameLayout, density: Float, view: View, hasFocus: Boolean) {
            (card.background as GradientDrawable).setStroke(if (hasFocus) (3 * density).toInt() else 0, Color.WHITE)
        }

        @JvmStatic
        fun onContinueItemClicked(activity: ProfileActivity, item: ContinueWatchingItem, view: View) {
            // Only the type "tvshow" opens the show screen; every other type opens the movie
            // screen.
            val target = if (item.type == "tvshow") TVShowDetailActivity::class.java else DetailActivity::class.java
            // The watched time goes along as START_TIME, together with the token and the id under
            // the key that matches the screen.
            activity.startActivity(Intent(activity, target).putExtra("AUTH_TOKEN", activity.authToken)
                .putExtra(if (item.type == "tvshow") "TVSHOW_ID" else "MOVIE_ID", item.id)
                .putExtra("START_TIME", item.watchedTime))
        }

        @JvmStatic
        fun onRemoveContinueClicked(activity: ProfileActivity, item: ContinueWatchingItem, view: View) {
            // The progress is removed in a lifecycle-scoped coroutine, so leaving the screen
            // cancels it.
            activity.lifecycleScope.launch { ContinueWatchingSync(activity, item).run() }
        }

        /** A watchlist card: its title opens the detail screen, its subtitle removes it from the list. */
        @JvmStatic
        fun onWatchlistItemClicked(activity: ProfileActivity, item: Any, remove: Boolean) {
            // Removal starts at once, with no confirmation.
            if (remove) {
                activity.lifecycleScope.launch { ContentStatusChecker(activity, item).run() }
                return
            }
            // An item that is neither a Movie nor a TVShow opens nothing.
            val intent = when (item) {
                is Movie -> Intent(activity, DetailActivity::class.java).putExtra("MOVIE_ID", item.id)
                is TVShow -> Intent(activity, TVShowDetailActivity::class.java).putExtra("TVSHOW_ID", item.id)
                else -> return
            }
            activity.startActivity(intent.putExtra("AUTH_TOKEN", activity.authToken))
        }

        @JvmStatic
        fun getWatchlistRecycler(activity: ProfileActivity): RecyclerView = activity.watchlistRecycler

        @JvmStatic
        fun onClearCacheClicked(activity: ProfileActivity) {
            // The memory cache is cleared only if the loader has one. deleteRecursively removes
            // the cache directory itself along with its contents, and its result is ignored.
            Coil.imageLoader(activity).memoryCache?.clear()
            activity.cacheDir.deleteRecursively()
            Toast.makeText(activity, "Cache svuotata", Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun onLogoutClicked(activity: ProfileActivity) {
            // The negative button has no listener, so it only dismisses the dialog.
            AlertDialog.Builder(activity)
                .setTitle("Esci")
                .setMessage("Vuoi uscire dal tuo account?")
                .setPositiveButton("Esci", DialogClickListener(2, activity))
                .setNegativeButton("Annulla", null)
                .show()
        }

        @JvmStatic
        fun onLogoutConfirmed(activity: ProfileActivity, dialog: DialogInterface, which: Int) {
            // Clears every entry in ClodflixAuth, not only the token.
            activity.getSharedPreferences("ClodflixAuth", MODE_PRIVATE).edit().clear().apply()
            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to
            // the signed-in screens after logout.
            activity.startActivity(Intent(activity, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            activity.finish()
        }

        @JvmStatic
        fun checkForUpdates(activity: ProfileActivity) {
            // Checking runs in the lifecycle scope, so leaving the screen cancels a check that is
            // still running.
            activity.lifecycleScope.launch { activity.updatePrompt.send() }
        }
    }
}
