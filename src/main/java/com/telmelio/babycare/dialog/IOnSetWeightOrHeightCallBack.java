/*
 * Callback delivering a measurement value, its integer type and a cancel flag.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

public interface IOnSetWeightOrHeightCallBack {
	void onDataSet(Dialog dialog, float measuementValue, int type, boolean isCancel);
}
