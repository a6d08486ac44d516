/*
 * Presents a four-wheel picker for a duration in days, hours, minutes and seconds, which starts
 * from a total in seconds and returns one. The constructor inflates the layout and builds one
 * numeric adapter per wheel. It then sets each wheel from the given total and wires tap scrolling.
 * That order matters because initialize reads the wheel fields that findView assigns. OK reads the
 * four wheels, recombines them into seconds and hands the total to the callback set through
 * setOnCallBack, so that callback must be set before OK is pressed.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.telmelio.babycare.R;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelTimeDialog extends AlertDialog {

    private WheelView days, hours, mins, secd;
    private Context context;

    /**
     * Last recorded wheel values; OK reads the wheels itself again before using them.
     */
    private int haveSetDay;
    private int haveSetHour;
    private int haveSetMinute;
    private int haveSetSecond;

    /**
     * Duration in seconds: the starting value on entry, replaced by the chosen total when OK is
     * pressed.
     */
    private int totalTime;
    private View viewWheel;
    private ITimeWheelDialogCallBack iWheelCallBack;

    public WheelTimeDialog(Context context, int TotalTime) {
        super(context);
        this.context = context;
        this.totalTime = TotalTime;
        LayoutInflater inflate = LayoutInflater.from(context);
        viewWheel = inflate.inflate(R.layout.time_wheel, null);
        setView(viewWheel);
        findView();
        initialize();
        setOnWheelListener();
        setButton(context.getString(R.string.ok), onOkListener);
        setButton2(context.getString(R.string.cancel),
                (DialogInterface.OnClickListener) null);
    }

    private void findView() {

		// Days run from 0 to 99, shown with two digits; the same adapter setup repeats for each
		// wheel with its own range.
		NumericWheelAdapter adapte = new NumericWheelAdapter(context, 0, 99,
				"%02d");
		adapte.setItemResource(R.layout.time_wheel_with_label);
		adapte.setItemTextResource(R.id.text);
        adapte.setLabelResource(R.layout.time_wheel_with_label);
        adapte.setLabelTextResource(R.id.wheel_item_label);
		days = ((WheelView) viewWheel.findViewById(R.id.day));
		days.setViewAdapter(adapte);
		days.setCyclic(true);
		days.setLabel(context.getString(R.string.d));

		// Hours stop at 23 because whole days belong to the day wheel.
		adapte = new NumericWheelAdapter(context, 0, 23, "%02d");
		adapte.setItemResource(R.layout.time_wheel_with_label);
		adapte.setItemTextResource(R.id.text);
		adapte.setLabelResource(R.layout.time_wheel_with_label);
        adapte.setLabelTextResource(R.id.wheel_item_label);
		hours = ((WheelView) viewWheel.findViewById(R.id.hour));
		hours.setViewAdapter(adapte);
		hours.setCyclic(true);
		hours.setLabel(context.getString(R.string.h));

		// Minutes and seconds both span 0 to 59.
		adapte = new NumericWheelAdapter(context, 0, 59, "%02d");
		adapte.setItemResource(R.layout.time_wheel_with_label);
		adapte.setItemTextResource(R.id.text);
		adapte.setLabelResource(R.layout.time_wheel_with_label);
        adapte.setLabelTextResource(R.id.wheel_item_label);
		mins = ((WheelView) viewWheel.findViewById(R.id.mins));
		mins.setViewAdapter(adapte);
		mins.setCyclic(true);
		mins.setLabel(context.getString(R.string.m));

		adapte = new NumericWheelAdapter(context, 0, 59, "%02d");
		adapte.setItemResource(R.layout.time_wheel_with_label);
		adapte.setItemTextResource(R.id.text);
		adapte.setLabelResource(R.layout.time_wheel_with_label);
        adapte.setLabelTextResource(R.id.wheel_item_label);
		secd = ((WheelView) viewWheel.findViewById(R.id.secd));
		secd.setViewAdapter(adapte);
		secd.setCyclic(true);
		secd.setLabel(context.getString(R.string.s));

    }

    private void initialize() {
        // Splits seconds into units, e.g. 90061 gives 1 day, 25 - 24 = 1 hour, 1501 % 60 = 1
        // minute and 1 second.
        haveSetDay = totalTime / (3600 * 24);
        haveSetHour = totalTime / 3600 - haveSetDay * 24;
        haveSetMinute = totalTime / 60 % 60;
        haveSetSecond = totalTime % 60;

        days.setCurrentItem(haveSetDay);
        hours.setCurrentItem(haveSetHour);
        mins.setCurrentItem(haveSetMinute);
        secd.setCurrentItem(haveSetSecond);
    }

    private void setOnWheelListener() {
        OnWheelClickedListener wheelListener = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // After scrolling to the tapped item, all four values are recorded, not only the
                // tapped wheel's.
                wheel.setCurrentItem(itemIndex, true);

                haveSetDay = days.getCurrentItem();
                haveSetHour = hours.getCurrentItem();
                haveSetMinute = mins.getCurrentItem();
                haveSetSecond = secd.getCurrentItem();
            }
        };

        days.addClickingListener(wheelListener);
        hours.addClickingListener(wheelListener);
        mins.addClickingListener(wheelListener);
        secd.addClickingListener(wheelListener);

    }

    DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Reads every wheel again so the total matches their positions at the moment OK is
            // pressed.
            haveSetDay = days.getCurrentItem();
            haveSetHour = hours.getCurrentItem();
            haveSetMinute = mins.getCurrentItem();
            haveSetSecond = secd.getCurrentItem();

            // total time in seconds
            totalTime = haveSetDay * 24 * 3600 + haveSetHour * 3600
                    + haveSetMinute * 60 + haveSetSecond;
            // Recombines into seconds, e.g. 1 day 1 hour 1 minute 1 second gives 86400 + 3600 + 60
            // + 1 = 90061.
            iWheelCallBack.onCallBack(WheelTimeDialog.this, totalTime);
            dismiss();
       }
    };

    /**
     * Stores the receiver that OK calls with the total in seconds.
     */
    public void setOnCallBack(ITimeWheelDialogCallBack WheelCallBack) {
        this.iWheelCallBack = WheelCallBack;
    
    }
}
