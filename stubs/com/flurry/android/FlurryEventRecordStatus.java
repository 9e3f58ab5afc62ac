// Stand-in for the Flurry Analytics SDK (com.flurry.android): no Maven package serves the API form the app calls.
package com.flurry.android;

/** Result of FlurryAgent.logEvent. */
public enum FlurryEventRecordStatus {
    kFlurryEventFailed,
    kFlurryEventRecorded
}
