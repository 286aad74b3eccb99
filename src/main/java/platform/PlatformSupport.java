/*
 * A singleton platform hook that builds a CertificateCleaner from every CA certificate a trust
 * manager accepts.
 */
package platform;

import javax.net.ssl.X509TrustManager;

import net.ralmero.CertificateCleaner;

/** What the host platform offers; here the plain JVM/Android one. */
public class PlatformSupport {
    private static final PlatformSupport PLATFORM = new PlatformSupport();

    public static PlatformSupport get() {
        return PLATFORM;
    }

    /** A cleaner that builds chains to the CA certificates {@code trustManager} accepts. */
    public CertificateCleaner buildCertificateCleaner(X509TrustManager trustManager) {
        // The accepted issuers are read once, when the cleaner is built.
        return CertificateCleaner.fromCertificates(trustManager.getAcceptedIssuers());
    }
}
