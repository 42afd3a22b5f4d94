/*
 * Maps Download entities to rows of the DOWNLOAD table for greenDAO. Properties gives each field
 * an ordinal, a Java type and a column, and that same ordinal fixes the column order in
 * createTable, the 1-based bind position (ordinal plus one) in bindValues and the cursor offset in
 * both readEntity methods, so all four must change together. Inserts bind through bindValues,
 * reads go through readKey and readEntity, and updateKeyAfterInsert writes the new row id back
 * into the entity.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DownloadDao extends AbstractDao<Download, Long> {

  /**
   * Table name used by the unique index statement; createTable and dropTable spell the name
   * inline.
   */
  public static final String TABLENAME = "DOWNLOAD";

  public static class Properties {

    /**
     * Instantiates a new Download dao properties.
     */
    public Properties() {

    }

    /**
     * Only Id is marked as the primary key, stored in _id; every other property maps to an
     * upper-case column named after its field.
     */
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property MangaName = new Property(1, String.class, "mangaName", false, "MANGA_NAME");
    public static final Property StartDate = new Property(2, java.util.Date.class, "startDate", false, "START_DATE");
    public static final Property TotalPage = new Property(3, Integer.class, "totalPage", false, "TOTAL_PAGE");
    public static final Property DownloadedPage = new Property(4, Integer.class, "downloadedPage", false, "DOWNLOADED_PAGE");
    public static final Property TotalSize = new Property(5, Long.class, "totalSize", false, "TOTAL_SIZE");
    public static final Property DownloadedSize = new Property(6, Long.class, "downloadedSize", false, "DOWNLOADED_SIZE");
    public static final Property TotalTime = new Property(7, Long.class, "totalTime", false, "TOTAL_TIME");
    public static final Property Source = new Property(8, String.class, "source", false, "SOURCE");
    public static final Property Status = new Property(9, Integer.class, "status", false, "STATUS");
    public static final Property DisplayTitle = new Property(10, String.class, "displayTitle", false, "DISPLAY_TITLE");
    /**
     * MangaId is the only primitive property and matches the NOT NULL column, so it is bound and
     * read without a null check.
     */
    public static final Property MangaId = new Property(11, int.class, "mangaId", false, "MANGA_ID");
    public static final Property ChapterId = new Property(12, Integer.class, "chapterId", false, "CHAPTER_ID");
    public static final Property Cid = new Property(13, Integer.class, "cid", false, "CID");
  }

  public DownloadDao(DaoConfig config) {
    super(config);
  }

  public DownloadDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // When ifNotExists is true, both the table and the index get IF NOT EXISTS, so the call can be
    // repeated on an existing schema.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // The unique index on MANGA_ID, CHAPTER_ID and CID rejects a second row with the same three
    // values; SQLite treats NULLs as distinct in a unique index, so rows with a null CHAPTER_ID or
    // CID never collide.
    db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD\" (" +
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"MANGA_NAME\" TEXT," + // 1: mangaName
        "\"START_DATE\" INTEGER," + // 2: startDate
        "\"TOTAL_PAGE\" INTEGER," + // 3: totalPage
        "\"DOWNLOADED_PAGE\" INTEGER," + // 4: downloadedPage
        "\"TOTAL_SIZE\" INTEGER," + // 5: totalSize
        "\"DOWNLOADED_SIZE\" INTEGER," + // 6: downloadedSize
        "\"TOTAL_TIME\" INTEGER," + // 7: totalTime
        "\"SOURCE\" TEXT," + // 8: source
        "\"STATUS\" INTEGER," + // 9: status
        "\"DISPLAY_TITLE\" TEXT," + // 10: displayTitle
        "\"MANGA_ID\" INTEGER NOT NULL ," + // 11: mangaId
        "\"CHAPTER_ID\" INTEGER," + // 12: chapterId
        "\"CID\" INTEGER);"); // 13: cid
    // Add Indexes
    db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DOWNLOAD_MANGA_ID_CHAPTER_ID_CID " +
        "ON " + TABLENAME + " (\"MANGA_ID\",\"CHAPTER_ID\",\"CID\");");
  }

  /** Drops the underlying database table. */
  public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    // When ifExists is false, dropping a table that does not exist makes execSQL throw.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD\"";
    db.execSQL(sql);
  }

  @Override
  protected void bindValues(SQLiteStatement stmt, Download entity) {
    // Clearing first means each null field skipped below is bound as NULL instead of keeping an
    // earlier value bound to the same statement.
    stmt.clearBindings();

    // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value on insert.
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }

    String mangaName = entity.getMangaName();
    if (mangaName != null) {
      stmt.bindString(2, mangaName);
    }

    java.util.Date startDate = entity.getStartDate();
    if (startDate != null) {
      // Dates are stored as epoch milliseconds, e.g. a Date 1000 ms after the epoch is written as
      // 1000 and read back as new Date(1000).
      stmt.bindLong(3, startDate.getTime());
    }

    Integer totalPage = entity.getTotalPage();
    if (totalPage != null) {
      stmt.bindLong(4, totalPage);
    }

    Integer downloadedPage = entity.getDownloadedPage();
    if (downloadedPage != null) {
      stmt.bindLong(5, downloadedPage);
    }

    Long totalSize = entity.getTotalSize();
    if (totalSize != null) {
      stmt.bindLong(6, totalSize);
    }

    Long downloadedSize = entity.getDownloadedSize();
    if (downloadedSize != null) {
      stmt.bindLong(7, downloadedSize);
    }

    Long totalTime = entity.getTotalTime();
    if (totalTime != null) {
      stmt.bindLong(8, totalTime);
    }

    String source = entity.getSource();
    if (source != null) {
      stmt.bindString(9, source);
    }

    Integer status = entity.getStatus();
    if (status != null) {
      stmt.bindLong(10, status);
    }

    String displayTitle = entity.getDisplayTitle();
    if (displayTitle != null) {
      stmt.bindString(11, displayTitle);
    }
    // mangaId is bound at position 12 with no null check: its ordinal 11 plus one.
    stmt.bindLong(12, entity.getMangaId());

    Integer chapterId = entity.getChapterId();
    if (chapterId != null) {
      stmt.bindLong(13, chapterId);
    }

    Integer cid = entity.getCid();
    if (cid != null) {
      stmt.bindLong(14, cid);
    }
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // Column 0 holds the key; offset shifts every column index, so reading starts at offset+0.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  /** @inheritdoc */
  @Override
  public Download readEntity(Cursor cursor, int offset) {
    // isNull keeps a NULL column as a Java null instead of whatever getInt or getLong would return
    // for it; the arguments follow the ordinal order of Properties.
    Download entity = new Download(
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mangaName
        cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // startDate
        cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // totalPage
        cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // downloadedPage
        cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // totalSize
        cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // downloadedSize
        cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // totalTime
        cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
        cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // status
        cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // displayTitle
        cursor.getInt(offset + 11), // mangaId
        cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // chapterId
        cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // cid
    );
    return entity;
  }
     
  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, Download entity, int offset) {
    // Fills an existing entity in place, with the same column order and null handling as the
    // constructing form above.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setMangaName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setStartDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
    entity.setTotalPage(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    entity.setDownloadedPage(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    entity.setTotalSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    entity.setDownloadedSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    entity.setTotalTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    entity.setDisplayTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    entity.setMangaId(cursor.getInt(offset + 11));
    entity.setChapterId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    entity.setCid(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
   }
    
  /** @inheritdoc */
  @Override
  protected Long updateKeyAfterInsert(Download entity, long rowId) {
    // Copies the row id SQLite assigned into the entity, so that later updates and deletes by key
    // find this row.
    entity.setId(rowId);
    return rowId;
  }
    
  /** @inheritdoc */
  @Override
  public Long getKey(Download entity) {
    // A null entity gives a null key instead of throwing.
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /** @inheritdoc */
  @Override    
  protected boolean isEntityUpdateable() {
    // Returning true lets greenDAO update existing rows by their key.
    return true;
  }
    
}
