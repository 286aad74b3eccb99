package com.android.installreferrer.api;

/** Stand-in for the Play Store install referrer's connection listener (com.android.installreferrer). */
public interface InstallReferrerStateListener {

    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
