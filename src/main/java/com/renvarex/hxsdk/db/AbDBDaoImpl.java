/*
 * Maps objects of one annotated class to rows of its table by reflection, using the table name and
 * field list that AbDBHelper derives from the annotations. Each thread keeps its own
 * SQLiteDatabase handle and transaction flag in ThreadLocals. The users count, guarded by the
 * DAO's lock, tracks how many threads are between a start and their closeDatabase. Each data
 * method reaches the database through openedDb, so calling one on a thread that has not started
 * yields only the failure value.
 */
package com.renvarex.hxsdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按注解实体读写一张表的 DAO 基类。调用方先 startReadableDatabase/startWritableDatabase，
 * 用完 closeDatabase；各操作的异常在内部记录，失败时返回空列表、null、-1 或 0。
 * 同一个 DAO 可在几个线程里同时使用（界面线程与后台线程）：每个线程有自己的开始与事务，
 * 数据库在最后一个使用者 closeDatabase 时才关闭。
 **/
public class AbDBDaoImpl<T> {

	private static final String TAG = "AbDBDaoImpl";

	private final SQLiteOpenHelper dbHelper;
	private final Class<T> clazz;
	private final String tableName;
	private final List<Field> fields;
	private Field idField;
	private String idColumn;

	private final ThreadLocal<SQLiteDatabase> db = new ThreadLocal<SQLiteDatabase>();
	private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();
	/** Threads between a start and its closeDatabase. */
	private int users;

	public AbDBDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.tableName = AbDBHelper.getTableName(clazz);
		this.fields = AbDBHelper.getColumnFields(clazz);
		for (Field field : fields) {
			if (field.isAnnotationPresent(Id.class)) {
				idField = field;
				idColumn = field.getAnnotation(Column.class).name();
			}
		}
	}

	public void startReadableDatabase() {
		start(false, false);
	}

	public void startWritableDatabase(boolean transaction) {
		start(true, transaction);
	}

	/**
	 * users rises only when this thread has no handle yet, so two starts on one thread before
	 * closeDatabase count once, and the handle is replaced by the newly requested one.
	 */
	private synchronized void start(boolean writable, boolean transaction) {
		if (db.get() == null) {
			users++;
		}
		db.set(writable ? dbHelper.getWritableDatabase() : dbHelper.getReadableDatabase());
		// A transaction begun here is ended only by closeDatabase, which always marks it
		// successful. Operations that fail inside it are caught and logged, so earlier writes in
		// the same transaction still commit.
		if (transaction) {
			db.get().beginTransaction();
			inTransaction.set(true);
		}
	}

	public void closeDatabase() {
		SQLiteDatabase mine = db.get();
		if (mine == null) {
			return;
		}
		// The flag and the thread's handle are cleared before the count drops, so the next start
		// on this thread counts again.
		if (inTransaction.get() != null && mine.isOpen()) {
			mine.setTransactionSuccessful();
			mine.endTransaction();
		}
		inTransaction.remove();
		db.remove();
		synchronized (this) {
			// The shared database closes only when the last thread closes. With the UI thread and
			// a worker both started, users is 2; the first closeDatabase leaves 1 and the database
			// open, and the second reaches 0 and closes it.
			if (--users == 0) {
				mine.close();
			}
		}
	}

	private SQLiteDatabase openedDb() {
		SQLiteDatabase mine = db.get();
		if (mine == null || !mine.isOpen()) {
			// The data methods call this inside their try blocks, so the exception is logged there
			// and turned into their failure value.
			throw new IllegalStateException("database of " + tableName + " is not open");
		}
		return mine;
	}

	public List<T> queryList(String selection, String[] selectionArgs) {
		return queryList(null, selection, selectionArgs, null, null, null, null);
	}

	public List<T> queryList(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = openedDb().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} catch (Exception e) {
			Log.e(TAG, "queryList " + tableName, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public T queryOne(int id) {
		// Looks up by the @Id column with limit "1", so at most one row is mapped; a missing row
		// or any error yields null.
		List<T> list = queryList(null, idColumn + " = ?", new String[]{String.valueOf(id)}, null, null, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** 原始 SQL 查询，每行一个 Map，键为小写列名 */
	public List<Map<String, String>> queryMapList(String sql, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try {
			cursor = openedDb().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Names are lowercased and values read as strings, so a NULL column maps to
					// null, and a later column whose lowercase name matches an earlier one
					// overwrites it.
					map.put(cursor.getColumnName(i).toLowerCase(), cursor.getString(i));
				}
				list.add(map);
			}
		} catch (Exception e) {
			Log.e(TAG, "queryMapList " + sql, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** whereClause 为条件部分，可为空 */
	public int queryCount(String whereClause, String[] whereArgs) {
		String sql = "select count(*) from " + tableName;
		// A null or blank clause counts the whole table; "phone = ?" with {"123"} gives select
		// count(*) from the table where phone = ?.
		if (whereClause != null && whereClause.trim().length() > 0) {
			sql += " where " + whereClause;
		}
		Cursor cursor = null;
		try {
			cursor = openedDb().rawQuery(sql, whereArgs);
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "queryCount " + tableName, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public long insert(T entity) {
		return insert(entity, true);
	}

	/** autoIncrement 为 true 时不写 @Id 字段，由数据库生成；返回新行的 rowId，失败为 -1 */
	public long insert(T entity, boolean autoIncrement) {
		try {
			// SQLiteDatabase.insert itself returns -1 on failure, so -1 can come from either path.
			return openedDb().insert(tableName, null, toContentValues(entity, autoIncrement));
		} catch (Exception e) {
			Log.e(TAG, "insert " + tableName, e);
			return -1;
		}
	}

	public long[] insertList(List<T> entityList) {
		return insertList(entityList, true);
	}

	public long[] insertList(List<T> entityList, boolean autoIncrement) {
		// Each entity is inserted on its own, and the result array lines up with the input. A
		// failed row leaves -1 at its index while the rest continue; to make the batch atomic,
		// start with startWritableDatabase(true).
		long[] rowIds = new long[entityList.size()];
		for (int i = 0; i < rowIds.length; i++) {
			rowIds[i] = insert(entityList.get(i), autoIncrement);
		}
		return rowIds;
	}

	/** 按实体的 @Id 值更新，返回受影响的行数 */
	public int update(T entity) {
		try {
			// The @Id field is left out of the values but used in the where clause. Null fields on
			// the entity are not written, so an update cannot set a column to NULL.
			return openedDb().update(tableName, toContentValues(entity, true), idColumn + " = ?",
					new String[]{String.valueOf(idField.get(entity))});
		} catch (Exception e) {
			Log.e(TAG, "update " + tableName, e);
			return 0;
		}
	}

	public int delete(int id) {
		return delete(idColumn + " = ?", new String[]{String.valueOf(id)});
	}

	public int delete(String whereClause, String[] whereArgs) {
		try {
			return openedDb().delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, "delete " + tableName, e);
			return 0;
		}
	}

	public int deleteAll() {
		// A null where clause deletes every row.
		return delete(null, null);
	}

	public void execSql(String sql, Object[] bindArgs) {
		try {
			if (bindArgs == null) {
				openedDb().execSQL(sql);
			} else {
				openedDb().execSQL(sql, bindArgs);
			}
		} catch (Exception e) {
			Log.e(TAG, "execSql " + sql, e);
		}
	}

	private ContentValues toContentValues(T entity, boolean skipId) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			// Null fields are skipped rather than written as NULL, so inserts leave those columns
			// to their defaults.
			if (skipId && field == idField) {
				continue;
			}
			Object value = field.get(entity);
			if (value == null) {
				continue;
			}
			String column = field.getAnnotation(Column.class).name();
			if (value instanceof byte[]) {
				values.put(column, (byte[]) value);
			} else if (value instanceof java.util.Date) {
				values.put(column, ((java.util.Date) value).getTime());
			} else {
				// Every other value is stored as its String.valueOf text; a boolean becomes "true"
				// or "false", which fromCursor reads back by matching "true".
				values.put(column, String.valueOf(value));
			}
		}
		return values;
	}

	private T fromCursor(Cursor cursor) throws Exception {
		// Needs an accessible no-argument constructor. If mapping throws here or below, queryList
		// catches the exception and keeps only the rows mapped before it.
		T entity = clazz.newInstance();
		for (Field field : fields) {
			int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
			// A column missing from the cursor, as with a narrower column list, or one holding
			// NULL, leaves the field at its default: 0 for int, null for String.
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == String.class) {
				field.set(entity, cursor.getString(index));
			} else if (type == int.class || type == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (type == float.class || type == Float.class) {
				field.set(entity, cursor.getFloat(index));
			} else if (type == double.class || type == Double.class) {
				field.set(entity, cursor.getDouble(index));
			} else if (type == short.class || type == Short.class) {
				field.set(entity, cursor.getShort(index));
			} else if (type == boolean.class || type == Boolean.class) {
				// Reads true only for "true" in any case or for "1"; anything else, e.g. "0" or
				// "yes", is false.
				String s = cursor.getString(index);
				field.set(entity, "true".equalsIgnoreCase(s) || "1".equals(s));
			} else if (type == char.class || type == Character.class) {
				String s = cursor.getString(index);
				if (s.length() > 0) {
					field.set(entity, s.charAt(0));
				}
			} else if (type == java.util.Date.class) {
				// Dates round-trip as epoch milliseconds, matching the getTime value that
				// toContentValues writes.
				field.set(entity, new java.util.Date(cursor.getLong(index)));
			} else if (type == byte[].class) {
				field.set(entity, cursor.getBlob(index));
			}
		}
		return entity;
	}
}
