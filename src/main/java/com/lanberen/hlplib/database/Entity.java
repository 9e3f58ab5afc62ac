/*
 * Base class for a row object bound to one Table: save, update and delete all hand the entity to
 * that table, while subclasses put their fields into ContentValues in writeTo and read them back
 * in readFrom. The id stays zero until Table.save inserts the row and calls setId.
 */
package com.lanberen.hlplib.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanberen.hlplib.utils.AndroidUtils;

public abstract class Entity {

  protected static final int DEFAULT_FLAGS = 0;
  public static final String[] ID_COLUMNS = new String[]{"_id"};
  private final Table table;
  private long id;

  protected Entity(Table table) {
    this.table = AndroidUtils.identity(table);
  }

  protected static String[] concatColumns(String[] subColumns, String... columns) {
    return AndroidUtils.concatStrings(subColumns, columns);
  }


  public long getId() {
    return id;
  }

  void setId(long id) {
    this.id = id;
  }

  public boolean save() {
    return table.save(this);
  }

  public boolean update() {
    return table.update(this);
  }

  public boolean delete() {
    return table.delete(this);
  }

  public void copyFrom(Entity entity) {
  }

  protected void writeTo(ContentValues values) {
  }

  /**
   * Reads the id from column 0, as Table.readEntity also does, so the table's queries must return
   * _id first; an override that does not call this leaves the id unset.
   */
  protected void readFrom(Cursor c) {
    id = c.getLong(0);
  }
}
