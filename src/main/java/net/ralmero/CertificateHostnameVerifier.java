/*
 * Decides whether a server certificate covers the host a connection was made to, matching only the
 * certificate's subject alternative names. For a session the leaf certificate is taken, then
 * util.AddressUtil.verifyAsIpAddress picks the path. IP hosts must equal an iPAddress entry,
 * ignoring case. Other hosts are lowercased and checked against each dNSName entry with
 * verifyHostname, which allows one leading wildcard label. The class holds no state, so the single
 * INSTANCE is shared by all callers.
 */
package net.ralmero;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import util.StringDecoder;

/**
 * Verify that an SSL certificate matches a hostname.
 *
 * <p>Subject alternative names of type {@code 7} are matched against IP addresses, those of type {@code 2} against
 * hostnames.
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {
    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

    /**
     * Tag numbers of the X.509 GeneralName choices that getSubjectAlternativeNames reports: 7 is
     * iPAddress and 2 is dNSName.
     */
    private static final int IP_ADDRESS_TYPE = 7;
    private static final int DNS_NAME_TYPE = 2;

    private CertificateHostnameVerifier() {
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();
            // Index 0 is the peer's own certificate. SSLPeerUnverifiedException extends
            // SSLException, so a peer without verified certificates yields false rather than an
            // exception.
            return verify(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verify(String host, X509Certificate certificate) {
        return util.AddressUtil.verifyAsIpAddress(host)
                ? verifyIpAddress(host, certificate)
                : verifyDnsName(host, certificate);
    }

    private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        for (String altName : getSubjectAltNames(certificate, IP_ADDRESS_TYPE)) {
            // Only exact matches count, with no wildcards. Ignoring case lets hex digits in IPv6
            // text differ in case.
            if (ipAddress.equalsIgnoreCase(altName)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyDnsName(String hostname, X509Certificate certificate) {
        // Locale.US keeps the lowercasing independent of the device locale, since verifyHostname
        // expects a lowercase hostname.
        hostname = hostname.toLowerCase(Locale.US);
        for (String altName : getSubjectAltNames(certificate, DNS_NAME_TYPE)) {
            if (verifyHostname(hostname, altName)) {
                return true;
            }
        }
        return false;
    }

    /** Returns the IP address and DNS subject alternative names of {@code certificate}. */
    public static List<String> allSubjectAltNames(X509Certificate certificate) {
        List<String> altIpAddresses = getSubjectAltNames(certificate, IP_ADDRESS_TYPE);
        List<String> altDnsNames = getSubjectAltNames(certificate, DNS_NAME_TYPE);
        List<String> result = new ArrayList<>(altIpAddresses.size() + altDnsNames.size());
        result.addAll(altIpAddresses);
        result.addAll(altDnsNames);
        return result;
    }

    /**
     * Each entry from getSubjectAlternativeNames is a list of a type tag and a value. Entries that
     * are short or null, of another type, or with a null value are skipped. A certificate with no
     * SAN extension, or one that fails to parse, gives an empty list.
     */
    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (Object subjectAltName : subjectAltNames) {
                List<?> entry = (List<?>) subjectAltName;
                if (entry == null || entry.size() < 2)
                    continue;
                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null)
                    continue;
                if (altNameType == type) {
                    String altName = (String) entry.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns true if {@code hostname} matches the domain name {@code pattern}.
     *
     * @param hostname the lowercase hostname to match.
     * @param pattern  the domain name pattern from certificate to match.
     * @return true if the hostname is included in the pattern
     */
    public boolean verifyHostname(String hostname, String pattern) {
        // Basic sanity checks
        if ((hostname == null) || (hostname.length() == 0) ||
                (hostname.startsWith(StringDecoder.decode(new byte[]{}, ""))) ||
                hostname.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            return false;
        }
        if ((pattern == null) || (pattern.length() == 0) ||
                (pattern.startsWith(StringDecoder.decode(new byte[]{}, ""))) ||
                pattern.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            return false;
        }
        if (!hostname.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            hostname += "";
        }
        if (!pattern.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            pattern += "";
        }
        // Only the pattern is lowercased here. The hostname relies on the caller, as verifyDnsName
        // provides.
        pattern = pattern.toLowerCase(Locale.US);
        // Hostname matches pattern?
        if (!pattern.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return hostname.equals(pattern);
        }
        // indexOf from 1 rejects any '*' after the first character, so a pattern such as *.a*.com
        // returns false.
        if (!pattern.startsWith(StringDecoder.decode(new byte[]{}, "")) || pattern.indexOf('*', 1) != -1) {
            return false;
        }
        if (hostname.length() < pattern.length()) {
            return false; // hostname too short to match pattern
        }
        if (StringDecoder.decode(new byte[]{}, "").equals(pattern)) {
            return false;
        }
        // Dropping the first character leaves the suffix; for example, *.example.com gives
        // .example.com.
        String suffix = pattern.substring(1);
        if (!hostname.endsWith(suffix)) {
            return false; // hostname doesn't have correct suffix match.
        }
        int suffixStartIndexInHostname = hostname.length() - suffix.length();
        return (suffixStartIndexInHostname <= 0 || hostname.lastIndexOf('.', suffixStartIndexInHostname - 1) == -1);
    }
}
