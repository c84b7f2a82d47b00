/*
 * Checks table entries in sqlite_master: whether a table with a given name exists, and whether its
 * CREATE statement text contains a substring. Both bind the name as a query argument, print any
 * exception and return the result found so far, and close the cursor in finally.
 */
package cn.selnemex.account.sysinfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtil {
	public static boolean tableExists(String tableName, SQLiteDatabase database){
		boolean result = false;
		Cursor cursor = null;
		String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";  
		try{
			cursor = database.rawQuery(sql, new String[]{String.valueOf(tableName)});
			while(cursor.moveToNext()){
	            int count = cursor.getInt(cursor.getColumnIndex("c"));
	            if(count == 1){ 
	            	result = true;
	            }
          }
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return result;
	}
	
	public static boolean tableSqlContains(String tableName,String containStr, SQLiteDatabase database){
		boolean result = false;
		Cursor cursor = null;
		// When StringUtils.isNotEmpty rejects either argument, false is returned without querying.
		if(!StringUtils.isNotEmpty(tableName) || !StringUtils.isNotEmpty(containStr))
			return result;
		String sql = "select sql from Sqlite_master  where type ='table' and name = ? ";  
		try{
			cursor = database.rawQuery(sql, new String[]{String.valueOf(tableName)});
			while(cursor.moveToNext()){
	            String sqlString = cursor.getString(cursor.getColumnIndex("sql"));
	            // Example: containStr "name" in "CREATE TABLE t (name TEXT)" is at index 16,
	            // giving true; a match at index 0 is not counted.
	            if(sqlString.indexOf(containStr)>0){ 
	            	result = true;
	            }
          }
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return result;
	}
}
