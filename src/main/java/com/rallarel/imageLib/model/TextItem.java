/*
 * The fields CardDatabase stores for each text box, one column each.
 */
package com.rallarel.imageLib.model;

/** A text box of a saved card. */
public class TextItem {
  public String text;
  public String fontName;
  public int left;
  public int top;
  public int height;
  public int width;
  public int color;
  public float size;
}
