/*
 * A plain holder of a picture's placement, starting at scale 1 and angle 0.
 */
package com.rallarel.gesture.transform;

/** Where a picture lies on the canvas: its centre, its scale and its angle in degrees. */
public class TransformInfo {
  public float centerX;
  public float centerY;
  public float scale = 1f;
  public float angle;
}
