/*
 * Request body holding one expiry time as a long.
 */
package app.payload2;

public class ExpiryRequest {
    public long expiresAt;
}
