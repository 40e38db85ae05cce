package app.network;

import M1.h_2;

import N1.i_2;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Each holder runs its ClientProvider on getValue. The API service pulls the Retrofit instance,
 * which pulls the HTTP client.
 */
public abstract class RetrofitProvider {
    public static final UnauthorizedInterceptor authInterceptor = new UnauthorizedInterceptor();

    /** Contesto usato per il redirect al login e per leggere i root ISRG inclusi nell'app. */
    public static Context appContext;

    public static final h_2 okHttpClientHolder = new h_2(new ClientProvider(0));

    public static final h_2 retrofitHolder = new h_2(new ClientProvider(1));

    public static final h_2 apiServiceHolder = new h_2(new ClientProvider(2));

    public static ApiService getApiService() {
        Object value = apiServiceHolder.getValue();
        Y1.h_2.d(value, "getValue(...)");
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
        Y1.h_2.d(trustManagers, "getTrustManagers(...)");
        ArrayList arrayList = new ArrayList<>();
        for (TrustManager trustManager : trustManagers) {
            // Trust managers that are not X509TrustManager are ignored.
            if (trustManager instanceof X509TrustManager) {
                arrayList.add((X509TrustManager) trustManager);
            }
        }
        return (X509TrustManager) i_2.Y(arrayList);
    }
}
