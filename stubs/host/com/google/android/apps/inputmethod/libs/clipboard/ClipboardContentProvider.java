/*
 * Stand-in for the keyboard app's (host's) clipboard history provider, test-only: clips (text,
 * timestamp) in an in-memory SQLite table, queried for real (selection, args, "... limit N" in the
 * sort order). onCreate, query and insert are hooked methods, so they go through the Xposed
 * stand-in. query and add are how the keyboard's clipboard panel reads and stores clips through
 * the ContentResolver (framework methods, called through Host.call so their hooks run too).
 */
package com.google.android.apps.inputmethod.libs.clipboard;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.android.inputmethod.latin.Host;

import java.lang.reflect.Method;

public class ClipboardContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.google.android.inputmethod.latin.clipboard";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/clips");
    private static final Method ON_CREATE = Host.method(ClipboardContentProvider.class, "onCreate");
    private static final Method QUERY = Host.method(ClipboardContentProvider.class, "query", Uri.class, String[].class, String.class, String[].class, String.class);
    private static final Method INSERT = Host.method(ClipboardContentProvider.class, "insert", Uri.class, ContentValues.class);
    private static final Method RESOLVER_QUERY = Host.method(ContentResolver.class, "query", Uri.class, String[].class, String.class, String[].class, String.class);
    private static final Method RESOLVER_INSERT = Host.method(ContentResolver.class, "insert", Uri.class, ContentValues.class);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        if (Host.hooked(ON_CREATE)) {
            return Host.call(ON_CREATE, this);
        }
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE clips (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, timestamp INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (Host.hooked(QUERY)) {
            return Host.call(QUERY, this, uri, projection, selection, selectionArgs, sortOrder);
        }
        return db.query("clips", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Stores a clip; its timestamp is now unless the values carry one. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (Host.hooked(INSERT)) {
            return Host.call(INSERT, this, uri, values);
        }
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("timestamp")) {
            row.put("timestamp", System.currentTimeMillis());
        }
        return ContentUris.withAppendedId(CONTENT_URI, db.insert("clips", null, row));
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/clip";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("clips", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("clips", values, selection, selectionArgs);
    }

    /** The clipboard panel's read: the newest clips of at most maxAgeMillis, limit of them. */
    public static Cursor query(Context context, long maxAgeMillis, int limit) {
        String since = String.valueOf(System.currentTimeMillis() - maxAgeMillis);
        return Host.call(RESOLVER_QUERY, context.getContentResolver(), CONTENT_URI, new String[]{"_id", "text", "timestamp"},
                "timestamp >= ?", new String[]{since}, "timestamp DESC limit " + limit);
    }

    /** The clipboard panel's store of a copied text at timestamp. */
    public static Uri add(Context context, String text, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("timestamp", timestamp);
        return Host.call(RESOLVER_INSERT, context.getContentResolver(), CONTENT_URI, values);
    }
}
