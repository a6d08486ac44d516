/*
 * Holds who may read, update and delete an item: role UUID lists, user UUID lists and an everyone
 * flag for each of the three operations. The class only stores values. It does no checking, has no
 * constructor, and never merges the lists with the flags.
 */
package com.fenrato.everlive.sdk.core.model.base;

import java.util.ArrayList;
import java.util.UUID;

public class AccessControlList {

	/**
	 * These lists stay null until a setter is called, so callers must expect null as well as
	 * empty.
	 */
	private ArrayList<UUID> rolesCanDelete;
	private ArrayList<UUID> rolesCanRead;
	private ArrayList<UUID> rolesCanUpdate;
	private ArrayList<UUID> usersCanDelete;
	private ArrayList<UUID> usersCanRead;
	private ArrayList<UUID> usersCanUpdate;
	/**
	 * Each everyone flag is false until set.
	 */
	private boolean everyoneCanDelete;
	private boolean everyoneCanRead;
	private boolean everyoneCanUpdate;

	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from it changes this
	 * ACL directly.
	 */
	public ArrayList<UUID> getRolesCanDelete() {
		return rolesCanDelete;
	}

	public ArrayList<UUID> getRolesCanRead() {
		return rolesCanRead;
	}

	public ArrayList<UUID> getRolesCanUpdate() {
		return rolesCanUpdate;
	}

	public ArrayList<UUID> getUsersCanDelete() {
		return usersCanDelete;
	}

	public ArrayList<UUID> getUsersCanRead() {
		return usersCanRead;
	}

	public ArrayList<UUID> getUsersCanUpdate() {
		return usersCanUpdate;
	}

	public boolean isEveryoneCanDelete() {
		return everyoneCanDelete;
	}

	public boolean isEveryoneCanRead() {
		return everyoneCanRead;
	}

	public boolean isEveryoneCanUpdate() {
		return everyoneCanUpdate;
	}

	public void setEveryoneCanDelete(boolean everyoneCanDelete) {
		this.everyoneCanDelete = everyoneCanDelete;
	}

	public void setEveryoneCanRead(boolean everyoneCanRead) {
		this.everyoneCanRead = everyoneCanRead;
	}

	public void setEveryoneCanUpdate(boolean everyoneCanUpdate) {
		this.everyoneCanUpdate = everyoneCanUpdate;
	}

	/**
	 * Keeps the caller's list reference as is. Later changes the caller makes to that list show up
	 * here, and passing null clears the entry.
	 */
	public void setRolesCanDelete(ArrayList<UUID> rolesCanDelete) {
		this.rolesCanDelete = rolesCanDelete;
	}

	public void setRolesCanRead(ArrayList<UUID> rolesCanRead) {
		this.rolesCanRead = rolesCanRead;
	}

	public void setRolesCanUpdate(ArrayList<UUID> rolesCanUpdate) {
		this.rolesCanUpdate = rolesCanUpdate;
	}

	public void setUsersCanDelete(ArrayList<UUID> usersCanDelete) {
		this.usersCanDelete = usersCanDelete;
	}

	public void setUsersCanRead(ArrayList<UUID> usersCanRead) {
		this.usersCanRead = usersCanRead;
	}

	public void setUsersCanUpdate(ArrayList<UUID> usersCanUpdate) {
		this.usersCanUpdate = usersCanUpdate;
	}

}
