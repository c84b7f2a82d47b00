/*
 * Stores statistics records as rows of a content provider at contentUri and reads them back.
 * insertStat maps a StatRecord's fields to columns, the query methods rebuild records from rows,
 * and the delete methods remove rows by id list or by insert time. Errors are logged and turned
 * into a default result instead of being thrown.
 */
package cn.selnemex.library.stat2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.stat.send.StatRecord;

import java.util.ArrayList;
import java.util.List;

public class StatStore {
  private Context context = SelnemexClientApplication.getInstance();
  public final static Uri contentUri = Uri.parse("content://cn.selnemex.privider/stat");

  private StatStore() {}

  public long insertStat(StatRecord record) {
    // The result is 1 when the provider returns a row URI, and -1 when it returns null or anything
    // throws, including OutOfMemoryError; the row id is not returned.
    long result = -1;
    try {
      ContentValues values = new ContentValues();
      values.put("data", record.payload);
      values.put("priority", record.priority);
      values.put("insert_time", record.timestamp);
      // length and tag go into the generic extend1 and extend2 columns, which queryStats reads
      // back in that order.
      values.put("extend1", record.length);
      values.put("extend2", record.tag);
      Uri uri = context.getContentResolver().insert(contentUri, values);
      Logger.debug("%s result: %s", "Stat#", uri);
      if (uri != null) {
        result = 1;
      }
    } catch (Exception e) {
      Logger.error(e);
    } catch (OutOfMemoryError e) {
      Logger.error(e);
    }
    return result;
  }

  /**
   * With a null projection, columns are read by position, so the reads follow the provider's
   * column order, in which extend1 holds the length. On an exception, rows already read are still
   * returned, and the cursor is always closed.
   */
  public List queryStats(String selection, String args[]) {
    List list = new ArrayList();
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(contentUri, null, selection, args, null);
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          int idx = -1;
          // -----------------_ID
          int id = cursor.getInt(++idx);
          // -----------------DATA
          byte[] payload = cursor.getBlob(++idx);
          int priority = cursor.getInt(++idx);
          long timestamp = cursor.getLong(++idx);
          int length = cursor.getInt(++idx);
          String tag = cursor.getString(++idx);

          // The constructor order differs from the column order: length and priority swap places
          // relative to the reads.
          list.add(new StatRecord(id, payload, length, timestamp, priority, tag));
          cursor.moveToNext();
        }
      }
    } catch (Exception e) {

      Logger.error(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return list;
  }

  public List queryByPriority(int priority) {
    // Priority 1 means no filter and returns every row. Other values match exactly through a bound
    // argument, so 3 gives priority=? with {"3"}.
    if (priority == 1) {
      return queryStats(null, null);
    } else {
      return queryStats("priority=?", new String[]{String.valueOf(priority)});
    }
  }

  public int deleteByIds(String ids) {
    int affect = 0;
    try {
      // ids is appended as-is, so it must already be a parenthesised list: "(4,7)" gives _id in
      // (4,7). Returns the deleted count, or 0 on error.
      affect =
          context.getContentResolver().delete(contentUri, "_id in " + ids, null);
      Logger.debug("%s result: %d", "Stat#", affect);
    } catch (Exception e) {
      Logger.error(e);
    }
    return affect;
  }

  public int deleteBefore(long timestamp) {
    int affect = 0;
    try {
      StringBuilder where = new StringBuilder();
      where.append("insert_time").append('<').append(timestamp);
      affect = context.getContentResolver().delete(contentUri, where.toString(), null);
      Logger.debug("%s result: %d", "Stat#", affect);
    } catch (Exception e) {
      Logger.error(e);
    }
    return affect;

  }
}
