package com.telmelio.babycare.dialog;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The app's time picker dialog: the platform TimePickerDialog, opened with the
 * hour, minute and 12/24-hour mode the caller passes.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

	public CustomTimePickerDialog(Context context, OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}
}
