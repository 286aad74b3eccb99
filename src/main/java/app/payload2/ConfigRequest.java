/*
 * Request body carrying a single config key inside a nested object.
 */
package app.payload2;

public class ConfigRequest {
    public Config config;

    public static class Config {
        public String key;
    }
}
