/*
 * Opens the Room database file "app_database" once per process and hands out the banner and banner
 * view DAOs. The single instance is built from the application context, so passing in an activity
 * context does not keep that activity alive.
 */
package com.evroza.android.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evroza.android.database.dao.BannerDao;
import com.evroza.android.database.dao.BannerViewDao;
import com.evroza.android.database.models.Banner;
import com.evroza.android.database.models.BannerView;

/**
 * The app's local database: the synced banners and their view counts. All callers query it from
 * background threads.
 */
@Database(entities = {Banner.class, BannerView.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    // Synchronized so that two threads making the first call at the same moment cannot build two
    // instances.
    public static synchronized AppDatabase get(Context context) {
        if (instance == null)
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database").build();
        return instance;
    }

    public abstract BannerDao banners();

    public abstract BannerViewDao bannerViews();
}
