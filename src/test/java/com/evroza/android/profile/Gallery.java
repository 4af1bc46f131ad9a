package com.evroza.android.profile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's gallery for the image picker's stand-in: a picture file and the MediaStore row
 * that gives its path, as ProfileActivity reads it from the picked Uri.
 */
public class Gallery extends ContentProvider {
    private static String path;

    /** A width x height picture in the gallery; its Uri is what the picker hands over. */
    public static Uri picture(int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        path = file.getAbsolutePath();
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{path});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
