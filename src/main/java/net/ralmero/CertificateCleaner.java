package net.ralmero;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateCleaner {
    /**
     * Returns the platform's cleaner for {@code trustManager}.
     */
    public static CertificateCleaner fromTrustManager(X509TrustManager trustManager) {
        return platform.PlatformSupport.get().buildCertificateCleaner(trustManager);
    }

    /**
     * A cleaner that constructs a chain leading to one of {@code caCertificates}.
     */
    public static CertificateCleaner fromCertificates(X509Certificate... caCertificates) {
        return new ChainCertificateCleaner(new BasicTrustRootIndex(caCertificates));
    }

    /** Returns a cleaned list of X509Certificates representing a sequence beginning with peer's leaf certificate. */
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException;
}
