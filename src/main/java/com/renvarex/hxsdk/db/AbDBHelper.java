/*
 * Builds the schema for a fixed list of annotated entity classes. onCreate runs one CREATE TABLE
 * per class; onUpgrade drops every listed table and calls onCreate again, so all stored rows are
 * lost on a version change. getTableName and getColumnFields are shared with AbDBDaoImpl, so the
 * DAO reads and writes the same columns this class creates.
 */
package com.renvarex.hxsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按注解实体建表的数据库辅助类：onCreate 为每个实体建表，onUpgrade 删表后重建。
 **/
public class AbDBHelper extends SQLiteOpenHelper {

	private Class<?>[] modelClasses;

	public AbDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL(getCreateSql(clazz));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
		}
		// 子类的 onCreate 还会重建索引和触发器
		onCreate(db);
	}

	static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		// Without @Table, the simple class name is the table name.
		return table != null ? table.name() : clazz.getSimpleName();
	}

	/**
	 * 实体及其所有父类中带 @Column 的字段，列名相同时子类的优先，@Id 字段排在最前。
	 */
	static List<Field> getColumnFields(Class<?> clazz) {
		Map<String, Field> byColumn = new LinkedHashMap<String, Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				// Names are compared in lower case, so a subclass column "Phone" hides a parent
				// column "phone".
				if (column != null && !byColumn.containsKey(column.name().toLowerCase())) {
					field.setAccessible(true);
					byColumn.put(column.name().toLowerCase(), field);
				}
			}
		}
		List<Field> fields = new ArrayList<Field>();
		for (Field field : byColumn.values()) {
			if (field.isAnnotationPresent(Id.class)) {
				// An @Id field is moved to the front, so the primary key is the first column in
				// CREATE TABLE.
				fields.add(0, field);
			} else {
				fields.add(field);
			}
		}
		return fields;
	}

	static String getCreateSql(Class<?> clazz) {
		StringBuilder sb = new StringBuilder("CREATE TABLE ").append(getTableName(clazz)).append(" (");
		List<Field> fields = getColumnFields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			Column column = field.getAnnotation(Column.class);
			Class<?> type = field.getType();
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(column.name()).append(' ');
			// An int or Integer @Id skips the type and length handling below, e.g. CREATE TABLE
			// sdkmessage (_id INTEGER primary key autoincrement, ...).
			if (field.isAnnotationPresent(Id.class) && (type == int.class || type == Integer.class)) {
				sb.append("INTEGER primary key autoincrement");
				continue;
			}
			// An explicit type on @Column wins over the one derived from the Java type, and a
			// positive length adds a size, e.g. a String with length 20 gives TEXT(20).
			sb.append(column.type().length() > 0 ? column.type() : getColumnType(type));
			if (column.length() > 0) {
				sb.append('(').append(column.length()).append(')');
			}
			if (field.isAnnotationPresent(Id.class)) {
				sb.append(" primary key");
			}
		}
		return sb.append(')').toString();
	}

	/**
	 * Any type not listed here, including String, boolean and char, becomes TEXT; Date maps to
	 * BIGINT because dates are stored as milliseconds.
	 */
	private static String getColumnType(Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return "INTEGER";
		} else if (type == long.class || type == Long.class || type == java.util.Date.class) {
			return "BIGINT";
		} else if (type == float.class || type == Float.class) {
			return "FLOAT";
		} else if (type == short.class || type == Short.class) {
			return "INT";
		} else if (type == double.class || type == Double.class) {
			return "DOUBLE";
		} else if (type == byte[].class) {
			return "BLOB";
		}
		return "TEXT";
	}
}
