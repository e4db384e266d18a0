/*
 * Stand-in for a keyboard app (host) build whose clipboard history provider has a class name
 * the module does not know, test-only: DexKit finds it by the string constant below. It keeps its
 * clips in a ClipboardContentProvider; onCreate, query and insert are hooked methods, so they go
 * through the Xposed stand-in.
 */
package com.google.android.apps.inputmethod.libs.history;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.apps.inputmethod.libs.clipboard.ClipboardContentProvider;
import com.google.android.inputmethod.latin.Host;

import java.lang.reflect.Method;

public class ClipHistoryProvider extends ContentProvider {
    /** The address of its clips, the same as the known provider's. */
    public static final String CLIPS = "content://" + ClipboardContentProvider.AUTHORITY + "/clips";
    private static final Method ON_CREATE = Host.method(ClipHistoryProvider.class, "onCreate");
    private static final Method QUERY = Host.method(ClipHistoryProvider.class, "query", Uri.class, String[].class, String.class, String[].class, String.class);
    private static final Method INSERT = Host.method(ClipHistoryProvider.class, "insert", Uri.class, ContentValues.class);
    private final ClipboardContentProvider store = new ClipboardContentProvider();

    @Override
    public boolean onCreate() {
        if (Host.hooked(ON_CREATE)) {
            return Host.call(ON_CREATE, this);
        }
        return store.onCreate();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (Host.hooked(QUERY)) {
            return Host.call(QUERY, this, uri, projection, selection, selectionArgs, sortOrder);
        }
        return store.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (Host.hooked(INSERT)) {
            return Host.call(INSERT, this, uri, values);
        }
        return store.insert(uri, values);
    }

    @Override
    public String getType(Uri uri) {
        return store.getType(uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return store.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return store.update(uri, values, selection, selectionArgs);
    }
}
