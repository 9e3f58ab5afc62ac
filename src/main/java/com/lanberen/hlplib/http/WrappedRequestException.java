/*
 * Checked exception that can carry another throwable as its cause.
 */
package com.lanberen.hlplib.http;

public class WrappedRequestException extends Exception {
  public WrappedRequestException() {
  }

  public WrappedRequestException(Throwable t) {
    super(t);
  }
}
