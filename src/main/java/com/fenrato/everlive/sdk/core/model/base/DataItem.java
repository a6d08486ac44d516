/*
 * Extends ItemBase with a UUID id, creator, last modifier, owner, access list and metadata. The
 * UUID id is not kept on its own; it is rebuilt from the server id stored in ItemBase. Only the
 * id, creator and modifier setters report through onPropertyChanged, so only creator and modifier
 * changes are recorded for a partial update. The access list, metadata and owner are read from the
 * server but flagged not to be written back.
 */
package com.fenrato.everlive.sdk.core.model.base;

import com.fenrato.everlive.sdk.core.interfaces.DataItemBase;
import com.fenrato.everlive.sdk.core.serialization.ServerIgnore;
import com.fenrato.everlive.sdk.core.serialization.ServerProperty;

import java.util.UUID;

/**
 * Represents a basic valid entity in Everlive. It contains all the required metadata.
 * 
 */
public class DataItem extends ItemBase implements DataItemBase{

	/**
	 * These constants must equal the Java field names, because ItemBase matches recorded change
	 * names against Field.getName when building the update map.
	 */
	private static final String CreatedByField = "createdBy";
	static final String IdField = "id";
	private static final String ModifiedByField = "modifiedBy";

	@ServerProperty(value = "_ACL", writeToServer = false)
	private AccessControlList acl;

	@ServerProperty("CreatedBy")
	private UUID createdBy;
	@ServerIgnore
	private UUID id;
	@ServerProperty(value = "Meta", writeToServer = false)
	private DataItemMetadata meta;
	@ServerProperty("ModifiedBy")
	private UUID modifiedBy;
	@ServerProperty(value = "Owner", writeToServer = false)
	private UUID owner;


	/**
	 * The unique identifier.
	 */
	@Override
	public UUID getId() {
		// Parses the server id's string form on every call. A server id whose text is not in UUID
		// form makes UUID.fromString throw IllegalArgumentException.
		if (getServerId() != null) {
			this.id = UUID.fromString(getServerId().toString());
		}
		else {
			this.id = UUID.fromString("00000000-0000-0000-0000-000000000000");
		}
		return this.id;
	}

	@Override
	public void setId(UUID id) {
		// Both the "id" notice here and the "serverId" notice from setServerId are identifier
		// names, so setting the id alone never marks the item modified.
		UUID oldValue = this.id;
		this.id = id;
		this.onPropertyChanged(DataItem.IdField, oldValue, id);
		this.setServerId(this.id);
	}


	@Override
	public void setCreatedBy(UUID createdBy) {
		// The change is recorded as "createdBy", which matches the field name, so the next update
		// sends it as "CreatedBy".
		UUID oldValue = this.createdBy;
		this.createdBy = createdBy;
		this.onPropertyChanged(DataItem.CreatedByField, oldValue, createdBy);
	}


	@Override
	public void setModifiedBy(UUID modifiedBy) {
		UUID oldValue = this.modifiedBy;
		this.modifiedBy = modifiedBy;
		this.onPropertyChanged(DataItem.ModifiedByField, oldValue, modifiedBy);
	}

	public AccessControlList getAcl() {
		return this.acl;
	}

	/**
	 * The user who created the item.
	 */
	@Override
	public UUID getCreatedBy() {
		return this.createdBy;
	}

	/**
	 * Metadata information about the item.
	 */
	public DataItemMetadata getMeta() {
		return this.meta;
	}

	/**
	 * The user who last modified the item.
	 */
	@Override
	public UUID getModifiedBy() {
		return this.modifiedBy;
	}

	public UUID getOwner() {
		return this.owner;
	}

	/**
	 * Unlike the setters above, this one and the two below neither notify listeners nor record a
	 * change.
	 */
	public void setAcl(AccessControlList acl) {
		this.acl = acl;
	}
	public void setMeta(DataItemMetadata meta) {
		this.meta = meta;
	}
	public void setOwner(UUID owner) {
		this.owner = owner;
	}

}
