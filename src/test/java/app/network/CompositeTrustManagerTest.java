/*
 * Checks CompositeTrustManager's server-chain rule with stub managers that either accept
 * everything or throw a given exception. One accepting manager is enough. When both managers
 * reject, the exception thrown is the second manager's own instance. An empty manager list fails
 * with the composite's own message. The chains passed are empty arrays, since the stubs never look
 * at them.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

import org.junit.Test;

public class CompositeTrustManagerTest {
    /** Accepts every chain, or rejects every chain with its own exception. */
    private static X509TrustManager manager(CertificateException rejection) {
        return new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {}
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (rejection != null) throw rejection;
            }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        };
    }

    @Test
    public void serverChainIsTrustedWhenAnyManagerAcceptsIt() throws Exception {
        CertificateException first = new CertificateException("first");
        CertificateException second = new CertificateException("second");
        // manager(first) rejects and manager(null) accepts, so this call must return without
        // throwing.
        new CompositeTrustManager(new ArrayList<>(Arrays.asList(manager(first), manager(null))))
                .checkServerTrusted(new X509Certificate[0], "RSA");
        try {
            new CompositeTrustManager(new ArrayList<>(Arrays.asList(manager(first), manager(second))))
                    .checkServerTrusted(new X509Certificate[0], "RSA");
            fail();
        } catch (CertificateException e) {
            // assertSame, not a message match: the exact object thrown by the second stub must
            // come through.
            assertSame(second, e);
        }
        try {
            new CompositeTrustManager(new ArrayList<>()).checkServerTrusted(new X509Certificate[0], "RSA");
            fail();
        } catch (CertificateException e) {
            // With no managers nothing can accept the chain, so the composite throws an exception
            // of its own.
            assertEquals("Nessuna trust anchor disponibile", e.getMessage());
        }
    }
}
