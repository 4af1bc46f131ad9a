/*
 * Implements the banner view DAO on a RoomDatabase, storing a banner id with its total view count.
 * Inserts and deletes run inside a transaction that commits only when the statement succeeds.
 * nukeTable reuses one shared prepared statement. Reads bind the argument, resolve column indexes
 * by name and copy each row into a BannerView before closing the cursor and releasing the pooled
 * query.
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

import com.evroza.android.database.models.BannerView;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BannerViewDao_Impl implements BannerViewDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BannerView> __insertionAdapterOfBannerView;

  private final EntityDeletionOrUpdateAdapter<BannerView> __deletionAdapterOfBannerView;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public BannerViewDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBannerView = new EntityInsertionAdapter<BannerView>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes a conflicting row and writes the new one, so the count is
        // overwritten, not added to. For example, a stored count of 3 followed by an insert
        // carrying 5 leaves 5. Callers must read, increment and write back to count views.
        return "INSERT OR REPLACE INTO `banner_view` (`banner_id`,`total_times_viewed`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BannerView value) {
        if (value.banner_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.banner_id);
        }
        // total_times_viewed is a primitive int, so it is always bound as a number and never as
        // NULL.
        stmt.bindLong(2, value.total_times_viewed);
      }
    };
    this.__deletionAdapterOfBannerView = new EntityDeletionOrUpdateAdapter<BannerView>(__db) {
      @Override
      public String createQuery() {
        // A null banner_id binds NULL, which matches no row.
        return "DELETE FROM `banner_view` WHERE `banner_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BannerView value) {
        if (value.banner_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.banner_id);
        }
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM banner_view";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BannerView bannerView) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally commits only if setTransactionSuccessful ran. A thrown error
    // undoes the write and propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBannerView.insert(bannerView);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOne(final BannerView bannerView) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBannerView.handle(bannerView);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after it ends so it can be
    // reused on the next call.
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
  public BannerView getByBannerId(final String id) {
    final String _sql = "SELECT * FROM banner_view WHERE banner_id=?";
    // A pooled query with one argument, released in finally after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and banner_id=NULL is never true, so the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_id");
      final int _cursorIndexOfTotalTimesViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_times_viewed");
      final BannerView _result;
      // Only the first row is read. No row yields null.
      if(_cursor.moveToFirst()) {
        _result = new BannerView();
        _result.banner_id = _cursor.getString(_cursorIndexOfBannerId);
        _result.total_times_viewed = _cursor.getInt(_cursorIndexOfTotalTimesViewed);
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
  public BannerView[] getAll() {
    final String _sql = "SELECT * FROM banner_view";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_id");
      final int _cursorIndexOfTotalTimesViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "total_times_viewed");
      // Sized from the row count, so an empty table gives a zero-length array.
      final BannerView[] _result = new BannerView[_cursor.getCount()];
      int _index = 0;
      // Rows fill the array in cursor order, one slot each.
      while(_cursor.moveToNext()) {
        final BannerView _item;
        _item = new BannerView();
        _item.banner_id = _cursor.getString(_cursorIndexOfBannerId);
        _item.total_times_viewed = _cursor.getInt(_cursorIndexOfTotalTimesViewed);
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
