/*
 * Runs raw SQL against the app database through a single eagerly created instance returned by
 * getInstance. Each public method opens its own connection with open, does its work, and closes
 * the connection in a finally block, so no connection is kept between calls. Because the methods
 * are synchronized on that single instance, they run one at a time. executeQuery turns rows into
 * column-name-to-string maps, executeUpdate runs one statement in a transaction, and
 * executeUpdateList runs numbered statements with many parameter rows in one transaction.
 */
package com.gk.SSReaderOnline.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * メインDBへ接続するクラス。
 * クエリを生のまま投げる。各メソッドはsynchronizedで実行される。
 *
 */
public class DBAccessManager {
	
	public static final boolean READABLE = true;
	/**
	 * Equals false; the two constants only choose between the readable and writable branches of
	 * open.
	 */
	public static final boolean WRITABLE = !READABLE;
	
	private static DBAccessManager manager = new DBAccessManager();
	
	
	private DBAccessManager() {
		
	}
	
	public static DBAccessManager getInstance() {
		return manager;
	}
	
	/**
	 * DBを開く。一度開いたDBを閉じてから開き直す。
	 * 
	 * @param context
	 * @param mIsRead(true READABLE, false WRITABLE)
	 * @return
	 * @throws SQLiteException
	 */
	private SQLiteDatabase open(Context context, boolean mIsRead) throws SQLiteException {
		// Either way a fresh database is obtained. If the first attempt throws SQLiteException,
		// the error is logged and the open is tried once more; otherwise the database just
		// obtained is closed and obtained again. An exception from the second attempt is not
		// caught and reaches the caller.
		SQLiteDatabase db = null;
		boolean abnormal = false;
		
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		
		try{
			if (mIsRead) {
				db = dbHelper.getReadableDatabase();
			} else {
				db = dbHelper.getWritableDatabase();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			abnormal = true;
		} finally {
			
			if (abnormal) {
				if (db != null && db.isOpen()) {
					db.close();
				}
				
				if (mIsRead) {
					db = dbHelper.getReadableDatabase();
				} else {
					db = dbHelper.getWritableDatabase();
				}
			} else {
				if (db != null && db.isOpen()) {
					db.close();
				}
				
				if (mIsRead) {
					db = dbHelper.getReadableDatabase();
				} else {
					db = dbHelper.getWritableDatabase();
				}
			}
		}
		return db;
	}
	private void close(SQLiteDatabase db) {
		db.close();
	}
	/**
	 * クエリをそのまま投げる、シンプルな取得命令。
	 * SQLiteExceptionが発生した場合、または結果が0件の場合はnullを返す。
	 * @param context
	 * @param query
	 * @param parameters
	 * @return List<HashMap<String, String>>
	 */
	public synchronized List<HashMap<String, String>> executeQuery(Context context,
			final String query,
			final String[] parameters) {
		
		List<HashMap<String, String>> list = null;
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			
			db = open(context, READABLE);
            cursor = db.rawQuery(query, parameters);
            
            if (cursor.moveToFirst()) {
            	list = new ArrayList<HashMap<String, String>>();
            	
            	String[] columnNames = cursor.getColumnNames();
            	
            	do {
            		HashMap<String, String> tmp = new HashMap<String, String>();
            		for (String columnName : columnNames) {
            			// Every value is read as a string, whatever its column type, and a SQL
            			// NULL is stored as a null value under its column name.
            			tmp.put(columnName, cursor.getString(cursor.getColumnIndexOrThrow(columnName)));
            		}
            		list.add(tmp);
            	} while (cursor.moveToNext());
            }
            
		} catch (SQLiteException e) {
			list = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				close(db);
			}
		}
		return list;
	}
	
	/**
	 * 単体のクエリを実行する。
	 * @param context
	 * @param query
	 * @param parameters
	 */
	public synchronized void executeUpdate(Context context,
			final String query,
			final List<QueryParameter> parameters) {
		
		// Opened before the try, so a failure to open propagates to the caller instead of being
		// logged.
		SQLiteDatabase db = open(context, WRITABLE);
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db.compileStatement(query);
            
            if (parameters == null) {
            	stmt.execute();
            	
            } else {
                int index = 1;
                
                // Parameters bind to placeholders in list order starting at 1. A parameter of any
                // other kind binds nothing but still uses up its slot.
                for (QueryParameter param : parameters) {
                	// 0:文字列, 1:整数
                	if (param.getKind() == QueryParamStatic.STRING) {
                		stmt.bindString(index, (String) param.getObj());
                	}
                	if (param.getKind() == QueryParamStatic.INT) {
                		stmt.bindLong(index, (Integer) param.getObj());
                	}
                	index++;
                }
                stmt.execute();
            }
            
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            db.endTransaction(); 
            close(db);
        }
        
	}
	
	/**
	 * 引数のSparseArrayに格納されたクエリを、キー1から順に一つのトランザクションで実行する。
	 * 途中で例外が発生した場合はロールバックされる。
	 * paramMapにキー1のリストがない場合、executeすらされない。
	 * @param context
	 * @param queryList
	 * @param paramMap
	 */
	public synchronized void executeUpdateList(Context context,
			SparseArray<String> queryList,
			SparseArray<List<List<QueryParameter>>> paramMap) {
		
		SQLiteDatabase db = open(context, WRITABLE);
        db.beginTransaction();
        try {
        	
        	int queryIndex = 1;
        	// Keys are read as 1, 2, 3 and so on, and the loop stops at the first key missing from
        	// paramMap, so a gap hides every later query. For example, keys 1, 2 and 4 run only
        	// queries 1 and 2.
        	List<List<QueryParameter>> lList = paramMap.get(queryIndex);
        	
        	while (lList != null) {
	            // One compiled statement per key is executed once for each inner parameter list,
	            // so key 1 with two lists runs query 1 twice. Bindings persist between these runs,
	            // so a slot that a later list leaves unbound keeps the earlier value.
	            SQLiteStatement stmt = db.compileStatement(queryList.get(queryIndex));
	            for (List<QueryParameter> spec : lList) {
		            int index = 1;
	            	
	            	for (QueryParameter param : spec) {
	            		// 0:文字列, 1:整数
	            		if (param.getKind() == QueryParamStatic.STRING) {
	            			stmt.bindString(index, (String) param.getObj());
	            		}
	            		if (param.getKind() == QueryParamStatic.INT) {
	            			stmt.bindLong(index, (Integer) param.getObj());
	            		}
	            		index++;
	            	}
	            	stmt.execute();
	            }
	            // 次のクエリへ
	            queryIndex++;
	            lList = paramMap.get(queryIndex);
        	}
        	
            // A failure in any row rolls back all the queries together, and is thrown on to the
            // caller.
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        } finally {
            db.endTransaction(); 
            close(db);
        }
		
	}

}
