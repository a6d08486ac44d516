// Stand-in for the Everlive SDK's JsonFieldNamesExclusionStrategy (cloud back-end client): Gson skips fields by name.
package com.fenrato.everlive.sdk.core.serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.HashSet;

public class JsonFieldNamesExclusionStrategy implements ExclusionStrategy {

	private final HashSet<String> fieldNames;

	public JsonFieldNamesExclusionStrategy(HashSet<String> fieldNames) {
		this.fieldNames = fieldNames;
	}

	/**
	 * Skips every field whose Java name is in the set, in whichever class it is declared.
	 */
	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		return fieldNames.contains(field.getName());
	}

	@Override
	public boolean shouldSkipClass(Class<?> type) {
		return false;
	}
}
