/*
 * Callback delivering a chosen time, breast side string and integer volume.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

import java.util.Calendar;

interface IEventFinishFeedDialogCallBack {
	void onDataSet(Dialog dialog, Calendar time, String breastSide, int volume);
}
