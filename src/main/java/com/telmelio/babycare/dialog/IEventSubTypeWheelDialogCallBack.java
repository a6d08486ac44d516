/*
 * Callback reporting which wheel index was picked for an event type.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

import com.telmelio.babycare.provider.EnumManager;

public interface IEventSubTypeWheelDialogCallBack {
	void onWheelItemClick(Dialog dialog, int index, EnumManager.EventType eventType);
}
