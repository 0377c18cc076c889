/*
 * Stand-in for the ad network's obfuscated interstitial listener, with the callbacks MainActivity
 * implements: a(ad) loaded, a(ad, error) failed, b(ad) clicked, c(ad) shown, d(ad) dismissed.
 */
package com.facebook.ads;

public interface k {
  void a(a_2 ad);

  void a(a_2 ad, c error);

  void b(a_2 ad);

  void c(a_2 ad);

  void d(a_2 ad);
}
