// Stand-in for the Everlive SDK's DynamicItem interface (cloud back-end client): values read by property name.
package com.fenrato.everlive.sdk.core.interfaces;

import java.util.HashMap;

public interface DynamicItem {

	Object getValueByPropertyName(String fieldName);

	HashMap<String, Object> getCustomProperties();
}
