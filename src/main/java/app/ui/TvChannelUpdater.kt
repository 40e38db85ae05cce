/*
 * Pushes the given channels into the channel repository on the IO dispatcher and logs any
 * exception, including one from building the repository, instead of propagating it.
 */
package app.ui

import android.util.Log
import app.tv.ChannelRepository
import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.model.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TvChannelUpdater(activity: MainActivity, channels: List<Channel>) {
    try {
        val repo = ChannelRepository(activity)
        withContext(Dispatchers.IO) { repo.updateTvChannel(channels) }
    } catch (e: Exception) {
        Log.e("MainActivity", "Error updating TV channel", e)
    }
}
