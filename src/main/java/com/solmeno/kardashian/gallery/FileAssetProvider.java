/*
 * Serves files packaged in the app's assets to other apps through content URIs, using the URI path
 * without its leading slash as the asset path. onCreate must run first to capture the AssetManager
 * that the open and query methods share. Both open methods return the asset's file descriptor or
 * throw FileNotFoundException with a localized message. query reports the display name, the size
 * when it is known, the MIME type and a data column for that same path. Every reported type is
 * image/jpeg; insert, update and delete change nothing, and openFile returns null.
 */
package com.solmeno.kardashian.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A Content Provider that gives access to the file assets
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate and used by both open methods and query, so it is null until the provider
     * has been created.
     */
    private AssetManager assetManager;

    public FileAssetProvider() {}

    private static String buildErrorMessage(final Uri uri) {
        // Formats the unable_to_open_file string resource with the URI as its argument; both open
        // methods use it for every failure.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        // Returned for every URI whatever the asset's extension, matching the type that query
        // reports.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, final String mode)
            throws FileNotFoundException
    {
        // For example, a URI with the path "/photos/a.jpg" gives the asset path "photos/a.jpg".
        final String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd only works on assets stored uncompressed in the package; a missing or
            // compressed asset raises IOException, which is rethrown as FileNotFoundException.
            return assetManager.openFd(path);
        } catch (final IOException ex) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(
            final Uri uri,
            final String mimeTypeFilter,
            final       Bundle     opts)
            throws FileNotFoundException
    {
        final String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // Opens the asset the same way as openAssetFile; mimeTypeFilter and opts do not affect
            // the result.
            return assetManager.openFd(path);
        } catch (final IOException ex) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(
            final Uri      uri,
            final String[] projection,
            final String   selection,
            final String[] selectionArgs,
            final String   sortOrder)
    {
        // Stays 0 when the asset cannot be opened or has zero length, and that removes the SIZE
        // column below.
        long size = 0;
        final String path = uri.getPath().substring(1);
        try {
            if (path != null) {
                final AssetFileDescriptor fd = assetManager.openFd(path);
                if (fd != null) {
                    size = fd.getLength();
                    // The descriptor is opened only to read its length, so it is closed right
                    // away.
                    fd.close();
                }
            }
        } catch (final IOException ex) {}

        final String[] columns;
        if (size == 0) {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DATA
            };
        } else {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DATA
            };
        }

        final MatrixCursor cursor = new MatrixCursor(columns);
        if (size == 0) {
            // DISPLAY_NAME and DATA both get the URI's last path segment, e.g. "a.jpg" for
            // "/photos/a.jpg".
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    size,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }

        return cursor;
    }

    @Override
    public int update(
            final Uri            uri,
            final ContentValues  contentValues,
            final String         selection,
                  String[]       selectionArgs)
    {
        return 0;
    }

}
