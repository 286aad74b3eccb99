package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxAd (the SDK is not available here): the members the game calls. */
public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();
}
