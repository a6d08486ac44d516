// Stand-in for the Everlive SDK's UpdatableItem interface (cloud back-end client): change tracking for partial updates.
package com.fenrato.everlive.sdk.core.interfaces;

import java.lang.reflect.Field;
import java.util.Hashtable;

public interface UpdatableItem {

	boolean getIsObjectModified();

	void markObjectAsNotModified();

	void markObjectAsDirty();

	void markPropertyAsNotModified(String propertyName);

	Hashtable<Field, String> getFieldMapForUpdate(boolean includeId);
}
