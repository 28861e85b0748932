/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written from the app's calls: the failure of a DbUtils
 * call.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
