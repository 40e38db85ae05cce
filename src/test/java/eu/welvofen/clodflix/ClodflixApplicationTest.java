/*
 * Checks what application start-up leaves behind on a 1920dp-wide mdpi screen. Display metrics are
 * rescaled so the width spans 960 units. A shared OkHttp client is built with 30 s timeouts, the
 * auth interceptor and a two-part trust manager, and a Coil image loader caches to disk.
 */
package eu.welvofen.clodflix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;

import app.network.CompositeTrustManager;
import app.network.RetrofitProvider;

import coil.Coil;
import coil.ImageLoader;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class ClodflixApplicationTest {
    @Test
    public void startSetsDensityHttpClientAndImageLoader() {
        ClodflixApplication app = (ClodflixApplication) RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // 960 pixels span the width: 1920 px gives density 2 and 320 dpi.
        assertEquals(2.0f, metrics.density, 0.001f);
        assertEquals(320, metrics.densityDpi);
        // scaledDensity equals density, so text size follows the same factor of 2 as the layout.
        assertEquals(2.0f, metrics.scaledDensity, 0.001f);

        OkHttpClient client = (OkHttpClient) RetrofitProvider.okHttpClientHolder.getValue();
        // Both timeouts are 30 000 ms, that is 30 seconds.
        assertEquals(30_000, client.connectTimeoutMillis());
        assertEquals(30_000, client.readTimeoutMillis());
        assertTrue(client.interceptors().contains(RetrofitProvider.authInterceptor));
        // The system store and the bundled ISRG roots, both loaded, are combined.
        assertTrue(client.x509TrustManager() instanceof CompositeTrustManager);
        assertEquals(2, ((CompositeTrustManager) client.x509TrustManager()).trustManagers.size());

        ImageLoader loader = Coil.imageLoader(app);
        // Building the image loader leaves the holder returning the very same client instance.
        assertSame(client, RetrofitProvider.okHttpClientHolder.getValue());
        // The disk cache directory's path must end in image_cache.
        assertTrue(loader.getDiskCache().getDirectory().toString().endsWith("image_cache"));
    }
}
