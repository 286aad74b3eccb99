package com.appsflyer;

/** The game server hosts, from the game.hosts setting (comma separated). */
public class j_2 {

    public static String[] LY = m_2.setting("game.hosts").split(",");
}
