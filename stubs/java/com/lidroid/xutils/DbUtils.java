/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written from the app's calls: an entity store over
 * SQLite. An entity class is a table of its simple name, its declared non-static fields (Strings) are
 * the columns of the same names; the table is created when missing.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens, creating it if needed, the database file dbName at context.getDatabasePath(dbName). */
	public static DbUtils create(Context context, String dbName) {
		File file = context.getDatabasePath(dbName);
		file.getParentFile().mkdirs();
		return new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		return findFirst(Selector.from(entityType).where("id", "=", idValue));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			createTableIfNotExist(selector.getEntityType());
			Cursor cursor = db.rawQuery(selector.toString(), null);
			try {
				while (cursor.moveToNext()) {
					Object entity = selector.getEntityType().getDeclaredConstructor().newInstance();
					for (Field f : columns(entity.getClass())) {
						f.set(entity, cursor.getString(cursor.getColumnIndexOrThrow(f.getName())));
					}
					list.add((T) entity);
				}
			} finally {
				cursor.close();
			}
		} catch (ReflectiveOperationException | IllegalArgumentException | SQLException e) {
			throw new DbException(e);
		}
		return list;
	}

	private String createTableIfNotExist(Class<?> entityType) {
		StringBuilder sql = new StringBuilder();
		for (Field f : columns(entityType)) {
			sql.append(sql.length() == 0 ? "" : ", ").append('"').append(f.getName()).append("\" TEXT");
		}
		String table = entityType.getSimpleName();
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (" + sql + ")");
		return table;
	}

	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : entityType.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
