// Stand-in for the Heli interstitial ad library (an ad service, not served here): no ad arrives.
package com.example.heliinteradlib;

/** One interstitial entry of the ad feed. */
public class InterItems {
}
