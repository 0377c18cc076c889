/*
 * Keeps saved cards in one SQLite file behind a single shared helper. saveCard writes a card row
 * and then its picture and text rows in one transaction. getCard reads them back in the order they
 * were inserted, and getAllCards reads only the card rows. Parts point at their card through
 * card_id, and deleteCard removes them one table at a time. getAllCards keeps the list it returns,
 * and removeCard edits that list in place, so a caller holding it sees the removal.
 */
package com.rallarel.imageLib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallarel.gesture.transform.TransformInfo;
import com.rallarel.imageLib.model.BitmapItem;
import com.rallarel.imageLib.model.CardData;
import com.rallarel.imageLib.model.StickerData;
import com.rallarel.imageLib.model.TextItem;

import java.util.ArrayList;

/**
 * The saved cards, in SQLite: a row per card, a row per picture on it (stickers and cut-outs) and
 * a row per text box. A card lives in a slot; the editor saves to and reads from slot 1.
 */
public class CardDatabase extends SQLiteOpenHelper {
  /**
   * Built from the application context, so the context passed to getInstance, such as an activity,
   * is not held by the singleton.
   */
  private static CardDatabase instance;

  /** The list getAllCards handed out last; removeCard takes cards out of it. */
  private ArrayList<CardData> handedOut = new ArrayList<CardData>();

  public static synchronized CardDatabase getInstance(Context context) {
    if (instance == null) {
      instance = new CardDatabase(context.getApplicationContext());
    }
    return instance;
  }

  private CardDatabase(Context context) {
    // SQLiteOpenHelper runs onCreate only for a new file, so a table change made there does not
    // reach files already created at version 1.
    super(context, "cards.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE cards (id INTEGER PRIMARY KEY AUTOINCREMENT, slot INTEGER, timestamp INTEGER,"
        + " thumbnail BLOB, background BLOB)");
    db.execSQL("CREATE TABLE pictures (card_id INTEGER, sticker INTEGER, image BLOB,"
        + " center_x REAL, center_y REAL, scale REAL, angle REAL)");
    db.execSQL("CREATE TABLE texts (card_id INTEGER, text TEXT, font TEXT, left_pos INTEGER, top_pos INTEGER,"
        + " height INTEGER, width INTEGER, color INTEGER, size REAL)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /** Stores the card with all its parts in the slot and gives it its new id. */
  public void saveCard(int slot, CardData card) {
    SQLiteDatabase db = getWritableDatabase();
    // One transaction: insertOrThrow turns a failed insert into an exception, and that rolls back
    // the card row and any parts already written.
    db.beginTransaction();
    try {
      ContentValues values = new ContentValues();
      values.put("slot", slot);
      values.put("timestamp", card.getTimestamp());
      values.put("thumbnail", card.thumbnail);
      values.put("background", card.background);
      long id = db.insertOrThrow("cards", null, values);
      // Stickers are written before cut-outs, so reading the pictures table in rowid order
      // rebuilds both lists in their saved order.
      for (StickerData sticker : card.stickers) {
        insertPicture(db, id, sticker, true);
      }
      for (BitmapItem cutout : card.cutouts) {
        insertPicture(db, id, cutout, false);
      }
      for (TextItem text : card.textItems) {
        values = new ContentValues();
        values.put("card_id", id);
        values.put("text", text.text);
        values.put("font", text.fontName);
        values.put("left_pos", text.left);
        values.put("top_pos", text.top);
        values.put("height", text.height);
        values.put("width", text.width);
        values.put("color", text.color);
        values.put("size", text.size);
        db.insertOrThrow("texts", null, values);
      }
      db.setTransactionSuccessful();
      // Reached only when every insert succeeded. If one throws, the card keeps its previous id.
      card.setId(id);
    } finally {
      db.endTransaction();
    }
  }

  private void insertPicture(SQLiteDatabase db, long cardId, BitmapItem picture, boolean sticker) {
    // A picture without a transform is stored with a fresh TransformInfo's values, so getCard
    // never returns it without one.
    TransformInfo transform = picture.transform != null ? picture.transform : new TransformInfo();
    ContentValues values = new ContentValues();
    values.put("card_id", cardId);
    // Stored as 1 or 0; getCard treats only 1 as a sticker.
    values.put("sticker", sticker ? 1 : 0);
    values.put("image", picture.image);
    values.put("center_x", transform.centerX);
    values.put("center_y", transform.centerY);
    values.put("scale", transform.scale);
    values.put("angle", transform.angle);
    db.insertOrThrow("pictures", null, values);
  }

  /** The card with its parts, or null when the slot holds no card of that id. */
  public CardData getCard(long id, int slot) {
    SQLiteDatabase db = getReadableDatabase();
    // Both id and slot must match, so an id saved in another slot gives null.
    String[] args = { String.valueOf(id), String.valueOf(slot) };
    Cursor cursor = db.rawQuery("SELECT id, timestamp, thumbnail, background FROM cards WHERE id = ? AND slot = ?", args);
    CardData card = cursor.moveToFirst() ? readCard(cursor) : null;
    cursor.close();
    if (card == null) {
      return null;
    }
    // Parts are looked up by card id alone; slot only matters for the card row.
    args = new String[] { String.valueOf(id) };
    cursor = db.rawQuery("SELECT sticker, image, center_x, center_y, scale, angle FROM pictures WHERE card_id = ? ORDER BY rowid", args);
    while (cursor.moveToNext()) {
      // The flag picks the class, and the class then picks the list, so any value other than 1
      // becomes a cut-out.
      BitmapItem picture = cursor.getInt(0) == 1 ? new StickerData() : new BitmapItem();
      picture.image = cursor.getBlob(1);
      picture.transform = new TransformInfo();
      picture.transform.centerX = cursor.getFloat(2);
      picture.transform.centerY = cursor.getFloat(3);
      picture.transform.scale = cursor.getFloat(4);
      picture.transform.angle = cursor.getFloat(5);
      if (picture instanceof StickerData) {
        card.stickers.add((StickerData) picture);
      } else {
        card.cutouts.add(picture);
      }
    }
    cursor.close();
    cursor = db.rawQuery("SELECT text, font, left_pos, top_pos, height, width, color, size FROM texts WHERE card_id = ? ORDER BY rowid", args);
    while (cursor.moveToNext()) {
      TextItem text = new TextItem();
      text.text = cursor.getString(0);
      text.fontName = cursor.getString(1);
      text.left = cursor.getInt(2);
      text.top = cursor.getInt(3);
      text.height = cursor.getInt(4);
      text.width = cursor.getInt(5);
      text.color = cursor.getInt(6);
      text.size = cursor.getFloat(7);
      card.textItems.add(text);
    }
    cursor.close();
    return card;
  }

  /**
   * Reads id, timestamp, thumbnail and background by position from the current row, so every query
   * passed in must select them in that order. The part lists stay empty.
   */
  private CardData readCard(Cursor cursor) {
    CardData card = new CardData();
    card.setId(cursor.getLong(0));
    card.setTimestamp(cursor.getLong(1));
    card.thumbnail = cursor.getBlob(2);
    card.background = cursor.getBlob(3);
    return card;
  }

  /** Every saved card with its thumbnail and background, without its pictures and texts; newest first when asked. */
  public ArrayList<CardData> getAllCards(boolean newestFirst) {
    // Ties on timestamp always fall back to ascending id: two cards with the same timestamp and
    // ids 3 and 5 come back as 3, then 5, whether newestFirst is true or false.
    Cursor cursor = getReadableDatabase().rawQuery("SELECT id, timestamp, thumbnail, background FROM cards ORDER BY timestamp "
        + (newestFirst ? "DESC" : "ASC") + ", id", null);
    // A new list on each call, so removeCard no longer touches a list handed out earlier.
    handedOut = new ArrayList<CardData>();
    while (cursor.moveToNext()) {
      handedOut.add(readCard(cursor));
    }
    cursor.close();
    return handedOut;
  }

  /** Takes the card out of the list getAllCards handed out last. */
  public void removeCard(long id) {
    // Walks backwards so that a removal does not shift entries still to be checked. Every entry
    // with the id goes, and an unknown id changes nothing.
    for (int i = handedOut.size() - 1; i >= 0; i--) {
      if (handedOut.get(i).getId() == id) {
        handedOut.remove(i);
      }
    }
  }

  /** Deletes the card's rows. */
  public void deleteCard(long id) {
    SQLiteDatabase db = getWritableDatabase();
    String[] args = { String.valueOf(id) };
    db.delete("pictures", "card_id = ?", args);
    db.delete("texts", "card_id = ?", args);
    db.delete("cards", "id = ?", args);
  }
}
