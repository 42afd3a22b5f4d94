/*
 * Maps SearchHistory objects to rows of SEARCH_HISTORY for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes an entity into an insert or update statement, and readKey
 * and the readEntity methods turn a cursor row back into one. A column's position is shared by
 * Properties, the CREATE statement, the bind index (position plus 1) and the cursor offset. Adding
 * or moving a column therefore means changing all four together. Once SQLite assigns an id,
 * updateKeyAfterInsert stores it in the entity.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

  public static final String TABLENAME = "SEARCH_HISTORY";

  public static class Properties {

    /**
     * Each entry's first number equals its column's position in SearchHistoryDao.createTable and
     * its cursor offset.
     */
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property SearchText = new Property(1, String.class, "searchText", false, "SEARCH_TEXT");
    public static final Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
  }

  public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // The same prefix goes on both the CREATE TABLE and the CREATE UNIQUE INDEX. With ifNotExists
    // true, a second call on an existing schema does nothing instead of failing.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" +
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"SEARCH_TEXT\" TEXT," + // 1: searchText
        "\"DATE\" INTEGER);"); // 2: date
    // One row per text: DbHelper.saveSearchHistory uses insertOrReplace with a null id, so a
    // repeated search replaces its old row.
    db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SEARCH_HISTORY_SEARCH_TEXT " +
        "ON " + TABLENAME + " (\"SEARCH_TEXT\");");
  }

  /** Drops the underlying database table. */
  public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
    db.execSQL(sql);
  }

  @Override
  protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
    // Cleared first because the statement is reused. A null field is skipped below, and without
    // the clear it would keep the previous entity's value instead of NULL.
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      // Bind indices start at 1, one above the property ordinals. A null id leaves _id unbound, so
      // SQLite picks the next AUTOINCREMENT value.
      stmt.bindLong(1, id);
    }

    String searchText = entity.getSearchText();
    if (searchText != null) {
      stmt.bindString(2, searchText);
    }

    java.util.Date date = entity.getDate();
    if (date != null) {
      // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same number.
      stmt.bindLong(3, date.getTime());
    }
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // offset is where this entity's columns begin in the cursor row, so a query that puts other
    // columns first still reads the right ones.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  /** @inheritdoc */
  @Override
  public SearchHistory readEntity(Cursor cursor, int offset) {
    SearchHistory entity = new SearchHistory(
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // searchText
        cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // date
    );
    return entity;
  }

  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
    // Fills an existing object in place, with the same offsets and null handling as the
    // two-argument readEntity.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setSearchText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
  }

  /** @inheritdoc */
  @Override
  protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }

  /** @inheritdoc */
  @Override
  public Long getKey(SearchHistory entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /** @inheritdoc */
  @Override
  protected boolean isEntityUpdateable() {
    // Tells the base class that SearchHistory objects may be changed in place, as
    // updateKeyAfterInsert and the three-argument readEntity do.
    return true;
  }

}
