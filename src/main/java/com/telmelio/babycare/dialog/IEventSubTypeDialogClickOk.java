/*
 * Save callback carrying the event plus night-sleep, dedup and save-and-add-another flags.
 */
package com.telmelio.babycare.dialog;

import android.app.Dialog;

import com.telmelio.babycare.provider.Event;

public interface IEventSubTypeDialogClickOk {
	void onClickSave(Dialog dialog, Event event,boolean isNightSleep,boolean isDedupEvent,boolean isSaveAndAddAndotherEvent);
}
