package android.app.wallpaper;

/**
 * Test-only placeholder for a class of Android 16 (API 36) that Robolectric's ShadowWallpaperManager
 * names in its fields and methods: the Android 15 framework these tests run on lacks it, so without
 * it WallpaperManager can't even load under Robolectric. Nothing here uses it.
 */
public final class WallpaperDescription {
}
