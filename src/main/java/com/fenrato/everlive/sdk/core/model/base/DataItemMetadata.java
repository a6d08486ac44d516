/*
 * Wraps the permissions the server reports for an item. It is mapped to the server type "Meta",
 * and its single field is mapped to "Permissions".
 */
package com.fenrato.everlive.sdk.core.model.base;

import com.fenrato.everlive.sdk.core.serialization.ServerProperty;
import com.fenrato.everlive.sdk.core.serialization.ServerType;

/**
 * Metadata information about the item.
 * 
 */
@ServerType("Meta")
public class DataItemMetadata {


	@ServerProperty("Permissions")
	private PermissionsInfo permissions;

	@Override
	public String toString() {
		// Throws NullPointerException while permissions is unset, since it calls toString on the
		// field.
		return String.format("Meta-> Permissions: %1s", this.permissions.toString());
	}

	public PermissionsInfo getPermissions() {
		return this.permissions;
	}

    public void setPermissions(PermissionsInfo permissionsInfo) {
        this.permissions = permissionsInfo;
    }

}
