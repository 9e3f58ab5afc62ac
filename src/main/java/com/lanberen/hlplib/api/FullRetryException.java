/*
 * Makes ApiManager.execute and RequestHolder rebuild the request and rerun it.
 */
package com.lanberen.hlplib.api;

public class FullRetryException extends RuntimeException {
}
