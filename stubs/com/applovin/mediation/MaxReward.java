package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxReward (the SDK is not available here); the game reads none of its members. */
public interface MaxReward {
}
