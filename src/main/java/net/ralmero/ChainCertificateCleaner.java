package net.ralmero;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import util.StringDecoder;

/**
 * A certificate cleaner that understands how to construct a cleaned chain into a trusted certificate.
 */
public final class ChainCertificateCleaner extends CertificateCleaner {
    private static final int MAX_SIGNATURE_CHAIN_DEPTH = 9;
    private final TrustRootIndex trustRootIndex;

    public ChainCertificateCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    /**
     * Returns a cleaned chain for {@code chain}, with {@code chain[0]} at the head. Each certificate is signed by
     * the certificate that follows. Throws if no trusted certificate can be reached.
     */
    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;
        chain:
        for (int i = 0; i < MAX_SIGNATURE_CHAIN_DEPTH; i++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            // If this cert has been signed by a trusted cert, use that. Add the trusted certificate to the end of the
            // chain unless it's the only certificate in the chain.
            X509Certificate trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                if (verifySignedBy(trustedCert, trustedCert)) {
                    return result; // The self-signed cert is a root CA. We're done.
                }
                foundTrustedCertificate = true;
                continue;
            }
            // Search for a certificate in the chain that signed this one.
            for (Iterator<Certificate> iterator = queue.iterator(); iterator.hasNext(); ) {
                X509Certificate signingCert = (X509Certificate) iterator.next();
                if (verifySignedBy(toVerify, signingCert)) {
                    iterator.remove();
                    // Save the signing certificate and use it to verify the current certificate.
                    result.add(signingCert);
                    continue chain;
                }
            }
            // No signing certificate was found.
            if (!foundTrustedCertificate) {
                throw new SSLPeerUnverifiedException(StringDecoder.decode(new byte[]{}, "") + toVerify);
            } else {
                return result;
            }
        }
        throw new SSLPeerUnverifiedException(StringDecoder.decode(new byte[]{}, "") + result);
    }

    /**
     * Returns true if {@code toVerify} is signed by {@code signingCert}.
     */
    private boolean verifySignedBy(X509Certificate toVerify, X509Certificate signingCert) {
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) return false;
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException verifyFailed) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return trustRootIndex.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        return other instanceof ChainCertificateCleaner
                && ((ChainCertificateCleaner) other).trustRootIndex.equals(trustRootIndex);
    }
}
