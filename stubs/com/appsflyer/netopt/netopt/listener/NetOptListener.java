package com.appsflyer.netopt.netopt.listener;

/** Stand-in for the network-optimisation service's listener (not available here): told when it turns on or off. */
public interface NetOptListener {
    void onNetOptChanged(boolean enabled);
}
