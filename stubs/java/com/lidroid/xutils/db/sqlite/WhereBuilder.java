/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written from the app's calls: one condition of a
 * Selector, "column op value" joined by AND, the value quoted as SQL text.
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	private final String sql;

	private WhereBuilder(String sql) {
		this.sql = sql;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder("\"" + columnName + "\" " + op + " '"
				+ String.valueOf(value).replace("'", "''") + "'");
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return new WhereBuilder(sql + " AND " + b(columnName, op, value).sql);
	}

	@Override
	public String toString() {
		return sql;
	}
}
