/*
 * Stand-in for the ad network's "ad" type, which MainActivity's listener receives.
 * No ad service is reached from here; see the README.
 */
package com.facebook.ads;

public interface Ad {
}
