/*
 * Reads photos back through the content provider with the test app's resolver and compares the
 * metadata and bytes against the asset file itself. A path that names no asset must still answer a
 * query, but it must fail to open.
 */
package com.solmeno.kardashian.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** The provider that other apps read a shared photo through. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * Provider URIs are this prefix followed by the asset path, so PHOTO also serves as the
     * argument to AssetManager.open.
     */
    private static final String AUTHORITY = "content://com.solmeno.kardashian.gallery.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery129589/gallery_749434_693820_129589/photo2.jpg";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void sharedPhotoIsDescribedAndReadFromTheAssets() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + PHOTO);
        // The expected bytes come straight from the assets, so the size and content checks need no
        // fixed numbers.
        byte[] photo = read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO));

        // With no projection, the provider reports name, size, MIME type and _data. The name and
        // _data are only the last path segment, not the whole asset path.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r")) {
            assertArrayEquals(photo, read(file.createInputStream()));
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(photo, read(file.createInputStream()));
        }
    }

    @Test
    public void missingPhotoHasNoSizeAndCannotBeOpened() {
        Uri uri = Uri.parse(AUTHORITY + "Gallery129589/missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            // An unknown asset has no size column at all, which getColumnIndex reports as -1. The
            // display name is still taken from the URI.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }

    /**
     * Copies the stream in 8192-byte chunks until read returns -1, then closes it.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
