/*
 * ONLINE_ONLY skips the initial cache lookup; OFFLINE_ONLY serves only from cache.
 */
package com.lanberen.hlplib.http;

public enum  NetworkRestriction {
    ONLINE_ONLY, OFFLINE_ONLY;
}
