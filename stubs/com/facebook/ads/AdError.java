/*
 * Stand-in for the ad network's error type: getErrorMessage() is the error message.
 */
package com.facebook.ads;

public class AdError {
  private final String message;

  public AdError(String message) {
    this.message = message;
  }

  public String getErrorMessage() {
    return message;
  }
}
