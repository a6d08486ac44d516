package com.fenrato.everlive.sdk.core.model.base;

import com.fenrato.everlive.sdk.core.interfaces.BaseItem;
import com.fenrato.everlive.sdk.core.interfaces.DynamicItem;
import com.fenrato.everlive.sdk.core.interfaces.UpdatableItem;
import com.fenrato.everlive.sdk.core.serialization.ServerIgnore;
import com.fenrato.everlive.sdk.core.serialization.ServerProperty;
import com.fenrato.everlive.sdk.core.transport.JsonHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Tracks edits for partial updates: changed property names, custom values, removed custom keys and
 * change listeners.
 */
public class ItemBase implements BaseItem, DynamicItem, UpdatableItem {

	private static final String CreatedAtField = "createdAt";
	private static final String ModifiedAtField = "modifiedAt";
	private static final String ServerIdField = "serverId";

	@ServerIgnore
	private ArrayList<String> changedProperties;
	@ServerProperty("CreatedAt")
	private Date createdAt;
	@ServerIgnore
	private boolean isDirty;

	@ServerIgnore
	private HashMap<String, Object> customProperties;
	@ServerIgnore
	private ArrayList<String> removedProperties;
	@ServerProperty("ModifiedAt")
	private Date modifiedAt;
	@ServerIgnore
	private ArrayList<PropertyChangeListener> propertyChangeListeners;
	@ServerProperty("Id")
	private Object serverId;

	public ItemBase() {
		// Going through the setter records "createdAt" as changed. This also creates
		// changedProperties, so a new item already counts as modified. Overrides of
		// getIdentifierProperties run here, before subclass fields are initialized.
		this.setCreatedAt(new Date());

		this.customProperties = new HashMap<String, Object>();
		this.removedProperties = new ArrayList<String>();
	}


	/**
	 * Gets the list of the subscribers for changes to this entity.
	 */
	public ArrayList<PropertyChangeListener> getPropertyChangeListeners() {
		if (propertyChangeListeners == null) {
			propertyChangeListeners = new ArrayList<PropertyChangeListener>();
		}

		return propertyChangeListeners;
	}

	/**
	 * Adds a listener for property change in this item.
	 */
	public void addPropertyChangedListener(PropertyChangeListener listener) {
		getPropertyChangeListeners().add(listener);
	}

	/**
	 * Removes a listener for property change in this item.
	 */
	public void removePropertyChangedListener(PropertyChangeListener listener) {
		getPropertyChangeListeners().remove(listener);
	}

	/**
	 * Returns the names of the identifier properties, which are not tracked as changed.
	 */
	protected ArrayList<String> getIdentifierProperties() {
		// Returns a new list on each call. Names are matched with equals, so the match is
		// case-sensitive.
		ArrayList<String> identifierFields = new ArrayList<String>();
		identifierFields.add("Id");
		identifierFields.add(ItemBase.ServerIdField);
		identifierFields.add(DataItem.IdField);
		return identifierFields;
	}

	protected void onPropertyChanged(String propertyName, final Object oldValue, final Object newValue) {

		// Listeners are told only of real changes, with nulls compared safely. The name is still
		// recorded as changed when the old and new values are equal.
		if (!ObjectUtils.equals(oldValue, newValue)) {
			for (PropertyChangeListener listener : this.getPropertyChangeListeners())
			{
				listener.propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
			}
		}

		if (!getIdentifierProperties().contains(propertyName)) {
			ensureChangedProperties();
			// Keeps each name once, in first-change order.
			if (!changedProperties.contains(propertyName)) {
				changedProperties.add(propertyName);
			}
		}
	}


	/**
	 * Specifies the primary ID field of the server object.
	 */
	@Override
	public void setServerId(Object serverId) {
		Object oldValue = this.serverId;
		this.serverId = serverId;
		this.onPropertyChanged(ItemBase.ServerIdField, oldValue, serverId);
	}

	@Override
	public void setCreatedAt(Date createdAt) {
		Date oldValue = this.createdAt;
		this.createdAt = (createdAt);
		this.onPropertyChanged(ItemBase.CreatedAtField, oldValue, (createdAt));
	}


	@Override
	public void setModifiedAt(Date modifiedAt) {
		Date oldValue = this.modifiedAt;
		this.modifiedAt = (modifiedAt);
		this.onPropertyChanged(ItemBase.ModifiedAtField, oldValue, (modifiedAt));
	}

	/**
	 * Returns the value of the server field by name.
	 */
	@Override
	public Object getValueByPropertyName(String fieldName) {
		return this.getValue(fieldName);
	}

	/**
	 * Sets the value of a server field.
	 * Notifies the property change listeners and marks the field as changed.
	 */
	@Override
	public void setValue(String fieldName, Object value) {
		Object oldValue = this.getValue(fieldName);
		// Setting an equal value stores nothing and records no change.
		if (!ObjectUtils.equals(oldValue, value)) {
			this.customProperties.put(fieldName, value);
			this.onPropertyChanged(fieldName, oldValue, value);
		}
	}

	/**
	 * Accesses the values of custom properties.
	 */
	@Override
	public Object getValue(String key) {
		return this.customProperties.get(key);
	}

	/**
	 * Removes custom property.
	 */
	@Override
	public void removeValue(String key) {
		// Removing an absent key records nothing. A key removed again after being re-added is
		// listed twice.
		if (this.customProperties.containsKey(key)) {
			this.customProperties.remove(key);
			this.removedProperties.add(key);
		}
	}

	/**
	 * Whether any property is marked as changed.
	 */
	@Override
	public boolean getIsObjectModified() {
		// changedProperties is never null here, because the constructor's setCreatedAt call
		// already created it.
		return !this.changedProperties.isEmpty();
	}
	
	/**
	 * Reset changed properties, indicating that this item was saved to server recently
	 */
	@Override
	public void markObjectAsNotModified() {
		this.changedProperties.clear();
		// The dirty flag is reset together with the changed list but is kept separately.
		// markObjectAsDirty sets the flag without recording any property.
		this.setIsDirty(false);
	}
	
	@Override
	public void markObjectAsDirty() {
		this.setIsDirty(true);	
	}
	
	
	@Override
	public void markPropertyAsNotModified(String propertyName) {
		// The list holds no duplicates, so removing the first match clears the name entirely.
		if (changedProperties.contains(propertyName)) {
			changedProperties.remove(propertyName);
		}	
	}

	/**
	 * Gets the field map that should be used when updating the entity.
	 */
	@Override
	public Hashtable<Field, String> getFieldMapForUpdate(boolean includeId) {
		// Only fields whose Java field name appears in the changed list are kept. Names passed to
		// onPropertyChanged must therefore equal field names, such as "createdAt" or "serverId",
		// for those fields to be sent.
		Hashtable<Field, String> fieldMap = JsonHelper.getFieldMapForSerializing(this.getClass());
		// map only the changed fields
		Hashtable<Field, String> mappedFields = new Hashtable<Field, String>();
		for (Map.Entry<Field, String> entry : fieldMap.entrySet()) {
			if (this.getChangedProperties().contains((entry.getKey()).getName())) {
				mappedFields.put(entry.getKey(), entry.getValue());
			}
		}

		if (includeId) {
			try {
				// Class.getField finds only public fields, inherited ones included. If there is no
				// such field, the map is returned without an Id entry.
				mappedFields.put(this.getClass().getField(DataItem.IdField), "Id");
			} catch (NoSuchFieldException ex) {
			}
		}
		return mappedFields;
	}

	/**
	 * The list of names of all properties are marked as being changed.
	 */
	public ArrayList<String> getChangedProperties() {
		ensureChangedProperties();

		return changedProperties;
	}

	private void ensureChangedProperties() {
		// lazy creation
		if (changedProperties == null) {
			changedProperties = new ArrayList<String>();
		}
	}

	@Override
	public Date getCreatedAt() {
		return this.createdAt;
	}

	@Override
	public HashMap<String, Object> getCustomProperties() {
		// Returned by reference, so changes made through this map skip listeners and change
		// tracking.
		return this.customProperties;
	}

	protected boolean getIsDirty() {
		return isDirty;
	}

	@Override
	public Date getModifiedAt() {
		return this.modifiedAt;
	}

	@Override
	public Object getServerId() {
		return this.serverId;
	}


	protected void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

}
