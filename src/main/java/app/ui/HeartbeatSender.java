/*
 * Runs as a coroutine body that sends one status report to the server. If the stored login flag is
 * set, it gathers device id, model, app version, stored username and email, and the currently
 * watched item from shared preferences. It posts these as JSON and logs the outcome. Exceptions
 * raised while gathering, sending or reading the response are logged, not thrown. The HTTP call is
 * synchronous and blocks the thread running the coroutine.
 */
package app.ui;

import kotlin.coroutines.Continuation;

import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.network.RetrofitProvider;

import eu.welvofen.clodflix.HeartbeatService;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class HeartbeatSender extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HeartbeatService service;

    public HeartbeatSender(HeartbeatService heartbeatService, Continuation continuation) {
        // Arity 2 matches Function2, and the continuation is the completion for this run.
        super(2, continuation);
        this.service = heartbeatService;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new HeartbeatSender(this.service, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body directly. Because invokeSuspend never suspends, the body always finishes
        // before invoke returns, and Unit is returned whatever it produced.
        HeartbeatSender sender = (HeartbeatSender) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        sender.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String username = "Sconosciuto";
        Unit unit = Unit.INSTANCE;
        HeartbeatService heartbeatService = this.service;
        // Rethrows if the coroutine was resumed with a failure, before any work is done.
        ResultKt.throwOnFailure(result);
        Response response;
        try {
            // Mode 0 is private mode. Login state, username and email come from this file; the
            // watched item comes from a second preferences file.
            SharedPreferences prefs = heartbeatService.getApplicationContext().getSharedPreferences("ClodflixAuth", 0);
            // Without the login flag nothing is sent and no network call is made.
            if (!prefs.getBoolean("is_logged_in", false)) {
                Log.d("ClodflixHeartbeat", "User not logged in, skipping heartbeat");
                return unit;
            }
            SharedPreferences watchingPrefs = heartbeatService.getApplicationContext().getSharedPreferences("ClodflixWatching", 0);
            // Fallback values keep the device fields non-null in the JSON body.
            String deviceId = Settings.Secure.getString(heartbeatService.getContentResolver(), "android_id");
            if (deviceId == null) {
                deviceId = "unknown_device";
            }
            String deviceModel = Build.MODEL;
            if (deviceModel == null) {
                deviceModel = "Unknown";
            }
            String appVersion = "unknown";
            try {
                String versionName = heartbeatService.getPackageManager().getPackageInfo(heartbeatService.getPackageName(), 0).versionName;
                if (versionName != null) {
                    appVersion = versionName;
                }
            } catch (Exception e) {
                // The version stays "unknown"
            }
            // The default username covers both a missing key and a null from getString.
            String savedUsername = prefs.getString("username", "Sconosciuto");
            if (savedUsername != null) {
                username = savedUsername;
            }
            String email = prefs.getString("email", "");
            if (email == null) {
                email = "";
            }
            String watchingType = watchingPrefs.getString("watching_type", null);
            // watching_id reads as 0 when no id is stored.
            int watchingId = watchingPrefs.getInt("watching_id", 0);
            String watchingTitle = watchingPrefs.getString("watching_title", null);
            String watchingPoster = watchingPrefs.getString("watching_poster", null);
            Log.d("ClodflixHeartbeat", StringsKt.trimIndent("\n                    =================================\n                    HEARTBEAT DEBUG:\n                    Device ID: " + deviceId + "\n                    Device Model: " + deviceModel + "\n                    Username: " + username + "\n                    Watching: " + watchingTitle + " (" + watchingType + ")\n                    =================================\n                "));
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("device_id", deviceId);
            jsonBody.put("device_model", deviceModel);
            jsonBody.put("app_version", appVersion);
            jsonBody.put("username", username);
            jsonBody.put("user_email", email);
            // Watch fields are added only when a non-empty type is stored. Then a missing title or
            // poster is sent as an empty string and the id as stored or 0. Without a type, none of
            // the four keys appear, even if a title is stored.
            if (watchingType != null && watchingType.length() > 0) {
                jsonBody.put("watching_type", watchingType);
                jsonBody.put("watching_id", watchingId);
                if (watchingTitle == null) {
                    watchingTitle = "";
                }
                jsonBody.put("watching_title", watchingTitle);
                if (watchingPoster == null) {
                    watchingPoster = "";
                }
                jsonBody.put("watching_poster", watchingPoster);
            }
            Log.d("ClodflixHeartbeat", "JSON payload: " + jsonBody);
            String jsonString = jsonBody.toString();
            Intrinsics.checkNotNullExpressionValue(jsonString, "toString(...)");
            RequestBody requestBody = RequestBody.create(jsonString, MediaType.get("application/json"));
            // The JSON text is posted with the application/json media type to the address built by
            // RetrofitProvider.serverUrl.
            Request request = new Request.Builder().url(RetrofitProvider.serverUrl("https://streaming.example/wp-json/app/v1/heartbeat"))
                    .post(requestBody).build();
            // execute() blocks until a response arrives; an I/O failure throws into the catch
            // below, which logs it.
            response = heartbeatService.httpClient.newCall(request).execute();
        } catch (Exception e) {
            Log.e("ClodflixHeartbeat", "Error sending heartbeat", e);
            return unit;
        }
        try {
            // OkHttp treats codes 200 to 299 as successful. Otherwise the log gets the status code
            // and the body text, or a placeholder when there is no body.
            if (response.isSuccessful()) {
                Log.d("ClodflixHeartbeat", "Heartbeat sent successfully");
            } else {
                ResponseBody body = response.body();
                String errorBody = "No error body";
                if (body != null) {
                    errorBody = body.string();
                }
                Log.e("ClodflixHeartbeat", "Heartbeat failed: " + response.code() + " - " + errorBody);
            }
        } catch (Throwable cause) {
            // Close the response while keeping the original failure
            try {
                // closeFinally closes the response and attaches any close failure to the cause as
                // suppressed. A rethrown Exception is logged, but a Throwable that is not an
                // Exception propagates out of the coroutine.
                CloseableKt.closeFinally(response, cause);
                throw cause;
            } catch (Exception e) {
                Log.e("ClodflixHeartbeat", "Error sending heartbeat", e);
                return unit;
            }
        }
        try {
            // On the normal path the response is closed here, and a failure while closing is only
            // logged.
            response.close();
        } catch (Exception e) {
            Log.e("ClodflixHeartbeat", "Error sending heartbeat", e);
        }
        return unit;
    }
}
