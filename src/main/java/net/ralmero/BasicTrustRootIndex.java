/*
 * Groups the given CA certificates by subject name. A lookup then tries only the CAs whose subject
 * equals a certificate's issuer, and returns the first whose public key verifies the certificate's
 * signature.
 */
package net.ralmero;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/** The {@link TrustRootIndex} over a fixed set of CA certificates, keyed by subject. */
final class BasicTrustRootIndex implements TrustRootIndex {
    private final Map<X500Principal, List<X509Certificate>> subjectToCaCerts = new HashMap<>();

    BasicTrustRootIndex(X509Certificate... caCerts) {
        for (X509Certificate caCert : caCerts) {
            // Several CAs may share one subject, so each subject keeps a list.
            subjectToCaCerts.computeIfAbsent(caCert.getSubjectX500Principal(), k -> new ArrayList<>()).add(caCert);
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        List<X509Certificate> subjectCaCerts = subjectToCaCerts.get(cert.getIssuerX500Principal());
        if (subjectCaCerts == null) return null;
        for (X509Certificate caCert : subjectCaCerts) {
            try {
                // verify throws for a wrong key, so a failed check just moves on to the next
                // candidate.
                cert.verify(caCert.getPublicKey());
                return caCert;
            } catch (GeneralSecurityException ignored) {
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        // Equal when both hold the same certificates under the same subjects.
        return other instanceof BasicTrustRootIndex
                && ((BasicTrustRootIndex) other).subjectToCaCerts.equals(subjectToCaCerts);
    }

    @Override
    public int hashCode() {
        return subjectToCaCerts.hashCode();
    }
}
