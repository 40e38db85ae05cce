package app.tv

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.media.tv.TvContract
import android.net.Uri
import eu.welvofen.clodflix.model.Channel

/**
 * The app's preview channel on the Android TV home screen, through the platform's TV provider: it
 * is created once (its id kept in the preferences) and its programs are replaced by each update.
 */
class ChannelRepository(private val context: Context) {
    fun updateTvChannel(channels: List<Channel>) {
        val resolver = context.contentResolver
        val prefs = context.getSharedPreferences("ClodflixChannel", Context.MODE_PRIVATE)
        val saved = prefs.getLong("channel_id", -1L)
        val channelId = if (saved >= 0) saved else createChannel(prefs) ?: return
        resolver.delete(TvContract.buildPreviewProgramsUriForChannel(channelId), null, null)
        for (item in channels) {
            val values = ContentValues().apply {
                put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId)
                put(TvContract.PreviewPrograms.COLUMN_TYPE,
                    if (item.type == "tvshow") TvContract.PreviewPrograms.TYPE_TV_SERIES else TvContract.PreviewPrograms.TYPE_MOVIE)
                put(TvContract.PreviewPrograms.COLUMN_TITLE, item.title)
                put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, item.description)
                put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, item.poster)
                put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, "clodflix://${item.type}/${item.id}")
                put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, item.id.toString())
            }
            resolver.insert(TvContract.PreviewPrograms.CONTENT_URI, values)
        }
        // A new channel asks the user to show it on the home screen.
        if (saved < 0) TvContract.requestChannelBrowsable(context, channelId)
    }

    /** Creates the channel and keeps its id; null when the TV provider is missing. */
    private fun createChannel(prefs: SharedPreferences): Long? {
        val values = ContentValues().apply {
            put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW)
            put(TvContract.Channels.COLUMN_DISPLAY_NAME, "Clodflix")
            put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, "clodflix://home")
        }
        val uri: Uri = context.contentResolver.insert(TvContract.Channels.CONTENT_URI, values) ?: return null
        val id = ContentUris.parseId(uri)
        prefs.edit().putLong("channel_id", id).apply()
        return id
    }
}
