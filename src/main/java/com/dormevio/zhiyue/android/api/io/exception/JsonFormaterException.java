/*
 * Checked exception that carries only a message; JsonWriter throws it when serializing a value
 * fails.
 */
package com.dormevio.zhiyue.android.api.io.exception;

public class JsonFormaterException extends Exception {

	public JsonFormaterException(String message) {
		super(message);
	}
}
