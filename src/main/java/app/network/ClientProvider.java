package app.network;

import B2.N_2;
import B2.U_2;
import B2.V_2;
import B2.y_2;

import N1.i_2;
import N1.j_2;

import X1.a_2;

import Y1.h_2;

import android.content.Context;
import android.util.Log;

import eu.welvofen.clodflix.R;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import m2.o_2;
import m2.t_2;
import m2.u_2;

import u2.n_2;

/**
 * Inizializzatori dei singleton condivisi del layer rete:
 * 0 = client HTTP, 1 = istanza Retrofit, altrimenti il servizio API.
 */
public final class ClientProvider implements a_2 {
    /**
     * Selects what a() builds: 0 the HTTP client, 1 the Retrofit instance, anything else the
     * ApiService proxy.
     */
    public final int kind;
    public ClientProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                t_2 clientBuilder = new t_2();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                h_2.e(timeUnit, "unit");
                // Two builder timeouts are set to 30 seconds each.
                clientBuilder.u = n2.b_2.b(30L);
                h_2.e(timeUnit, "unit");
                clientBuilder.v = n2.b_2.b(30L);
                // Every request goes through the 401 logout interceptor.
                clientBuilder.c.add(RetrofitProvider.authInterceptor);
                Context context = RetrofitProvider.appContext;
                // Without a context the raw certificate resources cannot be read, so the client
                // keeps the default TLS setup.
                if (context == null) {
                    Log.e("RetrofitClient", "okHttpClient creato prima di init(): niente root ISRG incluse");
                } else {
                    X509TrustManager system = null;
                    try {
                        // A null keystore gives the system default trust store. On failure this
                        // stays null and only the bundled roots can be used.
                        system = RetrofitProvider.getSystemTrustManager(null);
                    } catch (Exception e) {
                        Log.e("RetrofitClient", "Trust store di sistema non disponibile", e);
                    }
                    // Keystore con i root ISRG inclusi nelle risorse raw dell'app
                    X509TrustManager isrg = null;
                    try {
                        CertificateFactory instance = CertificateFactory.getInstance("X.509");
                        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                        keyStore.load(null, null);
                        // Certificates are stored under aliases by position: "isrg_0" for x1,
                        // "isrg_1" for x2. The idx < 0 branch is reached only on int overflow.
                        Iterator it = j_2.O(new Integer[]{R.raw.isrg_root_x1, R.raw.isrg_root_x2}).iterator();
                        int idx = 0;
                        while (it.hasNext()) {
                            int raw = ((Number) it.next()).intValue();
                            int idx2 = idx + 1;
                            if (idx < 0) {
                                j_2.Q();
                                throw null;
                            }
                            InputStream res = context.getResources().openRawResource(raw);
                            try {
                                keyStore.setCertificateEntry("isrg_" + idx, instance.generateCertificate(res));
                            } catch (Throwable t) {
                                u2.d_2.e(res, t);
                                throw t;
                            }
                            u2.d_2.e(res, null);
                            idx = idx2;
                        }
                        // A failure on either certificate skips this line, so the bundled roots
                        // are dropped entirely rather than loaded partially.
                        isrg = RetrofitProvider.getSystemTrustManager(keyStore);
                    } catch (Exception e2) {
                        Log.e("RetrofitClient", "Impossibile caricare i root ISRG inclusi nell'app", e2);
                    }
                    ArrayList managers = N1.h_2.W(new X509TrustManager[]{system, isrg});
                    int size = managers.size();
                    // With zero managers no TLS override is applied. One manager is used directly.
                    // Two are wrapped so that either one may accept the server chain.
                    X509TrustManager compositeTrustManager = size != 0 ? size != 1 ? new CompositeTrustManager(managers) : (X509TrustManager) i_2.X(managers) : null;
                    if (compositeTrustManager != null) {
                        // If this block fails, the builder keeps its default socket factory and
                        // trust manager.
                        try {
                            SSLContext instanceTLS = SSLContext.getInstance("TLS");
                            instanceTLS.init(null, new TrustManager[]{compositeTrustManager}, new SecureRandom());
                            SSLSocketFactory sSLSocketFactory = instanceTLS.getSocketFactory();
                            h_2.d(sSLSocketFactory, "getSocketFactory(...)");
                            if (sSLSocketFactory.equals(clientBuilder.n)) {
                                compositeTrustManager.equals(clientBuilder.o);
                            }
                            // The socket factory and trust manager are replaced together so that
                            // they always come from the same composite.
                            clientBuilder.n = sSLSocketFactory;
                            clientBuilder.t = n_2.a.b(compositeTrustManager);
                            clientBuilder.o = compositeTrustManager;
                        } catch (Exception e3) {
                            Log.e("RetrofitClient", "Configurazione SSL fallita, uso quella di sistema", e3);
                        }
                    }
                }
                // The client is built even when every TLS customization above failed.
                return new u_2(clientBuilder);
            case 1:
                N_2 platform = N_2.c;
                ArrayList converterFactories = new ArrayList<>();
                ArrayList callAdapterFactories = new ArrayList<>();
                m2.n_2 impl = new m2.n_2();
                impl.c(null, "https://media.example/wp-json/catalog/v1/");
                o_2 baseUrl = impl.a();
                ArrayList list = baseUrl.f;
                // The last path segment must be empty, meaning the URL ends in "/". Otherwise this
                // throws.
                if (!"".equals(list.get(list.size() - 1))) {
                    throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
                }
                // This forces the HTTP client holder first, so kind 0 always runs before kind 1
                // finishes.
                u_2 httpClient = (u_2) RetrofitProvider.okHttpClientHolder.getValue();
                Objects.requireNonNull(httpClient, "client == null");
                u_2 builder = httpClient;
                converterFactories.add(new C2.a_2(new z1.j_2()));
                Executor executor = platform.a();
                ArrayList arrayList = new ArrayList(callAdapterFactories);
                B2.n_2 executorCallbackAdapter = new B2.n_2(executor);
                // The executor callback adapter is always added. The extra adapter comes before it
                // only when platform.a is set.
                arrayList.addAll(platform.a ? Arrays.asList(B2.i_2.a, executorCallbackAdapter) : Collections.singletonList(executorCallbackAdapter));
                ArrayList arrayList2 = new ArrayList(converterFactories.size() + 1 + (platform.a ? 1 : 0));
                B2.b_2 builtInConverters = new B2.b_2();
                builtInConverters.a = true;
                // Order matters because earlier converter factories are tried first: built-in
                // converters, then the JSON converter, then platform extras.
                arrayList2.add(builtInConverters);
                arrayList2.addAll(converterFactories);
                arrayList2.addAll(platform.a ? Collections.singletonList(y_2.a) : Collections.emptyList());
                return new V_2(builder, baseUrl, Collections.unmodifiableList(arrayList2), Collections.unmodifiableList(arrayList));
            default:
                Object value = RetrofitProvider.retrofitHolder.getValue();
                h_2.d(value, "getValue(...)");
                V_2 retrofit = (V_2) value;
                // ApiService and every superinterface must be interfaces without type parameters.
                // The queue walks the whole hierarchy breadth-first.
                if (!ApiService.class.isInterface()) {
                    throw new IllegalArgumentException("API declarations must be interfaces.");
                }
                ArrayDeque arrayDeque = new ArrayDeque(1);
                arrayDeque.add(ApiService.class);
                while (!arrayDeque.isEmpty()) {
                    Class cls = (Class) arrayDeque.removeFirst();
                    if (cls.getTypeParameters().length != 0) {
                        StringBuilder sb = new StringBuilder("Type parameters are unsupported on ");
                        sb.append(cls.getName());
                        if (cls != ApiService.class) {
                            sb.append(" which is an interface of ");
                            sb.append(ApiService.class.getName());
                        }
                        throw new IllegalArgumentException(sb.toString());
                    }
                    Collections.addAll(arrayDeque, cls.getInterfaces());
                }
                // Every ApiService method call is dispatched to a U_2 bound to the shared Retrofit
                // instance.
                return Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class}, new U_2(retrofit));
        }
    }
}
