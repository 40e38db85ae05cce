/*
 * Runs as a foreground service that keeps a ScheduledTask posted on the main looper and records
 * what the user is watching in the "ClodflixWatching" preferences. startWatching packs the item
 * into intent extras, and onStartCommand copies them into preferences. stopWatching clears those
 * preferences directly, without contacting the service. onCreate creates the notification channel
 * and enters the foreground. Each onStartCommand then replaces any queued run of the task with a
 * fresh one, and onDestroy removes it. The HTTP client, task, interval and handler are public
 * final fields fixed at construction.
 */
package eu.welvofen.clodflix;

import tasks.ScheduledTask;

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class HeartbeatService extends Service {
    public static final int INITIAL_VALUE = 0;
    private static final String PREFS_NAME = "ClodflixWatching";
    private static final String TAG = "ClodflixHeartbeat";

    public final OkHttpClient httpClient;
    public final ScheduledTask heartbeatTask;
    /**
     * 120000 ms is two minutes.
     */
    public final long heartbeatIntervalMillis = 120000;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HeartbeatService() {
        // Connecting, writing and reading are each capped at 10 seconds, so a stalled request
        // fails instead of hanging.
        this.httpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).build();
        // Built once per service instance, so both removeCallbacks calls and the post in
        // onStartCommand always refer to this same Runnable.
        this.heartbeatTask = new ScheduledTask(2, this);
    }

    /** Hands the service what is being watched; its next heartbeat reports it. */
    public static void startWatching(Context context, String type, int id, String title, String poster) {
        // Starts the service if it is not running, or delivers another start command if it is;
        // either way onStartCommand stores these extras.
        context.startService(new Intent(context, HeartbeatService.class).putExtra("watching_type", type)
                .putExtra("watching_id", id).putExtra("watching_title", title).putExtra("watching_poster", poster));
    }

    /** Clears what is being watched, leaving the service running. */
    public static void stopWatching(Context context) {
        // Clears every key in the file, not only the watching ones. It does not stop the service
        // or touch the queued task.
        context.getSharedPreferences(PREFS_NAME, 0).edit().clear().apply();
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started.
        return null;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        Log.d(TAG, "HeartbeatService created");
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id passed below.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("clodflix_sync", "Clodflix", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        Intent pendingIntent = new Intent(this, (Class<?>) MainActivity.class);
        // 67108864 = FLAG_IMMUTABLE
        PendingIntent pendingIntent2 = PendingIntent.getActivity(this, 0, pendingIntent, 67108864);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "clodflix_sync");
        builder.setContentTitle("Clodflix");
        builder.setContentText("Connesso");
        int icon = android.R.drawable.ic_dialog_info;
        builder.setSmallIcon(icon);
        builder.setContentIntent(pendingIntent2);
        // ongoing notification
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        // Shows the ongoing notification under id 1001 and moves the service to the foreground
        // state for its whole lifetime.
        startForeground(1001, notification);
    }

    @Override // android.app.Service
    public final void onDestroy() {
        super.onDestroy();
        // Drops any still-queued run of the task so it cannot fire after the service is gone.
        this.mainHandler.removeCallbacks(this.heartbeatTask);
        Log.d(TAG, "HeartbeatService destroyed");
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "HeartbeatService started");
        if (intent != null) {
            String watchingType = intent.getStringExtra("watching_type");
            // Only an intent carrying watching_type updates preferences. A sticky restart, which
            // delivers a null intent, or a start without extras only reposts the task.
            if (watchingType != null) {
                String watchingTitle = intent.getStringExtra("watching_title");
                String watchingPoster = intent.getStringExtra("watching_poster");
                // A missing id becomes 0, and a null title or poster is stored as an empty string.
                // apply() writes asynchronously.
                getSharedPreferences(PREFS_NAME, 0).edit().putString("watching_type", watchingType).putInt("watching_id", intent.getIntExtra("watching_id", 0)).putString("watching_title", watchingTitle == null ? "" : watchingTitle).putString("watching_poster", watchingPoster != null ? watchingPoster : "").apply();
            }
        }
        // Removing before posting keeps at most one pending run: two quick startWatching calls
        // still leave a single queued task. That run executes as soon as the main looper is free,
        // so new watching data does not wait for the interval.
        this.mainHandler.removeCallbacks(this.heartbeatTask);
        Handler handler = this.mainHandler;
        handler.post(this.heartbeatTask);
        // START_STICKY
        return 1;
    }
}
