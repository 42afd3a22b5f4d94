/*
 * Maps History objects to and from the HISTORY table of bulu.db for greenDAO. It follows the same
 * scheme as FavoriteDao: a Properties position per column, statement slots one above that
 * position, and cursor reads at offset plus it. Absent wrapper values become NULL, the date
 * becomes epoch milliseconds and the flag becomes 1 or 0. Unlike FAVORITE, both MANGA_ID and
 * CURRENT_PAGE_NUM are NOT NULL and always written. createTable also builds a unique index over
 * manga and source, so inserting a second row for the same pair fails.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class HistoryDao extends AbstractDao<History, Long> {

  public static final String TABLENAME = "HISTORY";

  public static class Properties {

    /**
     * Each entry's first number equals its column's position in HistoryDao.createTable and its
     * cursor offset.
     */
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property MangaId = new Property(1, int.class, "mangaId", false, "MANGA_ID");
    public static final Property Index = new Property(2, Integer.class, "index", false, "INDEX");
    public static final Property Name = new Property(3, String.class, "name", false, "NAME");
    public static final Property CoverPictureLink = new Property(4, String.class, "coverPictureLink", false, "COVER_PICTURE_LINK");
    public static final Property Author = new Property(5, String.class, "author", false, "AUTHOR");
    public static final Property LatestChapter = new Property(6, String.class, "latestChapter", false, "LATEST_CHAPTER");
    public static final Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
    public static final Property Source = new Property(8, String.class, "source", false, "SOURCE");
    public static final Property CurrentChapter = new Property(9, Integer.class, "currentChapter", false, "CURRENT_CHAPTER");
    /**
     * Backed by an int field, so every row has a page number, 0 when it was never set.
     */
    public static final Property CurrentPageNum = new Property(10, int.class, "currentPageNum", false, "CURRENT_PAGE_NUM");
    public static final Property IfAscend = new Property(11, Boolean.class, "ifAscend", false, "IF_ASCEND");
  }

  public HistoryDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // The same prefix is used for the index, so a repeated call with ifNotExists true skips both
    // the table and the index.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" +
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"MANGA_ID\" INTEGER NOT NULL ," + // 1: mangaId
        "\"INDEX\" INTEGER," + // 2: index
        "\"NAME\" TEXT," + // 3: name
        "\"COVER_PICTURE_LINK\" TEXT," + // 4: coverPictureLink
        "\"AUTHOR\" TEXT," + // 5: author
        "\"LATEST_CHAPTER\" TEXT," + // 6: latestChapter
        "\"DATE\" INTEGER," + // 7: date
        "\"SOURCE\" TEXT," + // 8: source
        "\"CURRENT_CHAPTER\" INTEGER," + // 9: currentChapter
        "\"CURRENT_PAGE_NUM\" INTEGER NOT NULL ," + // 10: currentPageNum
        "\"IF_ASCEND\" INTEGER);"); // 11: ifAscend
    // One row per manga and source: DbHelper looks rows up with queryUnique on both.
    db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_HISTORY_MANGA_ID_SOURCE " +
        "ON " + TABLENAME + " (\"MANGA_ID\",\"SOURCE\");");
  }

  /** Drops the underlying database table. */
  public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    // In SQLite, dropping the table also removes its unique index.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
    db.execSQL(sql);
  }

  @Override
  protected void bindValues(SQLiteStatement stmt, History entity) {
    // Clearing first matters because the insert statement is reused; a null field must not inherit
    // the last row's binding.
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      // Left unbound when null, so the insert gets a fresh AUTOINCREMENT id.
      stmt.bindLong(1, id);
    }
    stmt.bindLong(2, entity.getMangaId());

    Integer index = entity.getIndex();
    if (index != null) {
      stmt.bindLong(3, index);
    }

    String name = entity.getName();
    if (name != null) {
      stmt.bindString(4, name);
    }

    String coverPictureLink = entity.getCoverPictureLink();
    if (coverPictureLink != null) {
      stmt.bindString(5, coverPictureLink);
    }

    String author = entity.getAuthor();
    if (author != null) {
      stmt.bindString(6, author);
    }

    String latestChapter = entity.getLatestChapter();
    if (latestChapter != null) {
      stmt.bindString(7, latestChapter);
    }

    java.util.Date date = entity.getDate();
    if (date != null) {
      // getTime gives milliseconds since the epoch; readEntity wraps them back in a Date.
      stmt.bindLong(8, date.getTime());
    }

    String source = entity.getSource();
    if (source != null) {
      stmt.bindString(9, source);
    }

    Integer currentChapter = entity.getCurrentChapter();
    if (currentChapter != null) {
      // A null current chapter is left unbound and reads back as null, unlike currentPageNum
      // below.
      stmt.bindLong(10, currentChapter);
    }
    // Always bound, matching the NOT NULL column; a History built with the default constructor
    // writes 0.
    stmt.bindLong(11, entity.getCurrentPageNum());

    Boolean ifAscend = entity.getIfAscend();
    if (ifAscend != null) {
      // Stored as 1 or 0; null stays NULL and comes back as null, so all three states survive a
      // round trip.
      stmt.bindLong(12, ifAscend ? 1L : 0L);
    }
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // Reads the id at the start of this entity's columns; NULL gives a null key.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  /** @inheritdoc */
  @Override
  public History readEntity(Cursor cursor, int offset) {
    // Argument order follows the History constructor, which matches the column order; shifting
    // either one reads fields into the wrong place.
    History entity = new History(
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.getInt(offset + 1), // mangaId
        cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // index
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coverPictureLink
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // author
        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // latestChapter
        cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // date
        cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
        cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // currentChapter
        cursor.getInt(offset + 10), // currentPageNum
        cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // ifAscend
    );
    return entity;
  }

  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, History entity, int offset) {
    // Overwrites all twelve fields of the given object in place, which is the path used when an
    // already loaded History is refreshed.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setMangaId(cursor.getInt(offset + 1));
    entity.setIndex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    entity.setCoverPictureLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    entity.setAuthor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    entity.setLatestChapter(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
    entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    entity.setCurrentChapter(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    // Columns stored as NOT NULL are read without an isNull check.
    entity.setCurrentPageNum(cursor.getInt(offset + 10));
    entity.setIfAscend(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
  }

  /** @inheritdoc */
  @Override
  protected Long updateKeyAfterInsert(History entity, long rowId) {
    // After an insert, the new row id is written back so the object now refers to its row.
    entity.setId(rowId);
    return rowId;
  }

  /** @inheritdoc */
  @Override
  public Long getKey(History entity) {
    // A null entity yields a null key.
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /** @inheritdoc */
  @Override
  protected boolean isEntityUpdateable() {
    // History has setters for every stored field, so it supports both updating and refreshing in
    // place.
    return true;
  }

}
