package com.easemob.exceptions;

/**
 * Stand-in for the Easemob chat SDK's checked exception (the chat service can't be had), with
 * the SDK's error code (-1015: the user exists).
 */
public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	private int mErrorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
