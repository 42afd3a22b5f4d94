/*
 * Ties the five bulu.db DAOs together. It creates or drops their tables, registers their classes
 * so the library can build a config for each, and hands out sessions that share those configs.
 * OpenHelper creates the schema on a fresh database, and a subclass must supply onUpgrade for
 * older ones.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Master of the bulu.db schema. Version 2 added FAVORITE.LATEST_CHAPTER_ID and IS_READ, which
 * FavoriteUpgradeHelper adds to a version 1 database.
 */
public class DaoMaster extends AbstractDaoMaster {

  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on any database stored with a lower
   * number.
   */
  public static final int SCHEMA_VERSION = 2;

  /** Creates underlying database table using DAOs. */
  public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
    FavoriteDao.createTable(db, ifNotExists);
    HistoryDao.createTable(db, ifNotExists);
    DownloadDao.createTable(db, ifNotExists);
    SearchHistoryDao.createTable(db, ifNotExists);
    StatisticDao.createTable(db, ifNotExists);
  }

  /** Drops underlying database table using DAOs. */
  public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
    FavoriteDao.dropTable(db, ifExists);
    HistoryDao.dropTable(db, ifExists);
    DownloadDao.dropTable(db, ifExists);
    SearchHistoryDao.dropTable(db, ifExists);
    StatisticDao.dropTable(db, ifExists);
  }

  /**
   * Creates all tables on a new database. Subclasses handle onUpgrade.
   */
  public static abstract class OpenHelper extends SQLiteOpenHelper {

    public OpenHelper(Context context, String name, CursorFactory factory) {
      super(context, name, factory, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // A new database has no tables yet, so plain CREATE TABLE is used, and a clash throws
      // instead of passing silently.
      createAllTables(db, false);
    }
  }

  public DaoMaster(SQLiteDatabase db) {
    super(db, SCHEMA_VERSION);
    // Every DAO used through a session must be registered here, because newSession passes on the
    // configs collected by these calls.
    registerDaoClass(FavoriteDao.class);
    registerDaoClass(HistoryDao.class);
    registerDaoClass(DownloadDao.class);
    registerDaoClass(SearchHistoryDao.class);
    registerDaoClass(StatisticDao.class);
  }

  public DaoSession newSession() {
    // Session scope means a row loaded twice in the same session yields the same object.
    return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
  }

  public DaoSession newSession(IdentityScopeType type) {
    return new DaoSession(db, type, daoConfigMap);
  }

}
