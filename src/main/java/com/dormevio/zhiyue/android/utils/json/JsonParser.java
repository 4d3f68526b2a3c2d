package com.dormevio.zhiyue.android.utils.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonParser {

	public static <T> T getValue(ObjectMapper mapper, String json, Class<T> type)
			throws IOException {
		return mapper.readValue(json, type);
	}
}
