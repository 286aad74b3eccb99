/*
 * Tells IP-like strings apart from host names.
 */
package util;

import java.util.regex.Pattern;

public final class AddressUtil {
    /** Loose IPv4/IPv6 shape: hostnames never contain ':' and never consist of digits and dots only. */
    private static final Pattern IP_ADDRESS = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    /** Returns true if {@code host} is not a host name and might be an IP address. */
    public static boolean verifyAsIpAddress(String host) {
        return IP_ADDRESS.matcher(host).matches();
    }
}
