package cn.selnemex.library.storage.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Exposes the single "stat" table of selnemex_provider.db. Every operation gets its table name from
 * getType, so a URI that does not match throws before the database is touched.
 */
public class BrivoViaProvider extends ContentProvider {
    private static final UriMatcher uriMatcher;

    static {
        // The root node is NO_MATCH, so it matches nothing. Only the "stat" path of
        // this authority maps to code 1.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("cn.selnemex.privider", "stat", 1);
    }

    private ProviderDbHelper dbHelper;

    public BrivoViaProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        return database.delete(this.getType(uri), selection, selectionArgs);
    }

    /**
     * Returns a table name rather than a MIME type, because delete, insert, query and update all
     * pass this result straight to SQLite as the table.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "stat";
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        long rowId = database.insert(this.getType(uri), null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure, and this method returns null in that case.
        // Otherwise the row id is appended as a path segment, so row 42 comes back as the given
        // URI with "/42" added.
        return rowId != -1 ? Uri.withAppendedPath(uri, String.valueOf(rowId)) : null;
    }

    @Override
    public boolean onCreate() {
        // The application context is kept, not the provider's own context.
        this.dbHelper = new ProviderDbHelper(this.getContext().getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        // No grouping or having clause is applied. The caller owns the returned cursor and must
        // close it.
        return database.query(this.getType(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        return database.update(this.getType(uri), contentValues, selection, selectionArgs);
    }
}
