/*
 * Builds the hero from scratch into the given container. The backdrop fills the container, a dark
 * gradient covers it, the text column sits above it, and the carousel is anchored at the bottom.
 * The backdrop and the text views go to a DetailsBinder, which the PosterGridAdapter receives, so
 * the adapter decides what the upper part shows. An observer wrapping the adapter is added to the
 * activity's lifecycle. The carousel is returned to the caller.
 */
package eu.welvofen.clodflix

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.CarouselView
import app.ui.DetailsBinder
import app.ui.MainActivityDispatcher
import app.ui.PosterGridAdapter

/**
 * The home screen's hero: the selected featured title's banner and details above a carousel of
 * the featured posters, which advances by itself and follows the D-pad.
 */
object HeroBanner {
    fun create(activity: MainActivity, container: FrameLayout, items: List<Any>, token: String): CarouselView {
        // Clearing first makes each call replace the hero instead of stacking a second one on top.
        container.removeAllViews()
        val density = activity.resources.displayMetrics.density
        val backdrop = ImageView(activity).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        // Views added later draw over earlier ones, so the order of these addView calls is the
        // layering order.
        container.addView(backdrop, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        container.addView(View(activity).apply {
            // The gradient runs from almost opaque dark on the left to fully transparent on the
            // right, so the text on the left stays readable over any backdrop.
            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(0xEE0A0A0A.toInt(), 0x000A0A0A))
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // Every text view gets a drop shadow, so it stays legible over bright parts of the image.
        fun text(size: Float, color: Int = Color.WHITE) = TextView(activity).apply {
            textSize = size
            setTextColor(color)
            setShadowLayer(4f, 0f, 2f, Color.BLACK)
        }
        val title = text(28f).apply { typeface = Typeface.DEFAULT_BOLD; maxLines = 2 }
        val genres = text(13f, 0xFFCCCCCC.toInt())
        val year = text(13f)
        val duration = text(13f)
        val rating = text(13f)
        val status = text(13f, 0xFFE50914.toInt()).apply { text = "In corso" }
        val description = text(14f, 0xFFDDDDDD.toInt()).apply { maxLines = 4 }
        val facts = LinearLayout(activity).apply {
            // The margin is set only after addView, because the LinearLayout gives each child its
            // LinearLayout.LayoutParams at that point, which is what makes the cast valid.
            listOf(year, duration, rating, status).forEach { addView(it); (it.layoutParams as LinearLayout.LayoutParams).marginEnd = (16 * density).toInt() }
        }
        val info = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // The 140dp left padding matches the carousel's, so the text lines up with the
            // posters. The 300dp right padding keeps the text off the right side of the backdrop.
            setPadding((140 * density).toInt(), (60 * density).toInt(), (300 * density).toInt(), 0)
            addView(title); addView(genres); addView(facts); addView(description)
        }
        container.addView(info, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        val carousel = CarouselView(activity).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            setPadding((140 * density).toInt(), 0, 0, (20 * density).toInt())
            // Before focus moves to the rail's selected entry, the carousel is stored as the last
            // content focus, so that focus can come back to it.
            setOnOpenMenu {
                activity.lastContentFocus = this
                activity.navRail.focusSelectedItem()
            }
        }
        container.addView(carousel, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        val binder = DetailsBinder(backdrop, title, genres, year, duration, rating, status, description,
            token, activity, MainActivityDispatcher(activity, 12))
        // The items are copied into a new ArrayList, so the adapter does not hold the caller's
        // list.
        val adapter = PosterGridAdapter(activity, ArrayList(items), carousel, token, binder)
        carousel.adapter = adapter
        activity.lifecycle.addObserver(`HeroBanner$create$1`(adapter))
        return carousel
    }
}
