/*
 * Room access contract for the banner_view table. An insert replaces a conflicting row, and the
 * table supports delete by entity, clearing, lookup by banner id, and listing of all rows.
 */
package com.evroza.android.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evroza.android.database.models.BannerView;

@Dao
public interface BannerViewDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BannerView bannerView);

    /**
     * Deletion matches on banner_id only.
     */
    @Delete
    void deleteOne(BannerView bannerView);

    @Query("DELETE FROM banner_view")
    void nukeTable();

    /**
     * Returns the first matching row, or null when none exists.
     */
    @Query("SELECT * FROM banner_view WHERE banner_id=:id")
    BannerView getByBannerId(String id);

    @Query("SELECT * FROM banner_view")
    BannerView[] getAll();
}
