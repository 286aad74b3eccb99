/*
 * Splits the host list once, when the class loads; later setting changes are not seen.
 */
package com.appsflyer;

/** The game server hosts, from the game.hosts setting (comma separated). */
public class ServerHosts {

    public static String[] hosts = SdkSettings.setting("game.hosts").split(",");
}
