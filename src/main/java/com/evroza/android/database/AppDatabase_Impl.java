/*
 * Defines the banner and banner_view tables and how Room creates, checks, clears and tracks them.
 * createOpenHelper wires in a RoomOpenHelper delegate: createAllTables runs on a new file, and
 * onValidateSchema compares the live tables against the expected columns at each open. A mismatch
 * fails the open with a message listing both the expected and found schemas. Schema version 1 and
 * the identity hash given to RoomOpenHelper must agree with what createAllTables writes. The two
 * DAO getters create their implementations lazily and then reuse them.
 */
package com.evroza.android.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evroza.android.database.dao.BannerDao;
import com.evroza.android.database.dao.BannerDao_Impl;
import com.evroza.android.database.dao.BannerViewDao;
import com.evroza.android.database.dao.BannerViewDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the form of Room 2.6.1's generated code (no annotation processor runs). The
 * tables hold exactly the columns that BannerDao_Impl and BannerViewDao_Impl read and write.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO. It is volatile so that a thread seeing it non-null also sees the fully built
  // object, which the unlocked fast path in banners() relies on.
  private volatile BannerDao _bannerDao;

  private volatile BannerViewDao _bannerViewDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // id is the primary key but has no NOT NULL, so it may hold NULL. image_blob stores raw
        // image bytes alongside the banner_image TEXT column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `banner` (`id` TEXT, `title` TEXT, `description` TEXT, `button_text` TEXT, `link` TEXT, `banner_image` TEXT, `image_blob` BLOB, `logo` TEXT, `is_geo` INTEGER, PRIMARY KEY(`id`))");
        // total_times_viewed is the only NOT NULL column in either table, and each banner_id has
        // at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `banner_view` (`banner_id` TEXT, `total_times_viewed` INTEGER NOT NULL, PRIMARY KEY(`banner_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads this row at open and compares it with the hash passed to RoomOpenHelper
        // below. Changing one without the other makes the open fail its integrity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '62d1f00adb50dc0878704cb941729d04')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Room calls this when it falls back to a destructive migration. The callbacks are
        // notified only after both tables are gone.
        db.execSQL("DROP TABLE IF EXISTS `banner`");
        db.execSQL("DROP TABLE IF EXISTS `banner_view`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker starts and before the callbacks run,
        // since both use the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Any FTS sync triggers are dropped before a migration. The two tables here are plain
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each Column gives the name, SQL type, not-null flag and primary key position, which is 1
        // for the key and 0 for the rest. The map is sized for the nine columns.
        final HashMap<String, TableInfo.Column> _columnsBanner = new HashMap<String, TableInfo.Column>(9);
        _columnsBanner.put("id", new TableInfo.Column("id", "TEXT", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("button_text", new TableInfo.Column("button_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("banner_image", new TableInfo.Column("banner_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("image_blob", new TableInfo.Column("image_blob", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("logo", new TableInfo.Column("logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("is_geo", new TableInfo.Column("is_geo", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBanner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBanner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBanner = new TableInfo("banner", _columnsBanner, _foreignKeysBanner, _indicesBanner);
        // TableInfo.equals compares the expected columns, foreign keys and indices with what
        // SQLite reports for the live table. Adding a column here without a migration therefore
        // fails validation on existing installs.
        final TableInfo _existingBanner = TableInfo.read(db, "banner");
        if (!_infoBanner.equals(_existingBanner)) {
          return new RoomOpenHelper.ValidationResult(false, "banner(com.evroza.android.database.models.Banner).\n"
                  + " Expected:\n" + _infoBanner + "\n"
                  + " Found:\n" + _existingBanner);
        }
        final HashMap<String, TableInfo.Column> _columnsBannerView = new HashMap<String, TableInfo.Column>(2);
        _columnsBannerView.put("banner_id", new TableInfo.Column("banner_id", "TEXT", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // This not-null flag must stay in step with NOT NULL in createAllTables, or every open
        // reports a mismatch.
        _columnsBannerView.put("total_times_viewed", new TableInfo.Column("total_times_viewed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBannerView = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBannerView = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBannerView = new TableInfo("banner_view", _columnsBannerView, _foreignKeysBannerView, _indicesBannerView);
        final TableInfo _existingBannerView = TableInfo.read(db, "banner_view");
        if (!_infoBannerView.equals(_existingBannerView)) {
          return new RoomOpenHelper.ValidationResult(false, "banner_view(com.evroza.android.database.models.BannerView).\n"
                  + " Expected:\n" + _infoBannerView + "\n"
                  + " Found:\n" + _existingBannerView);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "62d1f00adb50dc0878704cb941729d04", "62d1f00adb50dc0878704cb941729d04");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches only the two real
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "banner","banner_view");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming can block, so calling this on the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `banner`");
      _db.execSQL("DELETE FROM `banner_view`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM sit in finally, after the transaction ends, so the write-ahead
      // log is flushed even if a delete failed. VACUUM is skipped while an outer transaction is
      // still open, because SQLite cannot vacuum inside a transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The committed DAO _Impl files need no type converters.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BannerDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BannerViewDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // With a single schema version, there are no auto-migration specs or auto-migrations to
    // supply, so both methods return empty collections.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public BannerDao banners() {
    // The first read skips the lock once the DAO exists. Inside the lock, the null check is
    // repeated so that two racing threads build only one BannerDao_Impl.
    if (_bannerDao != null) {
      return _bannerDao;
    } else {
      synchronized(this) {
        if(_bannerDao == null) {
          _bannerDao = new BannerDao_Impl(this);
        }
        return _bannerDao;
      }
    }
  }

  @Override
  public BannerViewDao bannerViews() {
    // Uses the same lazy, single-instance pattern as banners(), for the view-count DAO.
    if (_bannerViewDao != null) {
      return _bannerViewDao;
    } else {
      synchronized(this) {
        if(_bannerViewDao == null) {
          _bannerViewDao = new BannerViewDao_Impl(this);
        }
        return _bannerViewDao;
      }
    }
  }
}
