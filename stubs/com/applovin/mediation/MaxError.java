package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxError (the SDK is not available here): the members the game calls. */
public interface MaxError {
    String getAdLoadFailureInfo();
}
