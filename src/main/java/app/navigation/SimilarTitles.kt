package app.navigation

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import app.network.RetrofitProvider
import app.ui.HtmlTextCleaner
import app.ui.SpacingItemDecoration
import app.ui.adapters.ScaledCarouselAdapter
import eu.welvofen.clodflix.R
import eu.welvofen.clodflix.model.Genre
import eu.welvofen.clodflix.model.Movie
import eu.welvofen.clodflix.model.TVShow
import eu.welvofen.clodflix.ui.FixedFocusLayoutManager

object SimilarTitles {
    /**
     * Rebuilds the section on every call: the title and carousel are added only when items is
     * non-empty; otherwise the container is hidden.
     */
    fun addSimilarSection(
        activity: Activity,
        container: LinearLayout,
        items: List<*>,
        onItemClick: (Any) -> Unit,
        onItemFocus: (Any) -> Unit,
        onDown: () -> Unit
    ) {
        // Clearing happens before the empty check, so an empty list also removes any section left
        // from an earlier call instead of stacking a second one.
        container.removeAllViews()
        if (items.isEmpty()) {
            container.visibility = View.GONE
            return
        }

        // Scale factor against a 1080-pixel-tall screen; for example, a 720-pixel height gives s ≈
        // 0.667, so the 14f title text becomes about 9.3 and the 40 left padding becomes 26
        // pixels.
        val s = activity.resources.displayMetrics.heightPixels / 1080f
        val titleView = TextView(activity).apply {
            text = "Titoli simili"; textSize = 14f * s; setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            setPadding((40 * s).toInt(), (24 * s).toInt(), 0, (8 * s).toInt())
        }
        container.addView(titleView)

        val carousel = CarouselRecyclerView(activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutManager = FixedFocusLayoutManager(RecyclerView.HORIZONTAL)
            // Together with the left padding, this lets cards scroll through the padded area and
            // draw outside their own bounds without being cut off.
            clipToPadding = false
            clipChildren = false
            setPadding((40 * s).toInt(), 0, 0, (20 * s).toInt())
            addItemDecoration(SpacingItemDecoration(6))
            val adapter = ScaledCarouselAdapter(items, onItemClick, onItemFocus, 0.72f)
            this.adapter = adapter
            // The count is read back from the adapter rather than from items.
            setRealItemCount(adapter.items.size)
            setOnExitLeft(onDown)
        }
        container.addView(carousel)
        container.visibility = View.VISIBLE
    }

    @JvmStatic
    fun bindCard(itemView: View, item: Any, description: String?, showTvBadge: Boolean) {
        // These three views must exist in the card layout, or the !! throws. The badge view is
        // optional.
        val img = itemView.findViewById<ImageView>(R.id.itemImage)!!
        val title = itemView.findViewById<TextView>(R.id.itemTitle)!!
        val year = itemView.findViewById<TextView>(R.id.itemYear)!!

        // Any type other than Movie or TVShow gets a blank title and year and a null poster.
        val (titleText, yearText, poster) = when (item) {
            is Movie -> Triple(item.title, item.year.orEmpty(), item.poster)
            is TVShow -> Triple(item.title, YearRangeFormatter.formatYearRange(item.years), item.poster)
            else -> Triple("", "", null)
        }
        title.text = HtmlTextCleaner.stripHtml(titleText)
        // A given description replaces the year line
        val subtitle = description ?: yearText
        year.text = subtitle
        // INVISIBLE rather than GONE keeps the line's space, so cards with and without a subtitle
        // keep the same height.
        year.visibility = if (subtitle.isBlank()) View.INVISIBLE else View.VISIBLE

        Coil.imageLoader(img.context).enqueue(
            ImageRequest.Builder(img.context).apply {
                data(poster)
                target(img)
                crossfade(true)
                // Placeholder and error share one colour, so a failed load looks the same as one
                // still in progress.
                placeholder(ColorDrawable(0xFF1C1C1C.toInt()))
                error(ColorDrawable(0xFF1C1C1C.toInt()))
                size(260, 390)
            }.build()
        )
        img.scaleType = ImageView.ScaleType.CENTER_CROP

        // Without the badge flag the ongoing badge is always hidden
        val badgeItem = if (showTvBadge) item else null
        // Returning here is safe because badge visibility is the last step.
        val badge = itemView.findViewById<TextView>(R.id.ongoingBadge) ?: return
        badge.visibility = if ((badgeItem as? TVShow)?.ongoing == true) View.VISIBLE else View.GONE
    }

    /**
     * Uses only the first genre. No genres, a failed response, a null body or success == false all
     * give an empty list.
     */
    suspend fun loadRelated(mediaId: Int, token: String?, genres: List<Genre>?): List<Any> {
        val slug = genres?.firstOrNull()?.slug ?: return emptyList()
        val response = RetrofitProvider.getApiService().getGenreContent("Bearer $token", slug, perPage = 40)
        if (!response.isSuccessful) return emptyList()
        val data = response.body() ?: return emptyList()
        if (!data.success) return emptyList()
        val movies = (data.data?.movies ?: emptyList()).filter { it.id != mediaId }
        val tvshows = (data.data?.tvshows ?: emptyList()).filter { it.id != mediaId }
        // Movies come first. For example, 18 movies and 10 shows left after filtering yield all 18
        // movies and the first 2 shows.
        return (movies + tvshows).take(20)
    }
}
