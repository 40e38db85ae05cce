package eu.welvofen.clodflix

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.widget.Toast

/** The DownloadManager route of the update: AppBroadcastReceiver(0, this) reports its download here. */
class UpdateService : Service() {
    var downloadId = -1L

    override fun onBind(intent: Intent?): IBinder? = null

    fun showStatus(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun cleanup() {
        stopSelf()
    }
}
