package com.lanberen.hlplib.loader;

/**
 * Base of the exceptions a loader uses to steer a load (e.g. RetryException).
 */
public class LoaderException extends RuntimeException {
}
