/*
 * Stand-in for the ad network's obfuscated error type: b() is the error message.
 */
package com.facebook.ads;

public class c {
  private final String message;

  public c(String message) {
    this.message = message;
  }

  public String b() {
    return message;
  }
}
