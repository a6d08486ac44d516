/*
 * Callback delivering one integer value picked in a wheel dialog.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

public interface ITimeWheelDialogCallBack {
	void onCallBack(Dialog dialog,int value);
}
