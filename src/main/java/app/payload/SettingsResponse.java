/*
 * A Result typed to SettingsItem, an inner class that declares no fields.
 */
package app.payload;

import app.results.Result;

public class SettingsResponse extends Result<SettingsResponse.SettingsItem> {

    public class SettingsItem {

    }
}
