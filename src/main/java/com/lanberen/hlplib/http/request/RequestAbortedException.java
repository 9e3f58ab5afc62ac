/*
 * Thrown by Request.execute when CachePolicyHolder.isLowMemory returns true.
 */
package com.lanberen.hlplib.http.request;

import java.io.IOException;

public class RequestAbortedException extends IOException {
}
