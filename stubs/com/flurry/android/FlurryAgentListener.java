// Stand-in for the Flurry Analytics SDK (com.flurry.android): no Maven package serves the API form the app calls.
package com.flurry.android;

/** Told when a Flurry session starts. */
public interface FlurryAgentListener {
    void onSessionStarted();
}
