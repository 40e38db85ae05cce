/*
 * Handles a download-complete broadcast for an UpdateService: kind 0 casts the payload to the
 * service and acts only when the broadcast's download ID equals service.downloadId. It then reads
 * that download's status from DownloadManager and, on success, opens the package installer for the
 * downloaded file. Each outcome is reported through service.showStatus. After any matching
 * broadcast the cursor is closed and service.cleanup() runs; IDs that don't match and other kind
 * values do nothing.
 */
package app.ui

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.FileProvider
import eu.welvofen.clodflix.UpdateService
import java.io.File

/**
 * kind picks the branch in onReceive, and payload is cast inside that branch, so kind 0 needs an
 * UpdateService or the cast throws.
 */
class AppBroadcastReceiver(private val kind: Int, private val payload: kotlin.Any) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> {
                // UpdateService: download completion.
                val service = payload as UpdateService
                // -1 is the fallback when the extra is absent, so a broadcast without an ID
                // matches only if service.downloadId is also -1.
                val id = intent.getLongExtra("extra_download_id", -1L)
                Log.d("UpdateService", "📥 Broadcast received for download ID: " + id + " (expected: " + service.downloadId + ")")
                if (id == service.downloadId) {
                    val dm = service.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager;
                    val q = DownloadManager.Query().setFilterById(id)
                    val c = dm.query(q)
                    // An empty cursor skips status handling but still reaches close and cleanup.
                    if (c.moveToFirst()) {
                        val st = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        Log.d("UpdateService", "Download status: " + st)
                        if (st == DownloadManager.STATUS_SUCCESSFUL) {
                            val uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                            Log.d("UpdateService", "✅ Download successful, URI: " + uri)
                            service.showStatus("Download completato!")
                            val path = if (uri != null) uri.replace("file://", "") else ""
                            val f = File(path)
                            if (f.exists() && f.length() > 0) {
                                Log.d("UpdateService", "APK file exists, size: " + f.length() + " bytes")
                                try {
                                    Log.d("UpdateService", "🚀 Starting installation for file: " + f.absolutePath)
                                    // From API 24, exposing a file: URI to another app throws, so
                                    // a content URI is built through FileProvider with the
                                    // authority packageName + ".fileprovider"; a mismatched
                                    // authority throws and is caught below.
                                    val apkUri = if (Build.VERSION.SDK_INT >= 24) FileProvider.getUriForFile(service, service.packageName + ".fileprovider", f) else Uri.fromFile(f)
                                    Log.d("UpdateService", "APK URI: " + apkUri)
                                    val i = Intent(Intent.ACTION_VIEW)
                                    i.setDataAndType(apkUri, "application/vnd.android.package-archive")
                                    // NEW_TASK is required because the activity is started from a
                                    // non-activity context, and the read grant lets the installer
                                    // open the content URI.
                                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    service.startActivity(i);
                                    Log.d("UpdateService", "✅ Installation intent started")
                                } catch (e: Exception) {
                                    Log.e("UpdateService", "❌ Error installing APK", e)
                                    service.showStatus("Errore installazione: " + e.message)
                                }
                            } else {
                                Log.e("UpdateService", "❌ APK file does not exist or is empty")
                                service.showStatus("Errore: file non trovato")
                            }
                        } else if (st == DownloadManager.STATUS_FAILED) {
                            Log.e("UpdateService", "❌ Download failed - Reason: " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)))
                            service.showStatus("Download fallito")
                        }
                    }
                    c.close()
                    service.cleanup()
                }
            }
        }
    }
}
