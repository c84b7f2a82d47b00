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
        // -1 is UriMatcher.NO_MATCH, so the root node matches nothing. Only the "stat" path of
        // this authority maps to code 1.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("cn.selnemex.privider", "stat", 1);
    }

    private ProviderDbHelper dbHelper;

    public BrivoViaProvider() {
    }

    @Override
    public int delete(Uri uri, String s, String[] as) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        return database.delete(this.getType(uri), s, as);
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
    public Cursor query(Uri uri, String[] as, String s, String[] as2, String s2) {
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        // No grouping or having clause is applied. The caller owns the returned cursor and must
        // close it.
        Cursor cursor = database.query(this.getType(uri), as, s, as2, null, null, s2);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] as) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        return database.update(this.getType(uri), contentValues, s, as);
    }
}
