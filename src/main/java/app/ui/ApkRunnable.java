/*
 * Downloads an update APK on the thread that calls run() and passes it on for installation. run()
 * fetches the URL with the installer's OkHttpClient and streams the body into the target file in 8
 * KB chunks, then checks that the file exists and is not empty. On success it stores the version
 * code and file size in shared preferences and posts an InstallRunnable to the installer's
 * Handler, which invokes the callback and then installs. On each failure path it shows a toast and
 * invokes the callback directly instead.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.io.File;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ApkRunnable implements Runnable {
    public final String url;
    public final UpdateInstaller updater;
    public final File file;
    /**
     * Written to preferences only when positive, so a value of zero or less skips the record but
     * still allows installation.
     */
    public final int versionCode;
    /**
     * Completion callback: it is invoked on each failure path here, and on success by the posted
     * InstallRunnable just before installing.
     */
    public final Function0 installer;

    public ApkRunnable(String apkUrl, UpdateInstaller updater, File file, int versionCode, Function0 installer) {
        this.url = apkUrl;
        this.updater = updater;
        this.file = file;
        this.versionCode = versionCode;
        this.installer = installer;
    }

    @Override
    public void run() {
        String apkUrl = this.url;
        UpdateInstaller manager = this.updater;
        File file = this.file;
        Function0 job = this.installer;
        int n = this.versionCode;

        try {
            Request request = new Request.Builder().url(apkUrl).build();
            Log.d("UpdateManager", "Executing HTTP request...");
            // execute() blocks until the response arrives, so this runnable has to run off the
            // main thread.
            Response response = ((OkHttpClient) manager.cache).newCall(request).execute();
            // Holds any failure from the block below so that closeFinally can attach a close error
            // to it as suppressed, instead of replacing the original exception.
            Throwable responseError = null;
            try {
                int status = response.code();
                // Any non-2xx status ends here, and the finally block below still closes the
                // response after this early return.
                if (!response.isSuccessful()) {
                    Log.e("UpdateManager", "Download failed: " + status);
                    manager.showToast("Errore download: " + status);
                    job.invoke();
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    Log.e("UpdateManager", "Response body is null");
                    manager.showToast("Errore: risposta vuota");
                    job.invoke();
                    return;
                }

                // contentLength() is -1 when the server sends no length; the progress code below
                // then logs -1 instead of dividing by it.
                long contentLength = body.contentLength();
                Log.d("UpdateManager", "Content length: " + contentLength + " bytes");
                // Opening the stream creates the file or truncates it, so leftover bytes from an
                // earlier download are overwritten.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                Throwable outputError = null;
                try {
                    byte[] buffer = new byte[8192];
                    InputStream input = body.byteStream();
                    long downloaded = 0;
                    Throwable inputError = null;
                    try {
                        int read;
                        while ((read = input.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, read);
                            downloaded += read;
                            // Log roughly once per downloaded megabyte
                            if (downloaded % 1048576 < 8192) {
                                // Multiplying before dividing keeps integer precision, and the
                                // long type stops overflow. For example, 2,097,152 of 4,194,304
                                // bytes gives 209,715,200 / 4,194,304 = 50.
                                int percent = contentLength > 0 ? (int) ((downloaded * 100) / contentLength) : -1;
                                Log.d("UpdateManager", "Downloaded: " + downloaded + " bytes (" + percent + "%)");
                            }
                        }
                    } catch (Throwable readFailure) {
                        // The same close-with-cause pattern as the response, applied to the body's
                        // input stream.
                        inputError = readFailure;
                        throw readFailure;
                    } finally {
                        CloseableKt.closeFinally(input, inputError);
                    }
                } catch (Throwable writeFailure) {
                    outputError = writeFailure;
                    throw writeFailure;
                } finally {
                    CloseableKt.closeFinally(fileOutputStream, outputError);
                }
                Log.d("UpdateManager", "Download complete: " + file.getAbsolutePath() + " (" + file.length() + " bytes)");
                // This runs after both streams are closed, so file.length() counts every written
                // byte; a zero-length file counts as a failed download.
                if (!file.exists() || file.length() <= 0L) {
                    Log.e("UpdateManager", "File not valid after download");
                    manager.showToast("Errore: file non valido");
                    job.invoke();
                } else {
                    if (n > 0) {
                        Context context = (Context) manager.context;
                        // Mode 0 is Context.MODE_PRIVATE. apply() writes asynchronously, so these
                        // values may reach disk after installation has started.
                        SharedPreferences sp = context.getSharedPreferences("ClodflixUpdate", 0);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("downloaded_version_code", n);
                        edit.putLong("downloaded_size", file.length());
                        edit.apply();
                    }

                    manager.showToast("Download completato!");
                    // Posting moves the callback and the install step onto the Handler's looper
                    // thread instead of this download thread.
                    Handler handler = (Handler) manager.pending;
                    handler.post(new InstallRunnable(job, manager, file, 1));
                }
            } catch (Throwable failure) {
                responseError = failure;
                throw failure;
            } finally {
                CloseableKt.closeFinally(response, responseError);
            }
        } catch (Exception e) {
            Log.e("UpdateManager", "Download error", e);
            manager.showToast("Errore download: " + e.getMessage());
            job.invoke();
        }
    }
}
