/*
 * Loads the first page of 20 TV shows and rebuilds the TV section as a single "Ultime serie
 * inserite" carousel. On success the container is cleared and a section with a new horizontal
 * carousel is added; the carousel is also stored on the activity and attached as a rail. On
 * failure the same titled section is rebuilt empty and passed to the activity's error display,
 * whose retry calls loadTVShows.
 */
package app.ui

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.navigation.CarouselRecyclerView
import app.ui.adapters.TvShowAdapter
import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.model.TVShow
import eu.welvofen.clodflix.ui.FixedFocusLayoutManager
import app.network.RetrofitProvider
import java.io.IOException
import kotlinx.coroutines.CancellationException

suspend fun LatestSeriesLoader(activity: MainActivity) {
    try {
        val token = activity.authToken ?: return
        val response = RetrofitProvider.getApiService().listTvShows("Bearer $token", 1, 20)
        val body = response.body()
        // A non-2xx code, a missing body or a false success flag all reach the error branch
        // through this exception, whose message carries the HTTP code.
        if (!response.isSuccessful || body == null || !body.success) {
            throw IOException("Risposta ${response.code()}")
        }
        val latest = body.data.orEmpty()
        activity.tvSectionContainer.removeAllViews()
        val section = activity.createSection("Ultime serie inserite")
        activity.tvShowsRecyclerView = CarouselRecyclerView(activity).apply {
            layoutParams = LinearLayout.LayoutParams(-1, -2)
            layoutManager = FixedFocusLayoutManager(RecyclerView.HORIZONTAL)
            clipToPadding = false
            clipChildren = false
            setPadding(0, 20, 0, 20)
            addItemDecoration(SpacingItemDecoration(4))
            val showsAdapter = TvShowAdapter(latest, null, { show: TVShow -> activity.openTVShowDetail(show) }, 4)
            adapter = showsAdapter
            setRealItemCount(showsAdapter.shows.size)
        }
        activity.attachRail(activity.tvShowsRecyclerView)
        section.addView(activity.tvShowsRecyclerView)
        section.clipChildren = false
        section.clipToPadding = false
        activity.tvSectionContainer.addView(section)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        activity.tvSectionContainer.removeAllViews()
        val section = activity.createSection("Ultime serie inserite")
        activity.tvSectionContainer.addView(section)
        activity.showSectionError(
            section,
            e,
            "le serie TV"
        ) { activity.loadTVShows() }
    }
}
