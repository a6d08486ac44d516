/*
 * Callback delivering an integer type and a Calendar time.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

import java.util.Calendar;

public interface ITimeWheelWithDayDialogCallBack {
	void onCallBack(Dialog dialog,int type,Calendar time);
}
