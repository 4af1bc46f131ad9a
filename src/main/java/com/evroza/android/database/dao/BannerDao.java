/*
 * Room access contract for the banner table: inserts that fail on conflict, delete by entity,
 * clearing the table, and lookups by id, of all rows, or of non-geofence rows.
 */
package com.evroza.android.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evroza.android.database.models.Banner;

import java.util.ArrayList;

@Dao
public interface BannerDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(ArrayList<Banner> banners);

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertOne(Banner banner);

    @Delete
    void deleteOne(Banner banner);

    @Query("DELETE FROM banner")
    void nukeTable();

    @Query("SELECT * FROM banner WHERE id=:id")
    Banner getById(String id);

    @Query("SELECT * FROM banner")
    Banner[] getAll();

    /**
     * Rows with NULL is_geo do not match, because NULL = 0 is not true in SQL.
     */
    @Query("SELECT * FROM banner WHERE is_geo=0")
    Banner[] getNonGeofenceBanners();
}
