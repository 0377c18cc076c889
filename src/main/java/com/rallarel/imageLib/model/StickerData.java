package com.rallarel.imageLib.model;

/** A sticker of a saved card; cut-outs are plain BitmapItems. */
public class StickerData extends BitmapItem {
}
