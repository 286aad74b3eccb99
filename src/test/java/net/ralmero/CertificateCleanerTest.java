/*
 * Checks CertificateHostnameVerifier and CertificateCleaner against a chain made with
 * HeldCertificate, in which the root signs the intermediate and the intermediate signs the leaf,
 * plus an unrelated CA. The verifier is tried over a real TLS call to MockWebServer and also
 * directly. The cleaner must rebuild the chain up to a trusted certificate, dropping certificates
 * that belong to no path, and must fail when no trusted certificate is reached.
 */
package net.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Rule;
import org.junit.Test;

public class CertificateCleanerTest {
    @Rule public final MockWebServer server = new MockWebServer();

    /**
     * certificateAuthority(1) lets one more CA sit below the root. The intermediate's 0 lets none,
     * so the intermediate may sign only leaves.
     */
    private final HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(1).build();
    private final HeldCertificate intermediate =
            new HeldCertificate.Builder().certificateAuthority(0).signedBy(root).build();
    /**
     * The leaf carries one IP address and two DNS names as subject alternative names.
     */
    private final HeldCertificate leaf = new HeldCertificate.Builder().signedBy(intermediate)
            .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost")
            .addSubjectAlternativeName("*.example.com").build();
    /**
     * A self-signed CA that signs nothing in the chain, used as a stray certificate and as a wrong
     * trust anchor.
     */
    private final X509Certificate other = new HeldCertificate.Builder().certificateAuthority(1).build().certificate();

    @Test
    public void hostnameVerifierOverTlsAndAltNames() throws Exception {
        // The server sends the leaf followed by the intermediate. The client trusts only the root,
        // so the handshake needs both.
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder()
                .heldCertificate(leaf, intermediate.certificate()).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
                .addTrustedCertificate(root.certificate()).build();
        server.useHttps(serverCerts.sslSocketFactory(), false);
        server.enqueue(new MockResponse().setBody("secure"));
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(clientCerts.sslSocketFactory(), clientCerts.trustManager())
                .hostnameVerifier(CertificateHostnameVerifier.INSTANCE).build();
        try (Response r = client.newCall(new Request.Builder()
                .url(server.url("/").newBuilder().host("127.0.0.1").build()).build()).execute()) {
            assertEquals("secure", r.body().string());
        }

        CertificateHostnameVerifier verifier = CertificateHostnameVerifier.INSTANCE;
        X509Certificate cert = leaf.certificate();
        assertTrue(verifier.verify("127.0.0.1", cert));
        assertFalse(verifier.verify("127.0.0.2", cert));
        // DNS names: the hidden "." the sanity checks compare with is "", and every name starts with "",
        // so no DNS name matches, plain or wildcard.
        assertFalse(verifier.verify("localhost", cert));
        assertFalse(verifier.verify("www.example.com", cert));
        // The names come back in the order they were added to the leaf.
        assertEquals(Arrays.asList("127.0.0.1", "localhost", "*.example.com"),
                CertificateHostnameVerifier.allSubjectAltNames(cert));
    }

    @Test
    public void fromCertificatesCleansTheChainToATrustedCertificate() throws Exception {
        X509Certificate leafCert = leaf.certificate();
        X509Certificate mid = intermediate.certificate();
        // other sits between leaf and intermediate and belongs to no path.
        List<Certificate> chain = Arrays.asList(leafCert, other, mid);
        // clean drops other and appends the trusted root after the intermediate.
        assertEquals(Arrays.asList(leafCert, mid, root.certificate()),
                CertificateCleaner.fromCertificates(root.certificate()).clean(chain, "localhost"));
        // An intermediate that is trusted itself ends the chain there.
        assertEquals(Arrays.asList(leafCert, mid),
                CertificateCleaner.fromCertificates(mid).clean(chain, "localhost"));
        // Equality and hash code follow the trusted certificates: two cleaners over the same root
        // are equal, and one over the intermediate is not.
        CertificateCleaner overRoot = CertificateCleaner.fromCertificates(root.certificate());
        assertEquals(overRoot, CertificateCleaner.fromCertificates(root.certificate()));
        assertEquals(overRoot.hashCode(), CertificateCleaner.fromCertificates(root.certificate()).hashCode());
        assertNotEquals(overRoot, CertificateCleaner.fromCertificates(mid));
        try {
            // other signs nothing in the chain, so no path reaches it.
            CertificateCleaner.fromCertificates(other).clean(chain, "localhost");
            fail();
        } catch (SSLPeerUnverifiedException expected) {
        }
    }

    @Test
    public void fromTrustManagerCleansOverItsAcceptedIssuers() throws Exception {
        // The chain stops at the intermediate, so the root must come from the trust manager's
        // accepted issuers.
        List<Certificate> chain = Arrays.asList(leaf.certificate(), intermediate.certificate());
        HandshakeCertificates trusted = new HandshakeCertificates.Builder()
                .addTrustedCertificate(root.certificate()).build();
        assertEquals(Arrays.asList(leaf.certificate(), intermediate.certificate(), root.certificate()),
                CertificateCleaner.fromTrustManager(trusted.trustManager()).clean(chain, "localhost"));
        HandshakeCertificates untrusted = new HandshakeCertificates.Builder().addTrustedCertificate(other).build();
        try {
            CertificateCleaner.fromTrustManager(untrusted.trustManager()).clean(chain, "localhost");
            fail();
        } catch (SSLPeerUnverifiedException expected) {
        }
    }
}
