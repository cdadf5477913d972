/*
 * Checked exception that carries only a message; SyncImageUploader turns it into result code -2.
 */
package com.dormevio.zhiyue.android.api.io.exception;

public class DataParserException extends Exception {

	public DataParserException(String message) {
		super(message);
	}
}
