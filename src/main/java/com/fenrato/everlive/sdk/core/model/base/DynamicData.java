/*
 * Keeps arbitrary server values in a string-keyed map, with lookup, insert and direct access to
 * the map itself.
 */
package com.fenrato.everlive.sdk.core.model.base;

import com.fenrato.everlive.sdk.core.interfaces.DynamicItem;

import java.util.HashMap;

public class DynamicData implements DynamicItem{

	private HashMap<String, Object> customProperties;

	public DynamicData() {
		this.customProperties = new HashMap<String, Object>();		
	}

	/**
	 * Stores the given map itself. If it is null, lookups return null and addCustomProperty
	 * quietly drops values.
	 */
	public DynamicData(HashMap<String, Object> customProperties) {
		this.customProperties = customProperties;		
	}

	/**
	 * Returns the value of the server field by name.
	 */
	@Override
	public Object getValueByPropertyName(String fieldName) {
		if (this.customProperties != null) {
			return this.customProperties.get(fieldName);
		}
		return null;
	}

	public void addCustomProperty(String key, Object value) {
		if (this.customProperties != null) {
			this.customProperties.put(key, value);
		}
	}

	@Override
	public HashMap<String, Object> getCustomProperties() {
		// Returns the live map, so changes through it alter this object.
		return this.customProperties;
	}

}
