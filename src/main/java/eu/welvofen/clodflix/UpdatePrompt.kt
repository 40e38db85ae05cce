/*
 * Shows a single update dialog and, once the user accepts, either reuses a cached APK or downloads
 * a fresh one while holding a partial wake lock. showUpdateDialog saves the info and installer in
 * fields. It then calls startDownload directly, or asks for install permission through
 * installPermissionLauncher, whose result calls startDownload again once permission is granted.
 * The wake lock field is shared by startDownload, the onFailure lambda and onDestroy, and each of
 * them releases a held lock before replacing or dropping it.
 */
package eu.welvofen.clodflix

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.PowerManager
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.ApkRunnable
import app.ui.DialogClickListener2
import app.ui.InstallRunnable
import app.ui.UpdateInfo
import app.ui.UpdateInstaller
import java.io.File

class UpdatePrompt(@JvmField val activity: BaseActivity) : DefaultLifecycleObserver {

    /**
     * Set only from the positive button so the permission callback can resume the same update;
     * null until the user accepts.
     */
    @JvmField var updateInfo: UpdateInfo? = null
    @JvmField var installer: UpdateInstaller? = null
    /**
     * Stops dialogs from stacking; the dismiss listener clears it so a later call can show a
     * dialog again.
     */
    @JvmField var dialogShown = false
    @JvmField var wakeLock: PowerManager.WakeLock? = null

    /**
     * Registered during construction, as the Activity Result API needs. On return, if permission
     * is still missing or updateInfo is null, nothing happens.
     */
    @JvmField val installPermissionLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        installer?.let { inst ->
            if (inst.canInstallPackages()) {
                startDownload(updateInfo ?: return@let, inst)
            }
        }
    }

    init {
        // Lets onDestroy run, so a lock still held is released when the activity is destroyed.
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
    }

    fun showUpdateDialog(info: UpdateInfo, inst: UpdateInstaller) {
        // Skips a second dialog, and any dialog for an activity that is already finishing.
        if (dialogShown || activity.isFinishing) return
        dialogShown = true

        AlertDialog.Builder(activity)
            .setTitle("Aggiornamento disponibile")
            .setMessage("Nuova versione: ${info.version}\n\n${info.changelog}\n\nVuoi aggiornare ora?")
            .setPositiveButton("Aggiorna") { _, _ ->
                updateInfo = info
                installer = inst
                if (inst.canInstallPackages()) startDownload(info, inst)
                else inst.requestInstallPermission(installPermissionLauncher)
            }
            .setNegativeButton("Più tardi", DialogClickListener2(this, 1, info))
            .setOnCancelListener { it.dismiss() }
            .setOnDismissListener { dialogShown = false }
            .show()
    }

    private fun startDownload(info: UpdateInfo, inst: UpdateInstaller) {
        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Releases a lock left by an earlier call before the field is overwritten, so the old lock
        // is not lost while still held.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Clodflix::UpdateWakeLock")
        // The timeout is 10 * 60 * 1000 = 600,000 ms, so the lock expires after ten minutes even
        // if no path releases it.
        wakeLock?.acquire(10 * 60 * 1000L)
        val apkUrl     = info.apkUrl
        val expectedVc = info.versionCode
        // rilascia il wake lock acquisito per il download
        val onFailure  = {
            wakeLock?.let { if (it.isHeld) it.release() }
            wakeLock = null
        }

        Log.d(TAG, "Starting download from: $apkUrl")

        val ctx = inst.context as Context
        val apkFile = File(ctx.cacheDir, "Clodflix_update.apk")

        if (!inst.canInstallPackages()) {
            Log.w(TAG, "Permesso di installare app da fonti sconosciute mancante")
            inst.showToast("Per aggiornare, autorizza Clodflix a installare app sconosciute nelle impostazioni del dispositivo")
            return
        }

        // salta il download se l'APK della versione attesa e' gia' presente e completo
        if (expectedVc > 0 && apkFile.exists()) {
            // The cached file is reused only when the stored version code and the stored byte size
            // both match. For example, a stored 42, an expected 42 and a matching file length skip
            // the download. The default size of -1 never equals a real length, and an expectedVc
            // of 0 or less always downloads again.
            val prefs = ctx.getSharedPreferences("ClodflixUpdate", Context.MODE_PRIVATE)
            val downloadedVc   = prefs.getInt("downloaded_version_code", 0)
            val downloadedSize = prefs.getLong("downloaded_size", -1L)
            if (downloadedVc == expectedVc && downloadedSize == apkFile.length()) {
                Log.d(TAG, "APK gia' presente e completo: salto il download")
                inst.showToast("Aggiornamento gia' scaricato, avvio installazione")
                (inst.pending as Handler).post(InstallRunnable(onFailure, inst, apkFile, 0))
                return
            }
        }

        // Removes a stale or mismatched APK so the new download does not find the old file.
        if (apkFile.exists()) {
            apkFile.delete()
            Log.d(TAG, "Deleted old APK file")
        }

        inst.showToast("Download in corso...")

        // scarica l'APK in un thread separato
        Thread(ApkRunnable(apkUrl, inst, apkFile, expectedVc, onFailure)).start()
    }

    companion object {
        private const val TAG = "UpdateManager"
    }
}
