/*
 * Lets the user tick event kinds in a multi-choice list and returns the selection as an int in
 * which bit i marks item i. The constructor decodes the incoming key into the static checkValue
 * array. List clicks update that array, and OK re-encodes it and passes the result to the
 * callback. showDialog builds and shows a new AlertDialog on each call.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telmelio.babycareplus.R;

public class FilterDialog extends AlertDialog {
	public static String FILTER_VALUE = "filterKey";
	private AlertDialog.Builder builder;
	private Context mContext;
	private FilterCallBack mFilterCallBack;
	private int mFilterValue;
	/**
	 * Shared by all instances, so OK encodes the state left by the most recently constructed
	 * dialog. Its 17 slots cover bits 0 to 16.
	 */
	private static boolean[] checkValue = new boolean[17]; 
	
	public FilterDialog(Context context, int filerValue, FilterCallBack filterCallBack){
		super(context);
		mContext = context;
		mFilterValue = filerValue;
		FilterDialog.checkValue = getFilterArray(filerValue);
		builder = new AlertDialog.Builder(mContext);
		builder.setTitle(context.getString(R.string.filter));
		mFilterCallBack = filterCallBack;
	}
	
	private AlertDialog createDialog(){		
		builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();					
			}
		});	
		builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mFilterCallBack.onCallBack(FilterDialog.this, getFilterKeyValue());
				
			}
		});
		// The displayed ticks come from a fresh decode of mFilterValue, which holds the same
		// values already copied into checkValue.
		builder.setMultiChoiceItems(
				mContext.getResources().getStringArray(R.array.select_event_filter_array), 
				getFilterArray(mFilterValue), 
				new OnMultiChoiceClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						FilterDialog.checkValue[which] = isChecked;
					}
				});
					
		return builder.create();
	}
	
	public void showDialog(){
		AlertDialog alertDialog = createDialog();
		alertDialog.show();
	}
	
	// Each bit of the filter key marks one selected event kind.
	public static boolean[] getFilterArray(int filterKey){
		boolean[] booleanValue = new boolean[17];
		for (int i = 0; i < booleanValue.length; i++) {
			booleanValue[i] = getFilterValue(filterKey, i);
		}
		return booleanValue;
	}
	
	/**
	 * For example, ticks at items 0 and 2 give 1 + 4 = 5.
	 */
	static int getFilterKeyValue(){
		int reslutValue = 0; 
		int temp = 1;
		for (int i = 0; i < 17; i++) {
			if (checkValue[i]) {
				reslutValue += (temp << i);
			}
		}
		return reslutValue;
	}

	static boolean getFilterValue(int value, int ventKindValue){
		int temp = 1;
		// With value 5 and index 2, 5 & 4 = 4, which is greater than 0, so the result is true.
		// Index 1 gives 5 & 2 = 0, so the result is false.
		return (value & (temp << ventKindValue)) > 0 ? true: false;
	}
	
}
