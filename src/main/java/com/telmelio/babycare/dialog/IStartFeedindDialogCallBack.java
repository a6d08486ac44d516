/*
 * Callback delivering a command, side index, start time and comment from a feeding dialog.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

import com.telmelio.babycare.provider.EnumManager;

import java.util.Calendar;

interface IStartFeedindDialogCallBack {
	void onDataSet(Dialog dialog, EnumManager.Command command, int side, Calendar startTime, String comment);
}
