/*
 * Lets the user pick a year and a month with two number pickers inside an alert dialog. The
 * value-change callback keeps mSelectedYear and mSelectedMonth current. The OK button dismisses
 * the dialog and passes both values to the DateListener, while cancel only dismisses it. Months
 * are displayed with two digits through the format method.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.telmelio.babycareplus.R;

import java.util.Calendar;

public class DateChoosedialog extends AlertDialog implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener, NumberPicker.Formatter{
	
	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	
	private int mSelectedYear;
	private int mSelectedMonth;
	private Context mContext;
	private View view;
	private Calendar calendar = Calendar.getInstance();
	private DateListener mDateListener;
	
	
	/**
	 * A null listener is allowed; in that case OK only closes the dialog.
	 */
	private DialogInterface.OnClickListener Confirm = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dismiss();
			if(mDateListener != null){
				mDateListener.refreshUI(mSelectedYear, mSelectedMonth);
			}
		}
	};
	
	private DialogInterface.OnClickListener Cancel = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dismiss();
		}
	};
	
	/**
	 * The initial values seed both fields, so pressing OK without scrolling returns them
	 * unchanged; years range from 1900 to 2100 and months from 1 to 12.
	 */
	public DateChoosedialog(Context context, int selectedYear, int selectedMonth,DateListener dateListener) {
		super(context);
		this.mDateListener = dateListener;
		LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view =  inflater.inflate(R.layout.layout_datewidget, null);
		setView(view);
		findViewById(view);
		mSelectedMonth = selectedMonth;
		mSelectedYear = selectedYear;
		mYearPicker.setOnValueChangedListener(this);
		mYearPicker.setOnScrollListener(this);
		mYearPicker.setMaxValue(2100);
		mYearPicker.setMinValue(1900);
		mYearPicker.setValue(selectedYear);
		mMonthPicker.setOnValueChangedListener(this);
		mMonthPicker.setOnScrollListener(this);
		mMonthPicker.setFormatter(this);
		mMonthPicker.setMaxValue(12);
		mMonthPicker.setMinValue(1);
		mMonthPicker.setValue(selectedMonth);
		mContext = getContext();
		setButton(context.getText(R.string.ok), Confirm);
		setButton2(context.getText(R.string.cancel), Cancel);
	}	
	
	private void findViewById(View view)
	{
		mYearPicker = (NumberPicker) view.findViewById(R.id.show_year);
		mMonthPicker = (NumberPicker) view.findViewById(R.id.show_month);
	}
	public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
		Log.i("tag", "oldValue:"+oldValue+"   ; newValue: "+newValue);
		// The same listener serves both pickers, so the picker id decides which field is updated.
		switch(picker.getId())
		{
		case R.id.show_year:
			mSelectedYear = newValue;
			Log.i("show_year", mSelectedYear+""+mSelectedMonth);
			break;
		case R.id.show_month:
			mSelectedMonth = newValue;
			Log.i("show_month", mSelectedYear+""+mSelectedMonth);
			break;
		}
	}
	/**
	 * Registered on both pickers but does nothing.
	 */
	public void onScrollStateChange(NumberPicker scrollView, int scrollState) {
		
	}

	/**
	 * Receives the confirmed year and a month from 1 to 12.
	 */
	public interface DateListener{
		public void refreshUI(int year, int month);
	}


	@Override
	public String format(int value) {
		String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
	}
	
}
