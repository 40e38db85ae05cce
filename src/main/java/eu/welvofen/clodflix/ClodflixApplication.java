/*
 * Application subclass that sets up shared process state at startup. It hands its application
 * context to RetrofitProvider and installs a Coil image loader that uses RetrofitProvider's OkHttp
 * client and caches from ImageLoaderFactory. It then rescales the display density, and reapplies
 * that after every configuration change.
 */
package eu.welvofen.clodflix;

import app.ui.ImageLoaderFactory;

import app.network.RetrofitProvider;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import coil.Coil;
import coil.ImageLoader;

import okhttp3.OkHttpClient;

public final class ClodflixApplication extends Application {
    public static final int defaultValue = 0;

    // Rescales the display density so layouts are sized for a 960-pixel-wide screen.
    public final void adjustDensity() {
        Configuration configuration = this.getResources().getConfiguration();
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int originalDensityDpi = displayMetrics.densityDpi;
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        StringBuilder message = (new StringBuilder()).append("Original Density: ").append(displayMetrics.density).append(" (");
        Log.d("ClodflixApp", message.append(originalDensityDpi).append(" DPI)").toString());
        Log.d("ClodflixApp", "Screen size: " + widthPixels + "x" + heightPixels);
        // For example, a 1920-pixel width gives density 2.0 and 320 DPI, while 1280 gives about
        // 1.333 and 213 DPI, because the cast truncates.
        float density = (float)widthPixels / 960.0F;
        int targetDensityDpi = (int)((float)160 * density);
        Log.d("ClodflixApp", "Calculated target: " + targetDensityDpi + " DPI (density: " + density + ")");
        String resolutionProfile;
        // The profile is only logged: 1920 and up is Full HD, 1280 to 1919 is HD, and anything
        // narrower is SD.
        if (widthPixels >= 1920) {
            resolutionProfile = "Full HD (1080p)";
        } else {
            resolutionProfile = "SD";
            if (widthPixels >= 1280) {
                resolutionProfile = "HD (720p)";
            }
        }

        Log.d("ClodflixApp", "Resolution profile: " + resolutionProfile);
        // Configuration and metrics both get the new values. Setting scaledDensity equal to
        // density makes sp scale like dp, without the user's font scale.
        configuration.densityDpi = targetDensityDpi;
        displayMetrics.densityDpi = targetDensityDpi;
        displayMetrics.density = density;
        displayMetrics.scaledDensity = density;
        this.getResources().updateConfiguration(configuration, displayMetrics);
        Log.d("ClodflixApp", "✅ Density adjusted from " + originalDensityDpi + " to " + targetDensityDpi + " DPI");
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.adjustDensity();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("ClodflixApp", "ClodflixApplication started");
        Context previousContext = RetrofitProvider.appContext;
        // Stores the application context in a static field, so it outlives any activity.
        RetrofitProvider.appContext = this.getApplicationContext();
        ImageLoader.Builder builder = new ImageLoader.Builder(this);
        builder.okHttpClient((OkHttpClient) RetrofitProvider.okHttpClientHolder.getValue());
        // The same factory class, told apart by its second argument, supplies the memory cache and
        // then the disk cache.
        ImageLoaderFactory primaryFactory = new ImageLoaderFactory(this, 0);
        builder.memoryCache(primaryFactory);
        ImageLoaderFactory secondaryFactory = new ImageLoaderFactory(this, 1);
        builder.diskCache(secondaryFactory);
        // Installs this loader as Coil's process-wide singleton for later image requests.
        Coil.setImageLoader(builder.build());
        this.adjustDensity();
    }
}
