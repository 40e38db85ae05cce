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

class AppBroadcastReceiver(private val kind: Int, private val payload: kotlin.Any) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> {
                // UpdateService: download completion.
                val service = payload as UpdateService
                val id = intent.getLongExtra("extra_download_id", -1L)
                Log.d("UpdateService", "📥 Broadcast received for download ID: " + id + " (expected: " + service.downloadId + ")")
                if (id == service.downloadId) {
                    val dm = service.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager;
                    val q = DownloadManager.Query().setFilterById(id)
                    val c = dm.query(q)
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
                                    val apkUri = if (Build.VERSION.SDK_INT >= 24) FileProvider.getUriForFile(service, service.packageName + ".fileprovider", f) else Uri.fromFile(f)
                                    Log.d("UpdateService", "APK URI: " + apkUri)
                                    val i = Intent(Intent.ACTION_VIEW)
                                    i.setDataAndType(apkUri, "application/vnd.android.package-archive")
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
            1 -> {
                // Connectivity change: resolve the network type and report it.
                val observer = payload as U.p_2
                val type = detectNetworkType(context)
                if (if (Build.VERSION.SDK_INT >= 31) type == 5 else false) {
                    // On API 31+, the telephony callback reports the type.
                    try {
                        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val cb = U.o_2(observer)
                        tm.registerTelephonyCallback(context.mainExecutor, cb)
                        tm.unregisterTelephonyCallback(cb)
                    } catch (e: RuntimeException) {
                        U.p_2.a(observer, 5)
                    }
                } else {
                    U.p_2.a(observer, type)
                }
            }
            2 -> {
                // Ignores the sticky broadcast delivered on registration.
                if (!isInitialStickyBroadcast) {
                    V0.a_2.a(payload as V0.a_2, b0.c_2.b(context, intent))
                }
            }
            else -> (payload as f.z_2).g()
        }
    }

    private fun detectNetworkType(context: Context): Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return 0
        val networkInfo = try {
            connectivityManager.activeNetworkInfo
        } catch (e: SecurityException) {
            return 0
        }
        if (networkInfo == null || !networkInfo.isConnected) return 1
        return when (networkInfo.type) {
            ConnectivityManager.TYPE_WIFI -> 2
            ConnectivityManager.TYPE_WIMAX -> 5
            ConnectivityManager.TYPE_ETHERNET -> 7
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_MOBILE_DUN,
            ConnectivityManager.TYPE_MOBILE_HIPRI -> mobileNetworkType(networkInfo.subtype)
            else -> 8
        }
    }

    // Maps a telephony network subtype to the reported network type.
    private fun mobileNetworkType(subtype: Int): Int = when (subtype) {
        1, 2 -> 3
        3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
        13 -> 5
        18 -> 2
        20 -> if (Build.VERSION.SDK_INT >= 29) 9 else 0
        else -> 6
    }
}
