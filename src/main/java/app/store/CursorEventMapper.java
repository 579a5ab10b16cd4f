/*
 * Maps a query cursor to a GlobalLogState pairing the first column of the next row, read as a
 * long, with the fixed offset.
 */
package app.store;

import android.database.Cursor;

import app.logging.GlobalLogState;

public final class CursorEventMapper implements ComponentProvider {
  public final long offset;

  public CursorEventMapper(long offset) {
    this.offset = offset;
  }

  @Override
  public Object apply(Object o) {
    Cursor cursor = (Cursor) o;
    cursor.moveToNext();
    long nextCallReturnOffset = cursor.getLong(0);
    return new GlobalLogState(nextCallReturnOffset, this.offset);
  }
}
