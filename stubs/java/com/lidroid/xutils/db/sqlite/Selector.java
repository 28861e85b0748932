/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written from the app's calls: a query of DbUtils over
 * the table of an entity class (the class's simple name). toString() gives its SQL.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		return where(WhereBuilder.b(columnName, op, value));
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	@Override
	public String toString() {
		return "SELECT * FROM \"" + entityType.getSimpleName() + "\""
				+ (whereBuilder == null ? "" : " WHERE " + whereBuilder);
	}
}
