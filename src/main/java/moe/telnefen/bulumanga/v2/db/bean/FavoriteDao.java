/*
 * Maps Favorite objects to and from the FAVORITE table of bulu.db for greenDAO. Properties gives
 * each column a position, and createTable lays out the columns in that order. bindValues writes
 * fields to 1-based statement slots one above that position, and both readEntity methods read the
 * cursor at offset plus that position. Nullable fields become SQL NULL, Date becomes epoch
 * milliseconds and Boolean becomes 1 or 0, and every read reverses these. Changing a column means
 * updating Properties, createTable, bindValues and both readEntity methods together.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class FavoriteDao extends AbstractDao<Favorite, Long> {

  public static final String TABLENAME = "FAVORITE";

  /**
   * Queries build their WHERE clauses from these entries; the last argument of each is the column
   * name SQL sees.
   */
  public static class Properties {

    /**
     * Each entry's first number equals its column's position in FavoriteDao.createTable and its
     * cursor offset. LatestChapterId and IsRead come last: version 2 added them to FAVORITE.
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
    public static final Property LatestChapterId = new Property(9, Integer.class, "latestChapterId", false, "LATEST_CHAPTER_ID");
    public static final Property IsRead = new Property(10, Boolean.class, "isRead", false, "IS_READ");
  }

  public FavoriteDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // With ifNotExists true the call does nothing on a table that already exists.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // INDEX is quoted because it is an SQL keyword; every other name is quoted the same way.
    db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE\" (" +
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"MANGA_ID\" INTEGER NOT NULL ," + // 1: mangaId
        "\"INDEX\" INTEGER," + // 2: index
        "\"NAME\" TEXT," + // 3: name
        "\"COVER_PICTURE_LINK\" TEXT," + // 4: coverPictureLink
        "\"AUTHOR\" TEXT," + // 5: author
        "\"LATEST_CHAPTER\" TEXT," + // 6: latestChapter
        "\"DATE\" INTEGER," + // 7: date
        "\"SOURCE\" TEXT," + // 8: source
        "\"LATEST_CHAPTER_ID\" INTEGER," + // 9: latestChapterId
        "\"IS_READ\" INTEGER);"); // 10: isRead
  }

  /** Drops the underlying database table. */
  public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE\"";
    db.execSQL(sql);
  }

  @Override
  protected void bindValues(SQLiteStatement stmt, Favorite entity) {
    // The statement is reused across rows; without clearing, a null field would keep the previous
    // row's value instead of becoming NULL.
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      // A null id leaves slot 1 unbound, so it is NULL and AUTOINCREMENT assigns the next row id.
      stmt.bindLong(1, id);
    }
    // mangaId is a primitive and the column is NOT NULL, so it is always bound; an unset value is
    // stored as 0.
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
      // Stored as milliseconds since the epoch; readEntity turns them back into a Date.
      stmt.bindLong(8, date.getTime());
    }

    String source = entity.getSource();
    if (source != null) {
      stmt.bindString(9, source);
    }

    Integer latestChapterId = entity.getLatestChapterId();
    if (latestChapterId != null) {
      stmt.bindLong(10, latestChapterId);
    }

    Boolean isRead = entity.getIsRead();
    if (isRead != null) {
      // true is written as 1 and false as 0; null stays NULL, which readEntity returns as null,
      // not false.
      stmt.bindLong(11, isRead ? 1L : 0L);
    }
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // The key is the first column of this entity's block of columns, at offset.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  /** @inheritdoc */
  @Override
  public Favorite readEntity(Cursor cursor, int offset) {
    // offset is where this entity's columns begin, which lets one cursor carry several entities
    // side by side.
    Favorite entity = new Favorite(
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.getInt(offset + 1), // mangaId
        cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // index
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coverPictureLink
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // author
        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // latestChapter
        cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // date
        cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
        cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // latestChapterId
        cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // isRead
    );
    return entity;
  }

  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, Favorite entity, int offset) {
    // Refills an existing object from the row and overwrites every field, setting a field to null
    // where its column is NULL.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setMangaId(cursor.getInt(offset + 1));
    entity.setIndex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    entity.setCoverPictureLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    entity.setAuthor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    entity.setLatestChapter(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
    entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    entity.setLatestChapterId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    entity.setIsRead(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
  }

  /** @inheritdoc */
  @Override
  protected Long updateKeyAfterInsert(Favorite entity, long rowId) {
    // Copies the row id SQLite assigned into the entity, so later updates and deletes of the same
    // object find its row.
    entity.setId(rowId);
    return rowId;
  }

  /** @inheritdoc */
  @Override
  public Long getKey(Favorite entity) {
    // A null entity gives a null key rather than throwing.
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /** @inheritdoc */
  @Override
  protected boolean isEntityUpdateable() {
    // Allowed because Favorite has setters, which the in-place readEntity above relies on.
    return true;
  }

}
