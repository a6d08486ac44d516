/*
 * Callback reporting a dialog's reset, cancel and remind flags; may throw IOException.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

import java.io.IOException;

public interface IDialogCallback {
	void callback(Dialog dialog,boolean resetAll, boolean isCancel, boolean remindMeNextTime) throws IOException;
}
