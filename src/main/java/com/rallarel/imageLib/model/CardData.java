/*
 * Holder that CardDatabase fills and reads. id and timestamp sit behind accessors, the byte arrays
 * are public, and the three lists start empty, never null.
 */
package com.rallarel.imageLib.model;

import java.util.ArrayList;

/** A saved card: its thumbnail, background, pictures and text boxes. */
public class CardData {
  long id;
  long timestamp;
  public byte[] thumbnail;
  public byte[] background;
  public ArrayList<StickerData> stickers = new ArrayList<StickerData>();
  public ArrayList<BitmapItem> cutouts = new ArrayList<BitmapItem>();
  public ArrayList<TextItem> textItems = new ArrayList<TextItem>();

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
