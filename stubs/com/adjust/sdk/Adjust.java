package com.adjust.sdk;

/**
 * Stand-in for the Adjust attribution SDK (not available here): no device has been attributed,
 * so it knows no Adjust device id.
 */
public class Adjust {

    /**
     * Always null, whatever the attribution state.
     */
    public static String getAdid() {
        return null;
    }
}
