/*
 * Turns JSON text into Java objects through Jackson and turns every failure into a
 * DataParserException that keeps only the original message. The static helpers take a mapper or
 * use the shared one from JsonObjectMapper, and the instance parse methods delegate to them.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonParser {

	public static <T> T getValue(ObjectMapper mapper, String json, Class<T> clazz) throws DataParserException {
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			throw new DataParserException(e.getMessage());
		}
	}

	public static <T> T getValueEx(String json, Class<T> clazz) throws DataParserException {
		return getValue(JsonObjectMapper.getObjectMapper(), json, clazz);
	}

	public <T> T parse(String json, Class<T> clazz) throws DataParserException {
		return getValueEx(json, clazz);
	}

	/**
	 * Takes a TypeReference for generic targets, such as a list of some type, which a plain Class
	 * can't express.
	 */
	public <T> T parse(String json, TypeReference<T> type) throws DataParserException {
		try {
			return JsonObjectMapper.getObjectMapper().readValue(json, type);
		} catch (Exception e) {
			throw new DataParserException(e.getMessage());
		}
	}
}
