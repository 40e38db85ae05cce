/*
 * Installs a downloaded update APK and supports the update check and install permission around it.
 * The constructor keeps the activity, its application context, a main-thread Handler and the value
 * of RetrofitProvider.okHttpClientHolder, in Object fields that are cast back at each use.
 * installApk streams the file into a PackageInstaller session and commits it with a broadcast to
 * InstallResultReceiver; if that throws it falls back to the system installer intent, and if that
 * throws too it logs and posts a toast through the main-thread Handler. getRemoteUpdateData blocks
 * its caller on a coroutine.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import eu.welvofen.clodflix.BaseActivity;
import eu.welvofen.clodflix.InstallResultReceiver;

import app.network.RetrofitProvider;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;

public final class UpdateInstaller {
    public Object holder;
    public Object context;
    public Object pending;
    public Object cache;


    public UpdateInstaller(BaseActivity activity) {
        this.holder = activity;
        this.context = activity.getApplicationContext();
        // A Handler on the main looper lets showToast be called from worker threads while the
        // toast work runs on the UI thread.
        this.pending = new Handler(Looper.getMainLooper());
        this.cache = RetrofitProvider.okHttpClientHolder.getValue();
    }


    /**
     * Before API 26 there is no per-app grant to query, so true is returned; from 26 the result
     * follows the app's install-unknown-apps setting.
     */
    public final boolean canInstallPackages() {
        if (Build.VERSION.SDK_INT >= 26) {
            PackageManager pm = ((Context) this.context).getPackageManager();
            return pm.canRequestPackageInstalls();
        }
        return true; // Android < 26, sempre permesso
    }

    /**
     * A failure anywhere in the session path falls back to the ACTION_VIEW intent; only a failure
     * in that fallback reaches the outer catch and the toast.
     */
    public void installApk(File apkFile) {
        final Context context = (Context) this.context;
        try {
            try {
                android.util.Log.d("UpdateManager", "Avvio installazione: " + apkFile.getAbsolutePath() + " (" + apkFile.length() + " byte)");
                // Metodo 1: PackageInstaller API
                PackageManager pm = context.getPackageManager();
                PackageInstaller installer = pm.getPackageInstaller();
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                        PackageInstaller.SessionParams.MODE_FULL_INSTALL
                );
                // The session id is reused below as the PendingIntent request code, so with
                // FLAG_UPDATE_CURRENT each session gets its own PendingIntent instead of updating
                // another's.
                int sessionId = installer.createSession(params);
                try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                    // Giving the file length as the expected size lets the installer check and
                    // reserve space before the copy.
                    try (OutputStream out = session.openWrite("clodflix", 0, apkFile.length())) {
                        try (FileInputStream in = new FileInputStream(apkFile)) {
                            byte[] buffer = new byte[8 * 1024];
                            int bytesRead;
                            // Copies in 8 KiB chunks until read returns -1 at end of file.
                            while ((bytesRead = in.read(buffer)) >= 0) {
                                out.write(buffer, 0, bytesRead);
                            }
                        }
                        // fsync makes the written bytes durable before the stream closes and the
                        // session is committed.
                        session.fsync(out);
                    }

                    Intent result = new Intent(context, InstallResultReceiver.class);
                    result.setAction("eu.welvofen.clodflix.INSTALL_RESULT");
                    // From API 31 a mutability flag is required, and FLAG_MUTABLE lets the
                    // installer add its status extras to the broadcast.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context,
                            sessionId,
                            result,
                            PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0)
                    );

                    // commit returns at once; the outcome arrives later at InstallResultReceiver,
                    // so the log after it means only that the session was handed over.
                    session.commit(pendingIntent.getIntentSender());
                } catch (Exception e) {
                    // A session that failed to write or commit is dropped, with its partial copy.
                    installer.abandonSession(sessionId);
                    throw e;
                }
                android.util.Log.d("UpdateManager", "Sessione di installazione avviata");
            } catch (Exception e) {
                android.util.Log.e("UpdateManager", "PackageInstaller non riuscito, ripiego sull'intent di sistema", e);

                Uri uri;
                // From API 24 passing a file URI to another app throws FileUriExposedException, so
                // a FileProvider content URI is used; getUriForFile throws if the file is outside
                // the paths set for that authority.
                if (Build.VERSION.SDK_INT >= 24) {
                    String authority = context.getPackageName() + ".fileprovider";
                    uri = FileProvider.getUriForFile(context, authority, apkFile);
                } else {
                    uri = Uri.fromFile(apkFile);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI, and NEW_TASK is needed
                // because an application context, not an activity, starts it.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
                android.util.Log.d("UpdateManager", "Intent di installazione avviato");
            }
        } catch (Exception e) {
            android.util.Log.e("UpdateManager", "Errore installazione", e);
            showToast("Errore installazione: " + e.getMessage());
        }
    }

    /**
     * The message is wrapped in a DispatchTask with code 3 and posted to the main-thread Handler,
     * so any thread may call this.
     */
    public void showToast(String message) {
        ((Handler) this.pending).post(new DispatchTask(this, 3, message));
    }

    /** The update feed's entry when it names a newer version than the installed one, else null. */
    public UpdateInfo getRemoteUpdateData() throws InterruptedException {
        // runBlocking holds the calling thread until CheckUpdateCoroutine finishes, so this should
        // be called off the main thread.
        return (UpdateInfo) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new CheckUpdateCoroutine(this, null));
    }

    /** Opens the system screen that lets this app install packages (API 26 and later). */
    public void requestInstallPermission(ActivityResultLauncher launcher) {
        // Below API 26 nothing is launched; the package URI opens the setting for this app alone
        // rather than the list of all apps.
        if (Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + ((Context) this.context).getPackageName()));
            launcher.launch(intent);
        }
    }
}
