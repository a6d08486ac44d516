/*
 * Callback delivering an integer value and a task string.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

public interface ITaskCallBack {
	void onDataSet(Dialog dialog, int value, String task);
}
