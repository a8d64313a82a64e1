/*
 * Jackson serializer that writes a semicolon-separated string as a JSON array of its parts, and a
 * null, empty or blank string as an empty array.
 */
package com.elrovik.weibofetch.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomListSerializer extends JsonSerializer<String> {

	@Override
	public void serialize(String o, JsonGenerator gen, SerializerProvider provider) throws IOException,
			JsonProcessingException {
		List<String> list = new ArrayList<String>();
		if (!StringUtils.isBlank(o)) {
			// For example "a;b" becomes ["a","b"], and since split drops trailing empty parts,
			// "a;" gives ["a"].
			list = Arrays.asList(o.split(";"));
		}
		gen.writeObject(list);
	}

}
