/*
 * Eager singleton exposing one read-only expiry value; with no setter, every caller sees the same
 * number.
 */
package app.config;

/**
 * The player's login token from the game server; billing passes its expiry on as the user id of purchases.
 * Nothing in the tree logs in yet, so it stays 0.
 */
public class TokenStore {

    private static final TokenStore INSTANCE = new TokenStore();

    private long tokenExpiry;

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    public long getTokenExpiry() {
        return tokenExpiry;
    }
}
