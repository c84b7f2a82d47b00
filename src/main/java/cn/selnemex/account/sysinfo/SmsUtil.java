/*
 * Reads the newest message from the SMS inbox content provider, ordered by descending _id, and
 * logs only its body length and sender address. Any exception is logged as an error, and the
 * cursor is closed in finally.
 */
package cn.selnemex.account.sysinfo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.Callback;

public class SmsUtil {
	private static final String[] smsCodes = new String[] { "204160", "209160",
			"204169", "209169", "204168", "209168" };
	
	public static void readLatestSms(final Context context, final Callback callback) {
		Cursor cursor = null;
		try {
			final ContentResolver contentResolver = context.getContentResolver();
			cursor = contentResolver.query(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "read", "body" }, null, null, "_id desc");

			if (cursor != null && cursor.getCount() > 0) {
				Logger.debug("cursor.isBeforeFirst() " + cursor.isBeforeFirst() + " cursor.getCount()  " + cursor.getCount());
				// The cursor starts before the first row, so one moveToNext lands on the newest
				// message; the count check above keeps this step off an empty inbox.
				cursor.moveToNext();
				String smsBody = cursor.getString(cursor.getColumnIndex("body"));
				// the message text may hold verification codes, so only its length is logged
				Logger.debug("smsBody length = " + (smsBody == null ? 0 : smsBody.length()) + " , address:" + cursor.getString(cursor.getColumnIndex("address")));
			} 
		} catch (Exception e) {
			Logger.error("SmsUtil#getSmsContent failed:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
}
