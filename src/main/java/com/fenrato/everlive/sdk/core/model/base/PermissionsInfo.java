/*
 * Carries three flags mapped to the server properties CanRead, CanUpdate and CanDelete. Each flag
 * defaults to false until set, and nothing here reports changes.
 */
package com.fenrato.everlive.sdk.core.model.base;

import com.fenrato.everlive.sdk.core.serialization.ServerProperty;
import com.fenrato.everlive.sdk.core.serialization.ServerType;

@ServerType("Permissions")
public class PermissionsInfo {

	@ServerProperty("CanDelete")
	private boolean canDelete;
	@ServerProperty("CanRead")
	private boolean canRead;
	@ServerProperty("CanUpdate")
	private boolean canUpdate;

	@Override
	public String toString() {
		// Lists the flags in the order read, update, delete, for example "Permissions-> CanRead:
		// true, CanUpdate: false, CanDelete: false".
		return String.format("Permissions-> CanRead: %1s, CanUpdate: %2s, CanDelete: %3s", this.canRead, this.canUpdate, this.canDelete);
	}

	public boolean isCanDelete() {
		return this.canDelete;
	}

	public boolean isCanRead() {
		return this.canRead;
	}

	public boolean isCanUpdate() {
		return this.canUpdate;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public void setCanRead(boolean canRead) {
		this.canRead = canRead;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}
}
