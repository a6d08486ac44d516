/*
 * Callback delivering a chosen time, breast side and whether now was clicked.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

import java.util.Calendar;

interface IEventStartFinishDialogCallBack {
	void onDateSet(Dialog dialog, Calendar time, String breastSide, boolean isNowClick);
}
