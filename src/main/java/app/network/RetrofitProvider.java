package app.network;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each holder runs its ClientProvider on getValue. The API service pulls the Retrofit instance,
 * which pulls the HTTP client.
 */
public abstract class RetrofitProvider {
    public static final UnauthorizedInterceptor authInterceptor = new UnauthorizedInterceptor();

    /** Contesto usato per il redirect al login e per leggere i root ISRG inclusi nell'app. */
    public static Context appContext;

    public static final Lazy okHttpClientHolder = LazyKt.lazy(new ClientProvider(0));

    public static final Lazy retrofitHolder = LazyKt.lazy(new ClientProvider(1));

    public static final Lazy apiServiceHolder = LazyKt.lazy(new ClientProvider(2));

    /**
     * The setting clodflix.server (a base URL such as http://127.0.0.1:8080, a system property)
     * takes the place of the scheme and host of the app's three servers; unset, their own URLs
     * stand.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("clodflix.server");
        return server == null ? url : server + url.substring(url.indexOf('/', "https://".length()));
    }

    public static ApiService getApiService() {
        Object value = apiServiceHolder.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (ApiService) value;
    }

    /**
     * Trust manager di sistema (store = null) oppure del keystore dato.
     */
    public static X509TrustManager getSystemTrustManager(KeyStore keyStore) throws GeneralSecurityException {
        // A null keystore uses the platform default trust store. Otherwise only the certificates
        // in the given keystore are trusted.
        TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        instance.init((KeyStore) keyStore);
        TrustManager[] trustManagers = instance.getTrustManagers();
        Intrinsics.checkNotNullExpressionValue(trustManagers, "getTrustManagers(...)");
        ArrayList arrayList = new ArrayList<>();
        for (TrustManager trustManager : trustManagers) {
            // Trust managers that are not X509TrustManager are ignored.
            if (trustManager instanceof X509TrustManager) {
                arrayList.add((X509TrustManager) trustManager);
            }
        }
        return (X509TrustManager) CollectionsKt.firstOrNull(arrayList);
    }
}
