/*
 * Lazy factory for the network layer's three shared objects, chosen by kind: the HTTP client, the
 * Retrofit instance built on it, and the ApiService proxy built on that. Each Lazy holder in
 * RetrofitProvider wraps one of these, so the first request for the API service pulls in the
 * Retrofit instance, which pulls in the client. The client reads RetrofitProvider.appContext, so
 * that field must be set before the client holder is first read; otherwise the client keeps the
 * platform's default TLS setup and has no bundled roots.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import eu.welvofen.clodflix.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Inizializzatori dei singleton condivisi del layer rete:
 * 0 = client HTTP, 1 = istanza Retrofit, altrimenti il servizio API.
 */
public final class ClientProvider implements Function0<Object> {
    /**
     * Selects what invoke() builds: 0 the HTTP client, 1 the Retrofit instance, anything else the
     * ApiService proxy.
     */
    public final int kind;
    public ClientProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                // Both timeouts are 30 seconds, and the shared interceptor sees every response so
                // a 401 can trigger the logout path.
                clientBuilder.connectTimeout(30L, timeUnit);
                clientBuilder.readTimeout(30L, timeUnit);
                clientBuilder.addInterceptor(RetrofitProvider.authInterceptor);
                Context context = RetrofitProvider.appContext;
                if (context == null) {
                    Log.e("RetrofitClient", "okHttpClient creato prima di init(): niente root ISRG incluse");
                } else {
                    // The two trust sources are built independently and each failure is only
                    // logged, so a broken bundled resource still leaves the system store usable,
                    // and the reverse.
                    X509TrustManager system = null;
                    try {
                        system = RetrofitProvider.getSystemTrustManager(null);
                    } catch (Exception e) {
                        Log.e("RetrofitClient", "Trust store di sistema non disponibile", e);
                    }
                    // Keystore con i root ISRG inclusi nelle risorse raw dell'app
                    X509TrustManager isrg = null;
                    try {
                        CertificateFactory instance = CertificateFactory.getInstance("X.509");
                        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                        // Loading with null creates an empty in-memory keystore that holds only
                        // the certificates added below.
                        keyStore.load(null, null);
                        Iterator it = CollectionsKt.listOf(new Integer[]{R.raw.isrg_root_x1, R.raw.isrg_root_x2}).iterator();
                        int idx = 0;
                        while (it.hasNext()) {
                            int raw = ((Number) it.next()).intValue();
                            int idx2 = idx + 1;
                            // This negative-index check matters only if the counter overflows,
                            // which a two-entry list cannot reach.
                            if (idx < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            InputStream res = context.getResources().openRawResource(raw);
                            try {
                                // Aliases come from list position, giving isrg_0 and isrg_1. On a
                                // parse failure the stream is closed with the error attached and
                                // the error rethrown, which lands in the outer catch and leaves
                                // isrg null.
                                keyStore.setCertificateEntry("isrg_" + idx, instance.generateCertificate(res));
                            } catch (Throwable t) {
                                CloseableKt.closeFinally(res, t);
                                throw t;
                            }
                            CloseableKt.closeFinally(res, null);
                            idx = idx2;
                        }
                        // A factory initialised with this custom keystore trusts only the bundled
                        // roots, not the system ones.
                        isrg = RetrofitProvider.getSystemTrustManager(keyStore);
                    } catch (Exception e2) {
                        Log.e("RetrofitClient", "Impossibile caricare i root ISRG inclusi nell'app", e2);
                    }
                    ArrayList managers = new ArrayList(ArraysKt.filterNotNull(new X509TrustManager[]{system, isrg}));
                    int size = managers.size();
                    // Zero managers leave the TLS setup untouched, one is used directly, and two
                    // are wrapped so that a server chain passes if either store accepts it.
                    X509TrustManager compositeTrustManager = size != 0 ? size != 1 ? new CompositeTrustManager(managers) : (X509TrustManager) CollectionsKt.first(managers) : null;
                    if (compositeTrustManager != null) {
                        try {
                            SSLContext instanceTLS = SSLContext.getInstance("TLS");
                            instanceTLS.init(null, new TrustManager[]{compositeTrustManager}, new SecureRandom());
                            SSLSocketFactory sSLSocketFactory = instanceTLS.getSocketFactory();
                            Intrinsics.checkNotNullExpressionValue(sSLSocketFactory, "getSocketFactory(...)");
                            // If any step in this block throws, this call is skipped and the
                            // builder keeps its default socket factory.
                            clientBuilder.sslSocketFactory(sSLSocketFactory, compositeTrustManager);
                        } catch (Exception e3) {
                            Log.e("RetrofitClient", "Configurazione SSL fallita, uso quella di sistema", e3);
                        }
                    }
                }
                return clientBuilder.build();
            case 1:
                // This forces the HTTP client holder first, so kind 0 always runs before kind 1
                // finishes. The base URL must end in "/".
                return new Retrofit.Builder().baseUrl(RetrofitProvider.serverUrl("https://media.example/wp-json/catalog/v1/"))
                        .client((OkHttpClient) RetrofitProvider.okHttpClientHolder.getValue())
                        .addConverterFactory(GsonConverterFactory.create()).build();
            default:
                // Reading retrofitHolder builds the Retrofit instance on first use, and through it
                // the HTTP client.
                Object value = RetrofitProvider.retrofitHolder.getValue();
                Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
                // Every ApiService method call is dispatched by Retrofit's proxy, bound to the shared
                // Retrofit instance.
                return ((Retrofit) value).create(ApiService.class);
        }
    }
}
