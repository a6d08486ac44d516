/*
 * Callback delivering a command, volume and food string from a dialog.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

import com.telmelio.babycare.provider.EnumManager;

public interface ISelectFoodDialogCallBack {
	void onDataSet(Dialog dialog, EnumManager.Command command, int volume, String food);
}
