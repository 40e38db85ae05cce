package app.ui;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import eu.welvofen.clodflix.BaseActivity;

import org.json.JSONObject;

// Coroutine that asks the server for the latest version
public final class CheckUpdateCoroutine extends R1.i_2 implements Function2 {
    public final UpdateInstaller updater;

    public CheckUpdateCoroutine(UpdateInstaller updater, Continuation continuation) {
        super(continuation);
        this.updater = updater;
    }

    @Override
    public final Continuation a(Continuation continuation, Object object) {
        return new CheckUpdateCoroutine(this.updater, continuation);
    }

    @Override
    public final Object e(Object object, Object object2) {
        return ((CheckUpdateCoroutine) a((Continuation) object2, (g2.v_2) object)).g(Unit.INSTANCE);
    }

    @Override
    public final Object g(Object result) {
        UpdateInstaller updater = this.updater;
        Context context = (BaseActivity) updater.holder;
        u2.l_2.R(result);
        try {
            Log.d("UpdateManager", "Checking for updates...");
            B.g requestBuilder = new B.g();
            requestBuilder.u("https://updates.example/app/version.json");
            a0.e_2 request = requestBuilder.d();
            m2.z_2 responseFromOkHttp = ((m2.u_2) updater.cache).b(request).f();
            if (!responseFromOkHttp.l()) {
                int code = responseFromOkHttp.h;
                Log.e("UpdateManager", "Check update failed: " + code);
                return null;
            }
            m2.C_2 responseBody = responseFromOkHttp.k;
            if (responseBody != null) {
                String jsonString = responseBody.n();
                JSONObject versionJson = new JSONObject(jsonString);
                int latestVersionCode = versionJson.getInt("versionCode");

                int currentVersionCode;
                if (Build.VERSION.SDK_INT >= 33) {
                    currentVersionCode = (int) context.getPackageManager().getPackageInfo(context.getPackageName(), F.e_2.b()).getLongVersionCode();
                } else {
                    currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                }

                Log.d("UpdateManager", "Current version: " + currentVersionCode + ", Latest version: " + latestVersionCode);
                if (latestVersionCode > currentVersionCode) {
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
