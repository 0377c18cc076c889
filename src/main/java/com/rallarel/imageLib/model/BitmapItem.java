/*
 * A picture's bytes and transform. getCard always fills transform, while saveCard also accepts it
 * null.
 */
package com.rallarel.imageLib.model;

import com.rallarel.gesture.transform.TransformInfo;

/** A picture of a saved card, as encoded bytes, with its place on the canvas. */
public class BitmapItem {
  public byte[] image;
  public TransformInfo transform;
}
