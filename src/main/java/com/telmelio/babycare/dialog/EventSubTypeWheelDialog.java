/*
 * Shows a wheel of the given strings with one preselected, for picking a sub-type of an event
 * type. Tapping an item scrolls it into the selection. OK passes the selected index and the event
 * type to the registered callback and dismisses the dialog; cancel only closes it. The callback
 * must be set through setOnWheelItemChangedListener before OK is pressed, because the OK handler
 * calls it without checking.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telmelio.babycare.R;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.util.Log;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class EventSubTypeWheelDialog extends AlertDialog {
	private WheelView wheel;
	private EnumManager.EventType eventType;
	private View wheelView;
	private IEventSubTypeWheelDialogCallBack iEventSubTypeWheelDialogCallBack;
	protected EventSubTypeWheelDialog(Context context,EnumManager.EventType eventType,String[] items,int currrentSelectedItem) {
		super(context);
		this.eventType=eventType;
		LayoutInflater inflater = LayoutInflater.from(context);
		wheelView = inflater.inflate(R.layout.event_subtype_wheel, null);
		setView(wheelView);
		wheel=(WheelView)wheelView.findViewById(R.id.subTypeText);
		// Window attributes are changed before the dialog is shown, so it opens at full height.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);
        ArrayWheelAdapter<String> wheelAdapter=new ArrayWheelAdapter<String>(context,items);
        wheelAdapter.setItemResource(R.layout.wheel_text_item);
        wheelAdapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(wheelAdapter);
		// The starting index is a position in items and must fall within that array.
		wheel.setCurrentItem(currrentSelectedItem);
		setOnWheelListener();
        setButton(context.getText(R.string.ok), saveData);
		setButton2(context.getText(R.string.cancel), (OnClickListener) null);

	}
	
	private void setOnWheelListener() {
		OnWheelClickedListener click = new OnWheelClickedListener() {
            // Animating to the tapped index makes a tap select the item, just as a scroll does.
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        
        wheel.addClickingListener(click);
        
    }
	
	DialogInterface.OnClickListener saveData = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index is a position in the items array given to the constructor.
			int index = wheel.getCurrentItem();
			Log.e("index", index+" "+EventSubTypeWheelDialog.this.eventType);
			iEventSubTypeWheelDialogCallBack.onWheelItemClick(EventSubTypeWheelDialog.this, index, eventType);
			EventSubTypeWheelDialog.this.dismiss();
		}
	};
	
	public void setOnWheelItemChangedListener(IEventSubTypeWheelDialogCallBack iEventSubTypeWheelDialogCallBack){
		this.iEventSubTypeWheelDialogCallBack=iEventSubTypeWheelDialogCallBack;
	}
	
}
