/*
 * Plain stand-in for the Easemob (环信) chat SDK, which can't be had here: the error its calls throw,
 * with the error code the callers read.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
