/*
 * Shows a history-entry action menu for one event as soon as the object is constructed, and routes
 * each choice to an editor screen, a share intent, a delete confirmation or a duplicate screen.
 * The constructor picks the menu labels from the event type. showDialog maps the tapped index to
 * editItem, shareItem, showConfirmDeleteDialog or duplicate. Every handler works on the same Event
 * and DataCenter passed to the constructor. Edit and duplicate both open the type's activity with
 * the event ID under "id" and differ in the "activityId" extra.
 */
package com.telmelio.babycare.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.telmelio.babycare.activity.AddRecorder;
import com.telmelio.babycare.activity.BabyGrowUpEdit;
import com.telmelio.babycare.activity.BottleActivity;
import com.telmelio.babycare.activity.BreastActivity;
import com.telmelio.babycare.activity.DiaperActivity;
import com.telmelio.babycare.activity.HealthActivity;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.activity.HygieneActivity;
import com.telmelio.babycare.activity.MedicineActivity;
import com.telmelio.babycare.activity.MoodActivity;
import com.telmelio.babycare.activity.NoteEdit;
import com.telmelio.babycare.activity.OtherActivity;
import com.telmelio.babycare.activity.PumpingMilkActivity;
import com.telmelio.babycare.activity.SleepActivity;
import com.telmelio.babycare.activity.SolidActivity;
import com.telmelio.babycare.activity.TeethActivity;
import com.telmelio.babycare.activity.VaccinationActivity;
import com.telmelio.babycare.provider.BabyDiary;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.HistoryFragment;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.util.Date;
import java.util.Map;

public class HistoryItmMenuDialog {
	/**
	 * Menu labels whose order must match the index checks in showDialog: 0 edit, 1 share, 2
	 * delete, 3 duplicate.
	 */
	private String[] items;
	private Context mContext;
	private SharedPreferences SHARED_PREFERENCES;
	private DataCenter mDataCenter;
	private Event event;
	/**
	 * Row data from the history list; showDialog reads its "picture" entry as the dialog's icon
	 * resource ID.
	 */
	private Map<String, Object> eventItem;
	/**
	 * Set by editItem and shareItem before a diary note is opened or looked up; -100 stands for a
	 * note that has no stored ID yet.
	 */
	private int noteID;

	public HistoryItmMenuDialog(Context context, Map<String, Object> item,
			Event event, DataCenter dataCenter) {
		this.event = event;
		mContext = context;
		// Mode 0 is Context.MODE_PRIVATE.
		SHARED_PREFERENCES = context.getSharedPreferences(
				BabyCarePlus.PREFS_NAME, 0);
		mDataCenter = dataCenter;
		eventItem = item;

		if (item.get("item_type").toString() == "0") {
			items = new String[] { mContext.getString(R.string.edit),
					mContext.getString(R.string.share),
					mContext.getString(R.string.delete),
					mContext.getString(R.string.edit) };
		}

		// A fourth duplicate entry is added only for a non-null event whose type is not DIARY,
		// GROWTH or VOICERECORD, so for those types index 3 can never be tapped.
		if (event != null && event.getEventType() != EventType.DIARY
				&& event.getEventType() != EventType.GROWTH
				&& event.getEventType() != EventType.VOICERECORD) {
			items = new String[] { mContext.getString(R.string.edit),
					mContext.getString(R.string.share),
					mContext.getString(R.string.delete),
					mContext.getString(R.string.duplicate) };
		} else {
			items = new String[] { mContext.getString(R.string.edit),
					mContext.getString(R.string.share),
					mContext.getString(R.string.delete) };
		}

		// The dialog is shown from the constructor, so creating the object is enough; any
		// exception while building it is swallowed and no menu appears.
		try {
			showDialog();
		} catch (Exception ex) {
		}
	}

	private void showDialog() {
		// The "picture" value must parse as an int, otherwise parseInt throws and the
		// constructor's catch absorbs it.
		int drawableId = Integer.parseInt(eventItem.get("picture").toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle(mContext.getString(R.string.history));
		builder.setIcon(drawableId);
		// which is the tapped position in items, so a three-entry menu only ever yields 0 to 2.
		builder.setItems(items, (dialog, which) -> {
			if (which == 0) {
				editItem();
			} else if (which == 1) {
				shareItem();
			} else if (which == 2) {
				showConfirmDeleteDialog(false);
			} else if (which == 3) {
				duplicate();
			}
		});

		builder.show();
	}

	// edit event
	private void editItem() {
		// If event is a last item, it only edit lastest event;
		if (event != null
				&& event.getEventStatus() != EventStatus.HAPPENDED_LASTEST
				&& event.getEventType() != EventType.DIARY
				&& event.getEventType() != EventType.GROWTH) {

			// Reached when the event's status is anything other than HAPPENDED_LASTEST, for
			// example a SLEEP entry in another status; DIARY and GROWTH entries skip this check
			// and are always editable.
			Toast.makeText(mContext,
					mContext.getString(R.string.can_not_edit_running_event),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Diary entries open NoteEdit; the switch below has no DIARY case.
			if (event.getEventType() == EnumManager.EventType.DIARY) {
				// An event ID of 0 is treated as having no stored note, so noteID becomes -100 and
				// NoteEdit also gets "currentDate", built by
				// HistoryFragment.getCurrentDayTimeInMillions from the event's create time.
				if (event != null && event.getEventID() != 0) {
					noteID = event.getEventID();
				} else {
					noteID = -100;
				}

				Intent intent = new Intent(mContext, NoteEdit.class);
				Bundle myBundle = new Bundle();
				myBundle.putInt(BabyCarePlus.NOTE_ID, noteID);

				// create a new note for event
				if (noteID == -100) {
					myBundle.putLong("currentDate",
							HistoryFragment.getCurrentDayTimeInMillions(event
									.getCreateTime()));
				}
				// add bundle to intent
				intent.putExtras(myBundle);
				mContext.startActivity(intent);
				return;
			}
		}

		// Each non-diary type opens its own editor activity; GROWTH also carries update flags and
		// the record ID under "lifeRecordId", and VOICERECORD adds the create time as "StartDate".
		Intent intent = new Intent();
		Bundle myBundle = new Bundle();

		switch (event.getEventType()) {
		case BREASTFEED:
			intent.setClass(mContext, BreastActivity.class);
			break;
		case SOLID:
			intent.setClass(mContext, SolidActivity.class);
			break;
		case MOOD:
			intent.setClass(mContext, MoodActivity.class);
			break;
		case SLEEP:
			intent.setClass(mContext, SleepActivity.class);
			break;
		case HEALTH:
			intent.setClass(mContext, HealthActivity.class);
			break;
		case HYGIENE:
			intent.setClass(mContext, HygieneActivity.class);
			break;
		case DIAPER:
			intent.setClass(mContext, DiaperActivity.class);
			break;
		case OTHER:
			intent.setClass(mContext, OtherActivity.class);
			break;
		case BOTTLE:
			intent.setClass(mContext, BottleActivity.class);
			break;
		case VACCINATION:
			intent.setClass(mContext, VaccinationActivity.class);
			break;
		case PUMPINGMILK:
			intent.setClass(mContext, PumpingMilkActivity.class);
			break;
		case MEDICINE:
			intent.setClass(mContext, MedicineActivity.class);
			break;
		case GROWTH:
			intent.setClass(mContext, BabyGrowUpEdit.class);
			intent.putExtra(BabyCarePlus.IS_UPDATE, true);
			intent.putExtra("lifeRecordId", event.getEventID());
			intent.putExtra(BabyCarePlus.IS_HIDE_CHANGE_BABY_SPINNER, true);
			break;
		case VOICERECORD:
			intent.setClass(mContext, AddRecorder.class);
			myBundle.putLong("StartDate", event.getCreateTime());
			break;
		case TEETH:
			intent.setClass(mContext, TeethActivity.class);
			break;
		}

		// Set after the switch so every editor gets the event ID; activityId is 2 here and 3 in
		// getDuplicateEvent, the extra that separates edit from duplicate when the same activity
		// opens.
		myBundle.putInt("id", event.getEventID());
		myBundle.putInt("activityId", 2);

		intent.putExtras(myBundle);
		mContext.startActivity(intent);
	}

	private void shareItem() {
		BabyInfo currentBaby;

		// DIARY and GROWTH events are marked latest on the shared Event object itself, so they
		// always pass the check below and keep that status afterwards.
		if (event != null
				&& (event.getEventType() == EventType.DIARY || event
						.getEventType() == EventType.GROWTH)) {
			event.setEventStatus(EventStatus.HAPPENDED_LASTEST);
		}

		// If event is a last item, it only share lastest event;
		if (event != null
				&& event.getEventStatus() != EventStatus.HAPPENDED_LASTEST) {
			// Every other type is shared only when its status is already HAPPENDED_LASTEST.
			Toast.makeText(mContext,
					mContext.getString(R.string.can_not_share_running_event),
					Toast.LENGTH_SHORT).show();
			return;
		} else {

			// get baby information to send email
			currentBaby = mDataCenter.getBabyInfoByID(event.getBabyID());

			// send diary event
			if (event.getEventType() == EnumManager.EventType.DIARY) {
				// send event note
				if (event != null) {
					noteID = event.getEventID();
				} else {
					noteID = -100;
				}

				BabyDiary note = mDataCenter.getBabyNoteByID(noteID);

				// A missing note ends the share with no message to the user.
				if (note == null) {
					return;
				}
				Date createDate = new Date(note.getCreateTime());
				Intent mailIntent = new Intent(Intent.ACTION_SEND);

				// The subject is "Baby DIARY: " plus the formatted create date; the body is the
				// note text with two blank lines on each side.
				String mailContent = "Baby DIARY: "
						+ TimeFormatter.convertDateToStandard(createDate);

				// prepare content to share
				mailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n"
						+ note.getNote() + "\n\n");

				// prepare email title
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, mailContent);
				// message/rfc822 asks for email-type handlers, and the queryIntentActivities check
				// keeps startActivity from failing when no app matches.
				mailIntent.setType("message/rfc822");

				// only start if some app can handle the intent
				if (mContext.getPackageManager()
						.queryIntentActivities(mailIntent, 0).size() > 0) {
					mContext.startActivity(mailIntent);
				}
			} else if (event.getEventType() == EnumManager.EventType.VOICERECORD) {
				// Voice records share their file through shareEventFile with a fixed 1 argument;
				// other types go through shareEvent; both use the baby name from currentBaby.
				PublicFunction.shareEventFile(event.getEventID(), mContext,
						currentBaby.getBabyName(), 1);
			} else {
				PublicFunction.shareEvent(event, mContext,
						currentBaby.getBabyName());
			}
		}
	}

	// ask views to confirm whether delete or not deleting event
	private void showConfirmDeleteDialog(final boolean isNote) {
		// isNote picks deleteBabyNote over deletedEvent, and showDialog always passes false; after
		// either delete History is started again and the confirmation closes, while Cancel has no
		// listener and only dismisses.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.delete));
		builder.setMessage(mContext.getString(R.string.confirm_to_delete));
		builder.setPositiveButton(mContext.getString(R.string.sure),
				(dialog, which) -> {
					// if not delete diary
					if (!isNote) {
						mDataCenter.deletedEvent(event.getEventID());
					} else { // delete note
						mDataCenter.deleteBabyNote(event.getEventID());
					}

					mContext.startActivity(new Intent(mContext, History.class));
					dialog.cancel();
				});

		builder.setNegativeButton(mContext.getString(R.string.cancel), null);
		builder.create();
		builder.show();

	}

	/**
	 * Applies the same latest-status gate as editItem before getDuplicateEvent opens the editor.
	 */
	private void duplicate() {
		// If event is a last item, it only duplicate lastest event;
		if (event != null
				&& event.getEventStatus() != EventStatus.HAPPENDED_LASTEST
				&& event.getEventType() != EventType.DIARY
				&& event.getEventType() != EventType.GROWTH) {
			Toast.makeText(mContext,
					mContext.getString(R.string.can_not_duplicate_running_event),
					Toast.LENGTH_SHORT).show();
			return;
		}
		getDuplicateEvent();
	}

	// Continue duplicating an event
	private void getDuplicateEvent() {
		Intent intent = new Intent();
		Bundle myBundle = new Bundle();

		// Covers the editItem types except GROWTH and VOICERECORD, which the constructor never
		// offers duplicate for.
		switch (event.getEventType()) {
		case BREASTFEED:
			intent.setClass(mContext, BreastActivity.class);
			break;
		case SOLID:
			intent.setClass(mContext, SolidActivity.class);
			break;
		case MOOD:
			intent.setClass(mContext, MoodActivity.class);
			break;
		case SLEEP:
			intent.setClass(mContext, SleepActivity.class);
			break;
		case HEALTH:
			intent.setClass(mContext, HealthActivity.class);
			break;
		case HYGIENE:
			intent.setClass(mContext, HygieneActivity.class);
			break;
		case DIAPER:
			intent.setClass(mContext, DiaperActivity.class);
			break;
		case OTHER:
			intent.setClass(mContext, OtherActivity.class);
			break;
		case BOTTLE:
			intent.setClass(mContext, BottleActivity.class);
			break;
		case VACCINATION:
			intent.setClass(mContext, VaccinationActivity.class);
			break;
		case PUMPINGMILK:
			intent.setClass(mContext, PumpingMilkActivity.class);
			break;
		case MEDICINE:
			intent.setClass(mContext, MedicineActivity.class);
			break;
		case TEETH:
			intent.setClass(mContext, TeethActivity.class);
			break;
		}

		myBundle.putInt("id", event.getEventID());
		myBundle.putInt("activityId", 3);
		intent.putExtras(myBundle);
		mContext.startActivity(intent);
	}
}
