/*
 * Converts bitmaps to PNG bytes and back, and makes blurred copies. blur shrinks the picture and
 * copies its pixels into an array. It then runs boxBlur six times, and each call reads lines and
 * writes them out as columns. Last, it builds a new ARGB_8888 bitmap from the array.
 */
package com.rallarel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Bitmap helpers: PNG bytes to and from bitmaps, scaling and blurring. */
public class BitmapLoader {

  public static byte[] encode(Bitmap bitmap) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // PNG is lossless, so the quality argument has no effect and decoding returns every pixel.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  public static Bitmap decode(byte[] bytes) {
    return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  public static Bitmap scale(Bitmap bitmap, int width, int height) {
    // Sizes below 1 are raised to 1, because a bitmap needs at least one pixel each way.
    return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
  }

  /**
   * A new bitmap: the picture shrunk by scale, then blurred with a box of the given radius, run
   * three times over rows and columns, which comes close to a Gaussian blur.
   */
  public static Bitmap blur(Bitmap bitmap, float scale, int radius) {
    int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
    int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
    Bitmap source = scale(bitmap, width, height);
    int[] pixels = new int[width * height];
    source.getPixels(pixels, 0, width, 0, 0, width, height);
    // createScaledBitmap hands back the input itself when the size is unchanged. Only a separate
    // copy is recycled, once its pixels are in the array.
    if (source != bitmap) {
      source.recycle();
    }
    int[] buffer = new int[pixels.length];
    for (int pass = 0; pass < 3; pass++) {
      // The first call writes the blurred rows into buffer as columns. The second blurs those
      // columns and writes them back in the original layout.
      boxBlur(pixels, buffer, width, height, radius);
      boxBlur(buffer, pixels, height, width, radius);
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
  }

  /**
   * Averages each pixel with its radius neighbours along one direction, per channel, edges
   * repeated, over count lines of length pixels each. The result goes out transposed, so the
   * second call blurs the other direction and transposes back.
   */
  private static void boxBlur(int[] in, int[] out, int length, int count, int radius) {
    // Running sum over 2*radius+1 pixels: with radius 2 each output is the sum of 5 pixels divided
    // by 5.
    int window = 2 * radius + 1;
    for (int line = 0; line < count; line++) {
      int base = line * length;
      long a = 0, r = 0, g = 0, b = 0;
      // Seeds the sum for position 0; clamped indices count the first pixel radius+1 times at the
      // edge.
      for (int i = -radius; i <= radius; i++) {
        int p = in[base + clampIndex(i, length)];
        // >>> keeps the alpha byte positive.
        a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
      }
      for (int i = 0; i < length; i++) {
        out[i * count + line] = (int) (a / window) << 24 | (int) (r / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
        // Slides the window: the pixel entering on the right is added and the one leaving on the
        // left is dropped, so a line costs its length rather than length times window.
        int p = in[base + clampIndex(i + radius + 1, length)];
        int q = in[base + clampIndex(i - radius, length)];
        a += (p >>> 24) - (q >>> 24);
        r += ((p >> 16) & 0xff) - ((q >> 16) & 0xff);
        g += ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
        b += (p & 0xff) - (q & 0xff);
      }
    }
  }

  private static int clampIndex(int i, int length) {
    return i < 0 ? 0 : (i >= length ? length - 1 : i);
  }
}
