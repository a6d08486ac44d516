// Stand-in for the Everlive SDK's EverliveUUIDAdapter (cloud back-end client): Gson reads and writes UUIDs as their string form.
package com.fenrato.everlive.sdk.core.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.UUID;

public class EverliveUUIDAdapter implements JsonSerializer<UUID>, JsonDeserializer<UUID> {

	@Override
	public JsonElement serialize(UUID src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());
	}

	@Override
	public UUID deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			return UUID.fromString(json.getAsString());
		} catch (IllegalArgumentException e) {
			throw new JsonParseException("Not a UUID: " + json, e);
		}
	}
}
