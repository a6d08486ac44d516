/*
 * Extends User with three fields: database size, a sync status flag and a sync time. Each has a
 * plain getter and setter with no checks, so SyncTime stays null until it is set.
 */
package com.telmelio.babycare.amazon;

import com.fenrato.everlive.sdk.core.model.system.User;

import java.util.Date;

public class TelerikUser extends User {

    private long DataBaseSize;
    private boolean SyncStatus;
    private Date SyncTime;

    public long getDataBaseSize() {
        return DataBaseSize;
    }

    public Date getSyncTime() {
        return SyncTime;
    }

    public boolean isSyncStatus() {
        return SyncStatus;
    }

    public void setDataBaseSize(long dataBaseSize) {
        DataBaseSize = dataBaseSize;
    }

    public void setSyncStatus(boolean syncStatus) {
        SyncStatus = syncStatus;
    }

    public void setSyncTime(Date syncTime) {
        SyncTime = syncTime;
    }
}
