package app.ui

import android.widget.Toast
import eu.welvofen.clodflix.UpdatePrompt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches update metadata for [UpdatePrompt]'s activity and either shows the update
 * dialog or reports that the app is up to date.
 */
suspend fun UpdatePrompt.send() {
    val appInstaller = UpdateInstaller(activity)
    val updateData = withContext(Dispatchers.IO) { appInstaller.getRemoteUpdateData() }
    if (updateData != null) {
        showUpdateDialog(updateData, appInstaller)
    } else {
        Toast.makeText(activity, "App aggiornata all'ultima versione", Toast.LENGTH_SHORT).show()
    }
}
