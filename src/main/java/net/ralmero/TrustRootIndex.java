package net.ralmero;

import java.security.cert.X509Certificate;

/** Looks up the trusted CA certificate that signed a certificate. */
public interface TrustRootIndex {
    /** Returns the trusted CA certificate that signed {@code cert}, or null if none did. */
    X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
