// Stand-in for the Everlive SDK's JsonFieldNamingStrategy (cloud back-end client): Gson names fields by the server names mapped to them.
package com.fenrato.everlive.sdk.core.serialization;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;
import java.util.Hashtable;

public class JsonFieldNamingStrategy implements FieldNamingStrategy {

	private final Hashtable<Field, String> fieldNameMap;

	public JsonFieldNamingStrategy(Hashtable<Field, String> fieldNameMap) {
		this.fieldNameMap = fieldNameMap;
	}

	/**
	 * The server name mapped to the field, or the field's own name when it has none.
	 */
	@Override
	public String translateName(Field field) {
		String name = fieldNameMap.get(field);
		return name != null ? name : field.getName();
	}
}
