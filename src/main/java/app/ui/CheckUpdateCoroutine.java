/*
 * Downloads a JSON version manifest and returns an UpdateInfo when its versionCode is higher than
 * the installed app's; otherwise it returns null. The request runs synchronously inside
 * invokeSuspend using the installer's OkHttpClient, so it blocks the thread it is dispatched on. A
 * failed status, a missing body, or any exception from the network, JSON parsing or package lookup
 * all end as null, so callers cannot tell "no update" apart from a failed check.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.network.RetrofitProvider;

import eu.welvofen.clodflix.BaseActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

// Coroutine that asks the server for the latest version
public final class CheckUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final UpdateInstaller updater;

    public CheckUpdateCoroutine(UpdateInstaller updater, Continuation continuation) {
        super(2, continuation);
        this.updater = updater;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // Each launch gets a fresh instance that shares the same installer. invoke() creates that
        // instance and starts it with Unit.
        return new CheckUpdateCoroutine(this.updater, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((CheckUpdateCoroutine) create(object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        UpdateInstaller updater = this.updater;
        Context context = (BaseActivity) updater.holder;
        // Rethrows if the coroutine was resumed with a failure. This lambda never suspends, so
        // this only checks the initial result.
        ResultKt.throwOnFailure(result);
        try {
            Log.d("UpdateManager", "Checking for updates...");
            Request request = new Request.Builder().url(RetrofitProvider.serverUrl("https://updates.example/app/version.json")).build();
            Response response = ((OkHttpClient) updater.cache).newCall(request).execute();
            if (!response.isSuccessful()) {
                int code = response.code();
                Log.e("UpdateManager", "Check update failed: " + code);
                // Closed explicitly on this path; on the success path, responseBody.string() reads
                // the body fully and closes it.
                response.close();
                return null;
            }
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String jsonString = responseBody.string();
                JSONObject versionJson = new JSONObject(jsonString);
                int latestVersionCode = versionJson.getInt("versionCode");

                int currentVersionCode;
                // API 33 and later use the PackageInfoFlags overload. The long version code is
                // narrowed to int, which keeps only its low 32 bits.
                if (Build.VERSION.SDK_INT >= 33) {
                    currentVersionCode = (int) context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0)).getLongVersionCode();
                } else {
                    currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                }

                Log.d("UpdateManager", "Current version: " + currentVersionCode + ", Latest version: " + latestVersionCode);
                // For example, installed 41 and manifest 42 returns an update; 42 against 42, or a
                // lower manifest value, falls through to null.
                if (latestVersionCode > currentVersionCode) {
                    // getString throws JSONException when "version" or "apkUrl" is missing, and
                    // the catch below turns that into null. "changelog" is optional and falls back
                    // to a default text.
                    String latestVersion = versionJson.getString("version");
                    Intrinsics.checkNotNullExpressionValue(latestVersion, "getString(...)");
                    String apkUrl = versionJson.getString("apkUrl");
                    Intrinsics.checkNotNullExpressionValue(apkUrl, "getString(...)");
                    String changelog = versionJson.optString("changelog", "Nuova versione disponibile");
                    Intrinsics.checkNotNullExpressionValue(changelog, "optString(...)");

                    return new UpdateInfo(latestVersionCode, latestVersion, apkUrl, changelog);
                }
                Log.d("UpdateManager", "No update available");
            }
            return null;
        } catch (Exception e) {
            Log.e("UpdateManager", "Error checking for updates", e);
            return null;
        }
    }
}
