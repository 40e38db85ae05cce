package home

import android.widget.FrameLayout
import app.network.RetrofitProvider
import com.google.gson.Gson
import eu.welvofen.clodflix.HeroBanner
import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.model.HeroOrderItem

/**
 * Loads the featured titles, in the order the server gives as (type, id) pairs, with each title's
 * details; shows them in the hero banner and on the Android TV home channel.
 */
suspend fun FeaturedContentCoroutine(activity: MainActivity, heroContainer: FrameLayout) {
    try {
        val token = activity.authToken ?: return
        val api = RetrofitProvider.getApiService()
        val response = api.getFeatured("Bearer $token")
        if (!response.isSuccessful || response.body()?.success != true) return
        val gson = Gson()
        val items = response.body()?.data.orEmpty().mapNotNull { entry ->
            val order = gson.fromJson(gson.toJsonTree(entry), HeroOrderItem::class.java)
            when (order.type) {
                "movie" -> api.getMovie("Bearer $token", order.id).body()?.data
                "tvshow" -> api.getTvShow("Bearer $token", order.id).body()?.data
                else -> null
            }
        }
        if (items.isEmpty()) return
        HeroBanner.create(activity, heroContainer, items, token)
        activity.updateTVChannel(items)
    } catch (_: Exception) {
        // The hero area simply stays empty.
    }
}
