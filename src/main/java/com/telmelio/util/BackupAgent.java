/*
 * Backs up and restores the app's shared preferences file and its SQLite database file through the
 * platform backup service. onCreate registers one helper per file, each under its own key. Backup
 * and restore both run while holding the database helper's shared lock, so the database file is
 * not copied or replaced while other code holding that lock is using it.
 */
package com.telmelio.util;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;

import java.io.IOException;

public class BackupAgent extends BackupAgentHelper
{
	@Override
	public void onCreate()
	{
		Log.d(com.telmelio.util.Log.LOG_TAG, "Backup agent onCreate called");
		
		// Backs up the preferences file named after the package, keyed by the package name.
		SharedPreferencesBackupHelper helperPref = new SharedPreferencesBackupHelper(this,
			getPackageName());
		addHelper(getPackageName(), helperPref);

		// FileBackupHelper paths are relative to the files directory, so "../databases/" reaches
		// the app's database folder.
		FileBackupHelper helperDatabase = new FileBackupHelper(this, "../databases/" + BabyCareSQLiteOpenHelper.DB_NAME);
		addHelper(BabyCareSQLiteOpenHelper.DB_NAME, helperDatabase);
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException
	{
		// Holding DBLOCK keeps database writers that use the same lock out while the file is read.
		synchronized (BabyCareSQLiteOpenHelper.DBLOCK)
		{
			super.onBackup(oldState, data, newState);
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)
			throws IOException
	{
		Log.d(com.telmelio.util.Log.LOG_TAG, "onRestore called");
		
		// Restore overwrites the database file, so the same lock keeps database code that uses it
		// from touching the file mid-write.
		synchronized (BabyCareSQLiteOpenHelper.DBLOCK)
		{
			Log.d("BabyCare.BackupAgent", "onRestore in-lock");
			super.onRestore(data, appVersionCode, newState);
		}
	}
}
