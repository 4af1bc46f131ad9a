/*
 * Implements the banner DAO on a RoomDatabase by binding Banner fields to SQL parameters and
 * mapping cursor rows back to Banner objects. Each write method wraps its statement in a
 * begin/successful/end transaction, so a thrown error rolls the write back. The three reads share
 * one pattern: acquire a pooled query, resolve column indexes by name, copy each row field by
 * field, then close the cursor and release the query in finally. The Boolean isGeofence is stored
 * as the is_geo integer column: 1, 0 or NULL.
 */
package com.evroza.android.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evroza.android.database.models.Banner;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BannerDao_Impl implements BannerDao {
  private final RoomDatabase __db;

  // Shared by insertAll and insertOne. It binds the nine columns in the order listed in its INSERT
  // statement.
  private final EntityInsertionAdapter<Banner> __insertionAdapterOfBanner;

  // Used by deleteOne, which matches on id only.
  private final EntityDeletionOrUpdateAdapter<Banner> __deletionAdapterOfBanner;

  // One reusable statement that nukeTable acquires and releases on each call.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public BannerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBanner = new EntityInsertionAdapter<Banner>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row that breaks a table constraint throw. In insertAll that exception
        // skips setTransactionSuccessful, so every earlier row of the same batch is rolled back
        // too. For example, with three banners where the third repeats a stored id, none is kept.
        return "INSERT OR ABORT INTO `banner` (`id`,`title`,`description`,`button_text`,`link`,`banner_image`,`image_blob`,`logo`,`is_geo`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Banner value) {
        // Each nullable field binds SQL NULL instead of calling bindString with null. Parameter
        // numbers follow the column list above, starting at 1.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        if (value.button_text == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.button_text);
        }
        if (value.link == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.link);
        }
        if (value.banner_image == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.banner_image);
        }
        if (value.image_blob == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindBlob(7, value.image_blob);
        }
        if (value.logo == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.logo);
        }
        // Converts the Boolean to the stored integer: true becomes 1, false becomes 0, and null
        // stays NULL.
        final Integer _tmp;
        if (value.isGeofence == null) {
          _tmp = null;
        } else {
          _tmp = value.isGeofence ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    this.__deletionAdapterOfBanner = new EntityDeletionOrUpdateAdapter<Banner>(__db) {
      @Override
      public String createQuery() {
        // A banner whose id is null binds NULL, and id = NULL matches no row, so nothing is
        // deleted.
        return "DELETE FROM `banner` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Banner value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM banner";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ArrayList<Banner> banners) {
    // Room check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally commits only if setTransactionSuccessful was reached. Otherwise
    // the insert is undone and the exception propagates to the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBanner.insert(banners);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOne(final Banner banner) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBanner.insert(banner);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOne(final Banner banner) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBanner.handle(banner);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and released after it ends, even on failure,
    // so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public Banner getById(final String id) {
    final String _sql = "SELECT * FROM banner WHERE id=?";
    // A pooled query sized for one argument. It is returned to the pool in finally once the cursor
    // is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. id=NULL is never true, so that lookup always returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the order of columns in SELECT * does not matter.
      // A missing column throws instead of reading a wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "button_text");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfBannerImage = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image");
      final int _cursorIndexOfImageBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "image_blob");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfIsGeofence = CursorUtil.getColumnIndexOrThrow(_cursor, "is_geo");
      final Banner _result;
      // Only the first row is read. An id with no row yields null rather than an empty Banner.
      if(_cursor.moveToFirst()) {
        _result = new Banner();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.button_text = _cursor.getString(_cursorIndexOfButtonText);
        _result.link = _cursor.getString(_cursorIndexOfLink);
        _result.banner_image = _cursor.getString(_cursorIndexOfBannerImage);
        _result.image_blob = _cursor.getBlob(_cursorIndexOfImageBlob);
        _result.logo = _cursor.getString(_cursorIndexOfLogo);
        final Integer _tmp;
        // Reads the integer back into a Boolean: NULL gives null, 0 gives false, and any other
        // value, for example 2, gives true.
        if (_cursor.isNull(_cursorIndexOfIsGeofence)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsGeofence);
        }
        _result.isGeofence = _tmp == null ? null : _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Banner[] getAll() {
    final String _sql = "SELECT * FROM banner";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "button_text");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfBannerImage = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image");
      final int _cursorIndexOfImageBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "image_blob");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfIsGeofence = CursorUtil.getColumnIndexOrThrow(_cursor, "is_geo");
      // The array is sized from the row count before iterating. An empty table gives a zero-length
      // array, not null.
      final Banner[] _result = new Banner[_cursor.getCount()];
      int _index = 0;
      // Each row fills the next slot, so _index ends equal to the array length.
      while(_cursor.moveToNext()) {
        final Banner _item;
        _item = new Banner();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.button_text = _cursor.getString(_cursorIndexOfButtonText);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.banner_image = _cursor.getString(_cursorIndexOfBannerImage);
        _item.image_blob = _cursor.getBlob(_cursorIndexOfImageBlob);
        _item.logo = _cursor.getString(_cursorIndexOfLogo);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsGeofence)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsGeofence);
        }
        // Same integer-to-Boolean rule as in getById.
        _item.isGeofence = _tmp == null ? null : _tmp != 0;
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Banner[] getNonGeofenceBanners() {
    // The filter only admits rows whose is_geo is 0.
    final String _sql = "SELECT * FROM banner WHERE is_geo=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "button_text");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfBannerImage = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_image");
      final int _cursorIndexOfImageBlob = CursorUtil.getColumnIndexOrThrow(_cursor, "image_blob");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfIsGeofence = CursorUtil.getColumnIndexOrThrow(_cursor, "is_geo");
      // An empty result gives a zero-length array.
      final Banner[] _result = new Banner[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Banner _item;
        _item = new Banner();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.button_text = _cursor.getString(_cursorIndexOfButtonText);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.banner_image = _cursor.getString(_cursorIndexOfBannerImage);
        _item.image_blob = _cursor.getBlob(_cursorIndexOfImageBlob);
        _item.logo = _cursor.getString(_cursorIndexOfLogo);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsGeofence)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsGeofence);
        }
        // Every row here has is_geo 0, so each item gets isGeofence false.
        _item.isGeofence = _tmp == null ? null : _tmp != 0;
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
