/*
 * Serializes any value to a JSON string with the shared JsonObjectMapper and wraps every failure
 * in JsonFormaterException.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;

public class JsonWriter {

	public static String writeValue(Object value) throws JsonFormaterException {
		try {
			return JsonObjectMapper.getObjectMapper().writeValueAsString(value);
		} catch (Exception e) {
			// Only the message is kept; the cause is not attached to the new exception.
			throw new JsonFormaterException(e.getMessage());
		}
	}
}
