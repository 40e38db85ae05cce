package app.ui

import android.content.Context
import eu.welvofen.clodflix.UpdatePrompt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches update metadata for [UpdatePrompt]'s activity and, if a newer version is available
 * and was **not** postponed within the last 24 hours, shows the update dialog.
 */
suspend fun UpdatePrompt.postponedUpdateCheck() {
    val activity = activity
    val appInstaller = UpdateInstaller(activity)

    // Fetched on the IO dispatcher.
    val updateData = withContext(Dispatchers.IO) { appInstaller.getRemoteUpdateData() } ?: return
    val remoteVersion = updateData.versionCode
    val prefs = activity.getSharedPreferences("ClodflixUpdate", Context.MODE_PRIVATE)
    val postponedVersion = prefs.getInt("postponed_version_code", 0)
    val postponedAt = prefs.getLong("postponed_at", 0)
    // Skip the prompt if this version was postponed less than 24 hours ago; otherwise re-prompt.
    val shouldSkip = (postponedVersion == remoteVersion) && ((System.currentTimeMillis() - postponedAt) in 0L until 86_400_000L)
    if (!shouldSkip) showUpdateDialog(updateData, appInstaller)
}
