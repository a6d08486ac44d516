/*
 * Callback reporting a new hour of day and minute.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

interface ITimeChanged {
	void onTimeChanged(Dialog dialog, int hourOfDay, int miniute);
}
