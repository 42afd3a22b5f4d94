/*
 * Maps Statistic objects to rows of STATISTIC for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes an entity into a statement, and readKey and the readEntity methods
 * read one back from a cursor. Each column keeps one position across Properties, the CREATE
 * statement, the cursor offset and the bind index, which is that position plus 1. A change to one
 * of these needs the same change in the others. updateKeyAfterInsert copies the row id SQLite
 * assigns into the entity.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class StatisticDao extends AbstractDao<Statistic, Long> {

  public static final String TABLENAME = "STATISTIC";

  public static class Properties {

    /**
     * Each entry's first number equals its column's position in StatisticDao.createTable and its
     * cursor offset.
     */
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    /**
     * The column is named TABLE, an SQL keyword, which createTable puts in quotes.
     */
    public static final Property Table = new Property(1, String.class, "table", false, "TABLE");
    public static final Property Content = new Property(2, String.class, "content", false, "CONTENT");
    public static final Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
  }

  public StatisticDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // There is no unique index here, so each report gets its own row even when table and content
    // repeat.
    db.execSQL("CREATE TABLE " + constraint + "\"STATISTIC\" (" +
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"TABLE\" TEXT," + // 1: table
        "\"CONTENT\" TEXT," + // 2: content
        "\"DATE\" INTEGER);"); // 3: date
  }

  /** Drops the underlying database table. */
  public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTIC\"";
    db.execSQL(sql);
  }

  @Override
  protected void bindValues(SQLiteStatement stmt, Statistic entity) {
    // The statement is reused between entities. Clearing first makes a skipped null field bind as
    // NULL rather than keep the last entity's value.
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      // SQLite bind indices start at 1, so ordinal 0 binds at 1. A null id leaves _id unbound, and
      // AUTOINCREMENT then supplies the next id.
      stmt.bindLong(1, id);
    }

    String table = entity.getTable();
    if (table != null) {
      stmt.bindString(2, table);
    }

    String content = entity.getContent();
    if (content != null) {
      stmt.bindString(3, content);
    }

    java.util.Date date = entity.getDate();
    if (date != null) {
      // Milliseconds since the epoch; the readEntity methods turn the same number back into a
      // Date.
      stmt.bindLong(4, date.getTime());
    }
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // offset marks where this entity's columns start in the cursor row.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  /** @inheritdoc */
  @Override
  public Statistic readEntity(Cursor cursor, int offset) {
    Statistic entity = new Statistic(
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // table
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
        cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // date
    );
    return entity;
  }

  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, Statistic entity, int offset) {
    // Same offsets and null handling as the two-argument readEntity, but writes into an existing
    // object.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setTable(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
  }

  /** @inheritdoc */
  @Override
  protected Long updateKeyAfterInsert(Statistic entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }

  /** @inheritdoc */
  @Override
  public Long getKey(Statistic entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /** @inheritdoc */
  @Override
  protected boolean isEntityUpdateable() {
    return true;
  }

}
