package com.evroza.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The device's media store for the tests: the picker hands over content://media/... URIs, whose
 * type and file path (the DATA column) the app reads back through its ContentResolver.
 */
public class Gallery extends ContentProvider {
    /**
     * URI to {absolute file path, MIME type}; its size is read before each insert to name the file
     * and number the URI.
     */
    private static final Map<Uri, String[]> items = new HashMap<>();

    /** Registers the store with the test's ContentResolver. */
    public static void install() {
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** A PNG photo of the given size in the gallery. */
    public static Uri photo(File dir, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        File file = new File(dir, "photo" + items.size() + ".png");
        ImageIO.write(image, "png", file);
        return add("images", file, "image/png");
    }

    /** A short "video" file in the gallery. */
    public static Uri video(File dir) throws IOException {
        File file = new File(dir, "clip" + items.size() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The clip is 204800 zero bytes, so only the .mp4 name and the video/mp4 type mark it
            // as video.
            out.write(new byte[200 * 1024]);
        }
        return add("video", file, "video/mp4");
    }

    private static Uri add(String kind, File file, String type) {
        Uri uri = Uri.parse("content://media/external/" + kind + "/media/" + (items.size() + 1));
        items.put(uri, new String[]{file.getAbsolutePath(), type});
        return uri;
    }

    public static byte[] bytes(Uri uri) throws IOException {
        // A URI that add never returned gives null from the map, so this throws
        // NullPointerException.
        return Files.readAllBytes(new File(items.get(uri)[0]).toPath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Projection, selection and sort order are ignored, and the cursor only ever has the DATA
        // column; an unknown URI gives an empty cursor rather than null.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        if (items.containsKey(uri))
            cursor.addRow(new Object[]{items.get(uri)[0]});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Null for unregistered URIs, so the app sees no type for them.
        return items.containsKey(uri) ? items.get(uri)[1] : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
