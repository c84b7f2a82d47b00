/*
 * Exercises the local storage layer. It reads values from the CacheStore table back through
 * LocalCache, and checks time to live on MemoryCache entries as seen through DnsHelper. It also
 * writes while a transaction is open on the same database, and runs BrivoViaDbHelper's upgrade
 * from version 3. CacheStore comes from InstanceRegistry, so tests that touch it share one
 * instance; each test uses its own keys to keep them apart.
 */
package cn.selnemex.library.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.selnemex.account.dns.DnsHelper;
import cn.selnemex.library.storage.db.BrivoViaDbHelper;
import cn.selnemex.library.storage.db.CacheStore;
import cn.selnemex.library.storage.db.InstanceRegistry;
import cn.selnemex.library.storage.db.MemoryCache;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    /** Job 5: a value kept in the cache table comes back unchanged through LocalCache. */
    @Test
    public void storedValueIsReturnedAsWritten() {
        // The value contains quotes, an ampersand and a space, so any escaping or encoding added
        // on the way in or out would show up as a mismatch.
        String json = "{\"telecom\":\"http://1.dns.test/d?x=1&y=a b\"}";
        CacheStore store = (CacheStore) InstanceRegistry.getInstance(CacheStore.class);
        // The third argument is one minute past the current epoch second.
        store.put("native_uc_dns_t1", json, System.currentTimeMillis() / 1000 + 60);

        assertEquals(json, LocalCache.get("native_uc_dns_t1"));
        // A key that was never stored reads back as null.
        assertNull(LocalCache.get("never_stored_t1"));
    }

    /** Host to ip entries in the memory cache answer until their time to live runs out. */
    @Test
    public void memoryEntriesExpire() {
        MemoryCache.getInstance().put("live.host.test", "10.0.0.1", 3600, false);
        // A negative time to live must make DnsHelper report no cached ip for that host.
        MemoryCache.getInstance().put("dead.host.test", "10.0.0.2", -10, false);
        assertEquals("10.0.0.1", DnsHelper.getCachedIp("live.host.test"));
        assertNull(DnsHelper.getCachedIp("dead.host.test"));
    }

    /** A write made inside an open transaction on the cache's own database returns. */
    @Test
    public void writeInsideTransactionReturns() throws Exception {
        CacheStore store = (CacheStore) InstanceRegistry.getInstance(CacheStore.class);
        // The write runs on its own thread so a hang cannot block the test: join waits at most
        // five seconds, and the isAlive check turns a deadlock into a failure.
        Thread writer = new Thread(() -> {
            // The transaction is opened on the database that store hands out, and store.put then
            // runs inside it on the same thread.
            SQLiteDatabase db = store.getWritableDatabase();
            db.beginTransaction();
            try {
                store.put("in_transaction_t1", "v1", System.currentTimeMillis() / 1000 + 60);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        });
        // As a daemon, a thread stuck in a deadlock cannot keep the JVM running after the test
        // fails.
        writer.setDaemon(true);
        writer.start();
        writer.join(5000);
        assertFalse(writer.isAlive());
        // Read after setTransactionSuccessful and endTransaction have committed the write.
        assertEquals("v1", store.get("in_transaction_t1").value);
    }

    /** The upgrade from version 3 moves the cached apks to where it points their rows. */
    @Test
    public void upgradeFromVersion3MovesCachedApks() throws Exception {
        // the device's layout: <sdcard>/Android/data/<package>/cache
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdcard/Android/data/cn.selnemex/cache");
        // Overriding getExternalCacheDir makes the helper see an external cache placed under the
        // app's files directory.
        Context app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalCacheDir() {
                return cache;
            }
        };
        File apk = new File(cache, "apks/game_t1.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // create(null) gives an in-memory database holding only the old table, with one row
        // pointing at the apk.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE download_list_new2 (game_id int, pkg_name text, app_dest_path text)");
        db.execSQL("INSERT INTO download_list_new2 VALUES (1, 'pkg.t1', ?)", new Object[]{apk.getPath()});

        // The constructor is reached by reflection, and onUpgrade is called directly, from version
        // 3 to 29, on the hand-built database.
        ReflectionHelpers.callConstructor(BrivoViaDbHelper.class,
                ReflectionHelpers.ClassParameter.from(Context.class, app)).onUpgrade(db, 3, 29);

        Cursor cursor = db.rawQuery("SELECT app_dest_path FROM download_list_new2", null);
        cursor.moveToFirst();
        // The row must now point at a file that exists while the original path is gone, which
        // shows a move rather than a copy.
        assertTrue(new File(cursor.getString(0)).exists());
        assertFalse(apk.exists());
        cursor.close();
    }
}
