/*
 * Opens the database through the generated open helper and, when the stored schema is version 1,
 * adds two columns to the FAVORITE table.
 */
package moe.telnefen.bulumanga.v2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import moe.telnefen.bulumanga.v2.db.bean.DaoMaster;

public class FavoriteUpgradeHelper extends DaoMaster.OpenHelper {

  public FavoriteUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
    super(context, name, factory);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only an old version of 1 is migrated, adding two nullable integer columns; any other old
    // version leaves the schema as it is, and newVersion is not read.
    switch (oldVersion) {
      case 1:
        // chapter id
        db.execSQL("ALTER TABLE \"FAVORITE\" ADD \"LATEST_CHAPTER_ID\" INTEGER ");

        // isRead
        db.execSQL("ALTER TABLE \"FAVORITE\" ADD \"IS_READ\" INTEGER ");
        break;
      default:
        break;
    }
  }
}
