/*
 * Checked exception with no message or cause.
 */
package com.lanberen.hlplib.http;

public class RequestException extends Exception {
  public RequestException() {
  }
}
