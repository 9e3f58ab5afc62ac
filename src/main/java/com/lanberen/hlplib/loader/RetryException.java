/*
 * Thrown to make LoaderManager.load or LoaderTask run the request again from the start.
 */
package com.lanberen.hlplib.loader;

public class RetryException extends LoaderException {
}
