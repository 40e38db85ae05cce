/*
 * X509TrustManager that merges a list of trust managers. A server chain is accepted if any one of
 * them accepts it, client chains are checked by the first manager alone, and the accepted issuers
 * are the union of all their lists, in list order.
 */
package app.network;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.X509TrustManager;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CompositeTrustManager implements X509TrustManager {
    public final ArrayList trustManagers;
    public CompositeTrustManager(ArrayList arrayList) {
        this.trustManagers = arrayList;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        X509TrustManager x509TrustManager = (X509TrustManager) CollectionsKt.firstOrNull(this.trustManagers);
        if (x509TrustManager != null) {
            x509TrustManager.checkClientTrusted(x509CertificateArr, str);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        CertificateException certificateException = null;
        // Managers are tried in list order and the first success returns at once. Each failure
        // overwrites the saved exception, so only the last one is rethrown.
        for (Object trustManager : this.trustManagers) {
            X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
            try {
                x509TrustManager.checkServerTrusted(x509CertificateArr, str);
                return;
            } catch (CertificateException e) {
                certificateException = e;
            }
        }
        // With the list [system, bundled], if both reject the chain, the bundled manager's
        // exception is thrown. With an empty list, the generic exception is thrown instead.
        throw certificateException == null ? new CertificateException("Nessuna trust anchor disponibile") : certificateException;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        ArrayList arrayList = new ArrayList();
        for (Object trustManager : this.trustManagers) {
            X509Certificate[] acceptedIssuers2 = ((X509TrustManager) trustManager).getAcceptedIssuers();
            Intrinsics.checkNotNullExpressionValue(acceptedIssuers2, "getAcceptedIssuers(...)");
            CollectionsKt.addAll(arrayList, ArraysKt.asList(acceptedIssuers2));
        }
        return (X509Certificate[]) arrayList.toArray(new X509Certificate[0]);
    }
}
