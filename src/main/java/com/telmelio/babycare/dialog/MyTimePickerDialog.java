package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.telmelio.babycare.R;
import com.telmelio.babycare.util.TimeFormatter;

public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
		TimePicker.OnTimeChangedListener {

	private final TimePicker timePicker;
	private final TimePickerDialog.OnTimeSetListener mCallback;

	/**
	 * @param context
	 *            Parent.
	 * @param callBack
	 *            How parent is notified.
	 * @param hourOfDay
	 *            The initial hour.
	 * @param minute
	 *            The initial minute.
	 * @param is24HourView
	 *            Whether this is a 24 hour view, or AM/PM.
	 */
	public MyTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView) {
		super(context);
		this.mCallback = callBack;
		this.hours = hourOfDay;
		this.minutes = minute;
		this.is24hourFormat = is24HourView;
		setTitle(hours, minutes);
		setButton(context.getText(R.string.ok), this);
		setButton2(context.getText(R.string.cancel), (OnClickListener) null);
		setIcon(R.drawable.ic_dialog_time);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_picker_dialog, null);
		setView(view);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker);

		// initialize state
		timePicker.setIs24HourView(is24HourView);
		timePicker.setCurrentHour(hourOfDay);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(this);
	}

	public void onClick(DialogInterface dialog, int which) {
		if (mCallback != null) {
			// Clear focus
			// If we don't clear focus on the childViews, then OnTimeChanged
			// won't be
			// called when this dialog is dismissed and redisplayed
			timePicker.clearFocus();

			mCallback.onTimeSet(timePicker, timePicker.getCurrentHour(),
					timePicker.getCurrentMinute());
		}
	}

	private int hours;
	private int minutes;
	private boolean is24hourFormat;

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		setTitle(hourOfDay, minute);
	}

	public void setTitle(int hourOfDay, int minute) {
		setTitle(formatString(hourOfDay, minute, is24hourFormat));
	}

	public String formatString(int hourOfDay, int minute,
			boolean is24HourView) {

		return TimeFormatter.formatTime(hourOfDay, minute, is24HourView);
	}
}
