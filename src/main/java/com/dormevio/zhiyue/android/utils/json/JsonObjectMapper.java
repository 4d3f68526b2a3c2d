package com.dormevio.zhiyue.android.utils.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

/**
 * The one mapper of the app: it fills the metas' fields, and their list-taking constructors by
 * parameter name, and passes over properties that a meta lacks.
 */
public class JsonObjectMapper {

	static final ObjectMapper objectMapper = new ObjectMapper()
			.registerModule(new ParameterNamesModule())
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static ObjectMapper getObjectMapper() {
		return objectMapper;
	}
}
