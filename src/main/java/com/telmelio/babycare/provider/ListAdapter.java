/*
 * Builds the rows of a list of baby-care event types, one row per type that the current baby's
 * display preference enables for the chosen group. The constructor reads the preference string
 * once and fills mVcEventType, which getCount, getItem, getItemId and getView all index by
 * position. getView reads the live status of each type from the BabyCarePlus application object
 * and fills four text areas: a summary of the last recorded event, the time since it or the
 * elapsed time of a running event, details of the running event, and the reminder state. Its
 * buttons finish or resume the running event through DataCenter, reload the application's event
 * infos, then call notifyDataSetChanged so every row is rebuilt from the new state.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.babycare.activity.EventStatisticalCharts;
import com.telmelio.babycare.activity.Preferences;
import com.telmelio.babycare.activity.TeethChartActivity;
import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.LiquidUnit;
import com.telmelio.babycare.provider.EnumManager.SolidUnit;
import com.telmelio.babycare.provider.EnumManager.TemperatureUnit;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ListAdapter extends BaseAdapter {
	private static final String TAG = "ListAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Selects which group of event types is listed: records whose fourth field is "2" when true,
	 * "1" when false.
	 */
	public boolean isOftenUsed;
	private DataCenter mDataCenter;
	private BabyCarePlus mBabyCarePlus;
	/**
	 * Computed once in the constructor, so later preference edits show only in a newly built
	 * adapter.
	 */
	private int mListSize = 0;
	private SharedPreferences mSaveData;
	/**
	 * Raw comma-separated display string last read for the current baby.
	 */
	private String mSaveInfo;
	// The event type seq that Vector contains.
	private Vector<Integer> mVcEventType = new Vector<Integer>();
	/**
	 * mUnitType, mSolidUnitType and mTemperatureType are ordinals into LiquidUnit, SolidUnit and
	 * TemperatureUnit, read once in the constructor with 0 as the default.
	 */
	private int mUnitType;
	private int mSolidUnitType;	
	private int mTemperatureType;	
	/**
	 * Passed to ThemeSettings to colour the event name.
	 */
	private int mBabySkin;
	/**
	 * Last row inflated for each position, indexed by position, so it has slots for positions 0 to
	 * 14 only.
	 */
	private View[] view = new View[15];
	
	
	/**
	 * mSaveData and isOftenUsed must be set before getListItemSCount runs, because it reads both.
	 */
	public ListAdapter(Context context, boolean isUsed, int nowBabySkin) {
		super();
		Log.w(TAG, "ListAdapter() isOftenUsed: " + isUsed);
		mContext = context;
		mBabySkin = nowBabySkin;
		mInflater = LayoutInflater.from(context);
		isOftenUsed = isUsed;
		mDataCenter = new DataCenter(mContext);
		mBabyCarePlus = (BabyCarePlus) mContext.getApplicationContext();
		
		mSaveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mUnitType = mSaveData.getInt("feed_unit", 0); 
		mSolidUnitType = mSaveData.getInt("solid_unit", 0);
		mTemperatureType = mSaveData.getInt("temperature_unit", 0);
			
		mListSize = getListItemSCount();
	}

	
	/**
	 * Fills mVcEventType and returns how many types it added. Each comma-separated record is split
	 * on '#': field 0 is the EventType ordinal, field 1 must be "1" for the type to be shown, and
	 * field 3 picks the group. For example, with isOftenUsed true the record "3#1#x#2" adds type
	 * 3, while "3#0#x#2" is skipped. Every record needs at least four fields, or indexing the
	 * split result throws. The vector is never cleared, so this is meant to run once per adapter.
	 */
	private int getListItemSCount() {
		int count = 0;
		
		// The key is prefixed with the baby id (default 1), so each baby keeps its own list. If
		// that baby has none stored, BabyCarePlus.EVENT_DISPLAY_INFO is used.
		int nowbabyId = mSaveData.getInt(BabyCarePlus.BABY_ID , 1);
		mSaveInfo = mSaveData.getString(nowbabyId + "all_event_type_display", BabyCarePlus.EVENT_DISPLAY_INFO);
		
		String mArray[] = mSaveInfo.split(",");	
		
		
		for (int j = 0; j < mArray.length; j++) {
			
				String eventInfo = mArray[j];
				String[] eventInfoSplit = eventInfo.split("#");
			
				if((isOftenUsed)&&(eventInfoSplit[3].equals("2"))&&(eventInfoSplit[1].equals("1"))){
					// Inserting at count, which always equals the vector size, keeps the rows in
					// the same order as the records.
					mVcEventType.add(count,Integer.parseInt(eventInfoSplit[0]));
					count++;
				}
				if((!isOftenUsed)&&(eventInfoSplit[3].equals("1"))&&(eventInfoSplit[1].equals("1"))){
					mVcEventType.add(count,Integer.parseInt(eventInfoSplit[0]));
					count++ ;	
				}
			
			
		}
		Log.e(TAG, "List item count:" + count);
		return count;
	}

	public int getCount() {
		return mListSize;
	}

	/**
	 * Returns the type's title icon resource id, the same value readBitMap decodes for the row
	 * image, rather than an event object.
	 */
	public Object getItem(int position) {
		return PublicFunction.getTitleicons(EventType.values()[mVcEventType.get(position)], mContext);
	}

	/**
	 * The id is the EventType ordinal, so a row keeps the same id whatever its position.
	 */
	public long getItemId(int position) {
		return mVcEventType.get(position);
	}
	
	/**
	 * Decodes a raw resource as RGB_565 (two bytes per pixel, no alpha) to keep list icons small.
	 * The finally block closes the stream even if decoding throws; a failed close is only logged.
	 */
	public static Bitmap readBitMap(Context context, int resId){ 
        BitmapFactory.Options opt = new BitmapFactory.Options(); 
        opt.inPreferredConfig = Bitmap.Config.RGB_565; 
        opt.inPurgeable = true; 
        opt.inInputShareable = true; 
        InputStream is = context.getResources().openRawResource(resId); 
        try {
        	return BitmapFactory.decodeStream(is,null,opt); 
        } finally {
        	try {
        		is.close();
        	} catch (IOException e) {
        		Log.w(TAG, "readBitMap close failed", e);
        	}
        }
	    } 

	/**
	 * Inflates a new row on every call and ignores convertView, so each row reflects the current
	 * status. It stores the row in view[position] and returns it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Resources resources = mContext.getResources();
		EventStatusInfo eventStatusInfo = mBabyCarePlus
				.getEventStatusInfo(EventType.values()[mVcEventType.get(position)]);
		
		// Inflating without a parent means the root's layout parameters are not resolved against
		// the list.
		view[position] = mInflater.inflate(R.layout.listitem, null);
		
		ImageView reminderAt = (ImageView) view[position].findViewById(R.id.reminder_at);
		ImageView itemImage = (ImageView) view[position].findViewById(R.id.item_image);
		ImageButton btnOtherContinue = (ImageButton) view[position].findViewById(R.id.btn_other_continue);
		ImageButton btnOtherStop = (ImageButton) view[position].findViewById(R.id.btn_other_stop);
		final TextView itemRecord = (TextView) view[position].findViewById(R.id.item_record);
		final TextView itemRemainder = (TextView) view[position].findViewById(R.id.item_remainder);
		final TextView itemNow = (TextView) view[position].findViewById(R.id.item_now);
		final TextView itemName = (TextView) view[position].findViewById(R.id.item_name);
		final TextView itemInfo = (TextView) view[position].findViewById(R.id.item_info);
		ImageButton chart = (ImageButton) view[position].findViewById(R.id.chart);
		final RelativeLayout itemInfoLayout = (RelativeLayout)view[position].findViewById(R.id.item_info_relative_layout);
		final LinearLayout itemLinearLayout = (LinearLayout)view[position].findViewById(R.id.item_linear_layout);
		itemInfoLayout.setVisibility(View.VISIBLE);
	
		final RelativeLayout mLlPaused = (RelativeLayout)view[position].findViewById(R.id.paused_layout);
		
		final ImageButton mBtnContinue = (ImageButton)view[position].findViewById(R.id.btn_continue);
		final ImageButton mBtnStopPause = (ImageButton)view[position].findViewById(R.id.btn_stop_pause);

		final TextView mTxtPausedTime = (TextView)view[position].findViewById(R.id.paused_time_value);
		final TextView mTxtPaused = (TextView)view[position].findViewById(R.id.paused_time);
		// set TextView
		itemName.setText(Events.getLocalEventTypeName(mContext, EventType.values()[mVcEventType.get(position)]));
		itemImage.setImageBitmap(readBitMap(mContext, PublicFunction.getTitleicons(EventType.values()[mVcEventType.get(position)], mContext)));
		itemLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		
		ThemeSettings.setTextColor(itemName, mBabySkin);
		
		// set pause layout
		switch (EventType.values()[mVcEventType.get(position)]) {
			case MOOD :
			case OTHER :
			case MEDICINE :
			case VACCINATION :
			case HYGIENE :
				mLlPaused.setVisibility(View.INVISIBLE);
				break;
			default :
				break;
		}
		// A baby id of 0 means no baby is selected. The chart button and the text areas both test
		// for it.
		final int nowbabyId = mSaveData.getInt(BabyCarePlus.BABY_ID , 1);
		chart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (nowbabyId != 0) {
					Intent intentMain = new Intent();
					intentMain.setClass(mContext, EventStatisticalCharts.class);
					
					// Maps the type to the showEventType index 0 to 6 used by
					// EventStatisticalCharts. TEETH switches the target to TeethChartActivity with
					// no extra, then falls into default. The remaining types open the statistics
					// screen with no showEventType extra.
					switch (EventType.values()[mVcEventType.get(position)]) {
					case BREASTFEED:
						intentMain.putExtra("showEventType", 0);
						break;
						
					case BOTTLE:
						intentMain.putExtra("showEventType", 1);
						break;

					case SOLID:
						intentMain.putExtra("showEventType", 2);
						break;
						
					case DIAPER:
						intentMain.putExtra("showEventType", 3);
						break;
						
					case SLEEP:
						intentMain.putExtra("showEventType", 4);
						break;
						
					case PUMPINGMILK:
						intentMain.putExtra("showEventType", 5);
						break;
						
					case HEALTH:
						intentMain.putExtra("showEventType", 6);
						break;
						
					case TEETH:
							intentMain.setClass(mContext, TeethChartActivity.class);
					default :
						break;
					}
					mContext.startActivity(intentMain);
				}
				else{
					Toast.makeText(mContext, mContext.getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// set TextView if there are no events in the baby now.
		
		if (eventStatusInfo == null || ((nowbabyId == 0)  ) ) {
			itemRecord.setText("");
			itemRemainder.setText("");
			if (nowbabyId == 0)
			{
				itemNow.setText(mContext.getString(R.string.click_to_add_event));
				itemNow.setTextColor(resources.getColor(R.color.item_gray));
			}
			else
				itemNow.setText("");
		} else {
			itemRecord.setVisibility(View.VISIBLE);
			itemRemainder.setVisibility(View.VISIBLE);
			reminderAt.setVisibility(View.VISIBLE);

			
			// set TextView
			Event lastEvent = eventStatusInfo.getLastEvent();

			StringBuilder sbLastEvent = new StringBuilder();
			StringBuilder sbNowInfo = new StringBuilder();
			// One timestamp is taken, so every elapsed time in this row except the breast-side
			// totals is measured against the same instant.
			long currentTimeMillis =System.currentTimeMillis();
			if (lastEvent != null) {
				itemRecord.setTextColor(resources.getColor(R.color.item_green));
				sbLastEvent.append(mBabyCarePlus.getFormatTime(lastEvent.getStartTime()));

				// Point-in-time types show only the start time. The rest show "start-end", but a
				// BOTTLE event whose end time is 0 shows only its start.
				switch (lastEvent.getEventType()) {
				case MOOD:
				case MEDICINE:
				case VACCINATION:
				case HYGIENE:
				case SOLID:
				case DIAPER:
				case HEALTH:
				case TEETH:
					break;
				default:
					// a bottle event without an end time shows only its start
					if (lastEvent.getEventType() != EventType.BOTTLE || lastEvent.getEndTime() != 0)
					{
						sbLastEvent.append("-");
						sbLastEvent.append(mBabyCarePlus.getFormatTime(lastEvent.getEndTime()));
					}
					break;
				}

				// set sub type info
				String eventSubtypeInfo = null;
				// BREASTFEED gets no subtype text because its subtype is shown as side durations
				// further down. MEDICINE subtypes are first mapped to a display index before the
				// lookup.
				if (lastEvent.getEventType() != EventType.BREASTFEED) {
					if(lastEvent.getEventType()==EventType.MEDICINE){
						eventSubtypeInfo=Events.getEventSubTypeInfo(lastEvent.getEventType(), EventManager.getDisplayIndexFromMedicineType(lastEvent.getSubType()),mContext);
					}else{
						eventSubtypeInfo=Events.getEventSubTypeInfo(lastEvent.getEventType(), lastEvent.getSubType(),mContext);
					}
				}
				
				if (eventSubtypeInfo != null) {
					sbLastEvent.append(eventSubtypeInfo);
					// The note is added only when the localized subtype text contains the "other"
					// string.
					if(eventSubtypeInfo.contains(mContext.getString(R.string.other))&&(lastEvent.getNote()!=null))
					{
						sbLastEvent.append(", "+ lastEvent.getNote());	
					}
				}
				
				// set units of feed, pumping and solid.

				if (lastEvent.getEventType() == EventType.PUMPINGMILK || lastEvent.getEventType() == EventType.BOTTLE) {
					if (lastEvent.getAmount() != 0 && Events.getFeedAmountByUnit(LiquidUnit.ML, LiquidUnit.values()[mUnitType], lastEvent.getAmount()) != 0) {
						sbLastEvent.append(", " + PublicFunction.formatDecimaltoPercent(Events.getFeedAmountByUnit(LiquidUnit.ML, LiquidUnit.values()[mUnitType], lastEvent.getAmount()), "##0.00"));
						sbLastEvent.append(Events.getFeedUnit(mContext,mUnitType));
					}
				} // sleep & other summary
				else if (lastEvent.getEventType() == EventType.SLEEP || lastEvent.getEventType() == EventType.OTHER) {
					// Duration is stored in milliseconds and converted to seconds before it is
					// formatted.
					sbLastEvent.append(": " + PublicFunction.getBtnDurationTxtDayHourMin(TimeFormatter.longMiliSecond2Second(lastEvent.getDuration()), mContext));
				}
				else if (lastEvent.getEventType() == EventType.SOLID) {
					// change unit
					if (lastEvent.getAmount() != 0 && Events.getSolidAmountByUnit(SolidUnit.G, SolidUnit.values()[mSolidUnitType], (lastEvent.getAmount())) != 0)  {
						
						sbLastEvent.append(", " + PublicFunction.formatDecimaltoPercent(Events.getSolidAmountByUnit(SolidUnit.G, SolidUnit.values()[mSolidUnitType], lastEvent.getAmount()), "##0.00"));
						sbLastEvent.append(Events.getSolidUnit(mContext, mSolidUnitType));
					}
				}
				else if (lastEvent.getEventType() == EventType.MEDICINE) {
					if (lastEvent.getAmount() != 0) {
						// The medicine amount is shown unconverted, followed by the dose unit
						// stored on the event.
						sbLastEvent.append(", " + lastEvent.getAmount() + Events.getDoseUnit(mContext, lastEvent.getUnit()));
					}
				} // set health unit and change unit
				else if (lastEvent.getEventType() == EventType.HEALTH) { 
					// Temperatures are stored in Celsius and shown only when the converted value
					// is positive. "##00.0" forces two integer digits, so 37 gives "37.0" and 5
					// gives "05.0".
					if (lastEvent.getAmount() != 0 && (Events.getTemperatureByUnit(TemperatureUnit.CELSIUS, TemperatureUnit.values()[mTemperatureType], lastEvent.getAmount()) > 0)) {
						sbLastEvent.append(", " + PublicFunction.formatDecimaltoPercent(Events.getTemperatureByUnit(TemperatureUnit.CELSIUS, TemperatureUnit.values()[mTemperatureType], lastEvent.getAmount()), "##00.0"));
						sbLastEvent.append(Events.getTemperatureUnit(mContext, mTemperatureType));
					}
				}
				else if (lastEvent.getEventType() == EventType.BREASTFEED||lastEvent.getEventType() == EventType.PUMPINGMILK) {
					// Subtype codes: 1 left only, 2 right only, 3 left then right, 4 right then
					// left, 5 right and left joined by "&". Duration1 is used for the left side
					// and Duration2 for the right. Code 0 and any other value add nothing.
					switch (lastEvent.getSubType()) {
					case 0:

						break;
					case 1:
						sbLastEvent.append(", "+ mContext.getString(R.string.left_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(lastEvent.getDuration1())), mContext));
						break;
					case 2:
						sbLastEvent.append(", "+ mContext.getString(R.string.right_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(lastEvent.getDuration2())), mContext));
						break;
					case 3:
						sbLastEvent.append(", "+ mContext.getString(R.string.left_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(lastEvent.getDuration1())), mContext));
						sbLastEvent.append("," + mContext.getString(R.string.right_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(lastEvent.getDuration2())), mContext));
						break;
					case 4:
						sbLastEvent.append(", "+ mContext.getString(R.string.right_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(lastEvent.getDuration2())), mContext));
						sbLastEvent.append("," + mContext.getString(R.string.left_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(lastEvent.getDuration1())), mContext));
						break;
					case 5:
						sbLastEvent.append(", "+ mContext.getString(R.string.right_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(lastEvent.getDuration2())), mContext));
						sbLastEvent.append("&" + mContext.getString(R.string.left_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(lastEvent.getDuration1())), mContext));
						break;
					}
					itemRecord.setSelected(true);
				}
				
			}
			itemRecord.setText(sbLastEvent);

			// set TextView
			Event nowEvent = eventStatusInfo.getNowEvent();
			// The builder is emptied and reused for the now text.
			sbLastEvent.setLength(0);

			// With no running event, the now text shows how long ago the last event happened, or
			// the add-event prompt when there is none.
			if (nowEvent == null) {
				itemNow.setTextColor(resources.getColor(R.color.item_gray));
				

				if (lastEvent != null) {
					SharedPreferences mSharedPreferences = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
					switch (lastEvent.getEventType()) {
					case BREASTFEED:
						// Both preferences default to 1, which measures from the end time; see
						// setCalculateMethod.
						setCalculateMethod(lastEvent, sbLastEvent, currentTimeMillis, mSharedPreferences.getInt(Preferences.FEED_CALCULATE_METHOD, 1));
						break;

					case PUMPINGMILK:
						setCalculateMethod(lastEvent, sbLastEvent, currentTimeMillis, mSharedPreferences.getInt(Preferences.PUMPING_MILK_CALCULATE, 1));
						break;

					// Sleep is always measured from when it ended.
					case SLEEP:
						sbLastEvent.append(PublicFunction.getBtnDurationTxtDayHourMin( 
							( TimeFormatter.longMiliSecond2Second(currentTimeMillis - lastEvent.getEndTime())), mContext) + " " + mContext.getString(R.string.ago));
						break;
					case BOTTLE:
						// without an end time, fall back to the start time
						if (lastEvent.getEndTime() != 0)
						{
							sbLastEvent.append(PublicFunction.getBtnDurationTxtDayHourMin(
									(TimeFormatter.longMiliSecond2Second(currentTimeMillis - lastEvent.getEndTime())), mContext) + " " + mContext.getString(R.string.ago));						
							break;
						}
					default:
						sbLastEvent.append(PublicFunction.getBtnDurationTxtDayHourMin(
								(TimeFormatter.longMiliSecond2Second(currentTimeMillis - lastEvent.getStartTime())), mContext) + " " + mContext.getString(R.string.ago));
						break;
					}

				}
				else
				{
					sbLastEvent.append(mContext.getString(R.string.click_to_add_event));
				}
			} else {
				// A running or paused event exists for this type.
				EventStatus nowEventStatus = nowEvent.getEventStatus();
				nowEvent.getEventID();
				// Captured so the click handlers can pass the baby id to DataCenter.
				final int babyid = nowEvent.getBabyID();
				Event tempEvent = null;
				// OTHER uses its own stop button; every other type uses the shared stop/pause
				// button.
				if (nowEvent.getEventType() == EventType.OTHER) {
					btnOtherStop.setVisibility(View.VISIBLE);
				}
				else {
					mBtnStopPause.setVisibility(View.VISIBLE);
				}
				// Each handler finishes the event, then clears and reloads the application's event
				// infos before notifyDataSetChanged. The reload has to come first, or the rebuilt
				// rows would show the old status.
				mBtnStopPause.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						Toast.makeText(mContext, mContext.getString(R.string.pause_to_finish), Toast.LENGTH_LONG).show();
						mDataCenter.finishEvent(babyid, nowEvent);
						mBabyCarePlus.clear();
						mBabyCarePlus.loadEventInfos();
						notifyDataSetChanged();
					}
				});
				btnOtherStop.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						Toast.makeText(mContext, mContext.getString(R.string.pause_to_finish), Toast.LENGTH_LONG).show();
						mDataCenter.finishEvent(babyid, nowEvent);
						mBabyCarePlus.clear();
						mBabyCarePlus.loadEventInfos();
						notifyDataSetChanged();
					}
				});
				// A paused OTHER event shows its own resume and stop buttons and hides the chart
				// button. Other types show the shared resume and stop buttons. Both show the
				// paused-time views.
				if ((nowEventStatus == EventStatus.HAPPENDING_PAUSE)) {

					if (EventType.values()[mVcEventType.get(position)] == EventType.OTHER) {
						btnOtherContinue.setVisibility(View.VISIBLE);
						btnOtherStop.setVisibility(View.VISIBLE);
						mLlPaused.setVisibility(View.VISIBLE);
						
						mBtnContinue.setVisibility(View.INVISIBLE);
						mBtnStopPause.setVisibility(View.INVISIBLE);
						chart.setVisibility(View.GONE);
						mTxtPausedTime.setVisibility(View.VISIBLE);
						mTxtPaused.setVisibility(View.VISIBLE);
						
					}
					else {
						mBtnContinue.setVisibility(View.VISIBLE);
						mBtnStopPause.setVisibility(View.VISIBLE);
						mTxtPausedTime.setVisibility(View.VISIBLE);
						mTxtPaused.setVisibility(View.VISIBLE);
					}
					
					mLlPaused.setBackgroundColor(mContext.getResources().getColor(R.color.pause_gray));
					final ImageButton mImgButtonOtherStop = btnOtherStop;
					final RelativeLayout pausedLayout = mLlPaused;
					final Event event = nowEvent;
					tempEvent = nowEvent;
					final ImageButton mImgButtonOtherResume = btnOtherContinue;
					final TextView tPausedTime = mTxtPausedTime;
					final TextView mTxtPaused2 = mTxtPaused;
					
					// Resumes the paused event, reloads the infos, and resets this row's controls
					// to the running look before the list is refreshed.
					mImgButtonOtherResume.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Toast.makeText(mContext, mContext.getString(R.string.pause_to_running), Toast.LENGTH_LONG).show();
							mDataCenter.continuePauseEvent(babyid, nowEvent);
							mBabyCarePlus.clear();
							mBabyCarePlus.loadEventInfos();
							mImgButtonOtherResume.setVisibility(View.INVISIBLE);
							mImgButtonOtherStop.setVisibility(View.VISIBLE);
							tPausedTime.setVisibility(View.INVISIBLE);
							mTxtPaused2.setVisibility(View.INVISIBLE);
							pausedLayout.setBackgroundColor(Color.TRANSPARENT);
							notifyDataSetChanged();
						}
					});
					
					
					mImgButtonOtherStop.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Toast.makeText(mContext, mContext.getString(R.string.pause_to_finish), Toast.LENGTH_LONG).show();
							mDataCenter.finishEvent(babyid, event);
							mBabyCarePlus.clear();
							mBabyCarePlus.loadEventInfos();
							mImgButtonOtherResume.setVisibility(View.INVISIBLE);
							mImgButtonOtherStop.setVisibility(View.INVISIBLE);
							pausedLayout.setVisibility(View.GONE);
							pausedLayout.setBackgroundColor(Color.TRANSPARENT);
							notifyDataSetChanged();
						}
					});
					
					
					final ImageButton imgBtnStopPause = mBtnStopPause;
					final TextView pausedTimeValueView = mTxtPausedTime;
					final TextView pausedTimeView = mTxtPaused;
					
					final ImageButton imgBtnResume = mBtnContinue;
					imgBtnResume.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Toast.makeText(mContext, mContext.getString(R.string.pause_to_running), Toast.LENGTH_LONG).show();
							mDataCenter.continuePauseEvent(babyid, event);
							mBabyCarePlus.clear();
							mBabyCarePlus.loadEventInfos();
							imgBtnResume.setVisibility(View.INVISIBLE);
							imgBtnStopPause.setVisibility(View.INVISIBLE);
							pausedTimeValueView.setVisibility(View.INVISIBLE);
							pausedTimeView.setVisibility(View.INVISIBLE);
							pausedLayout.setBackgroundColor(Color.TRANSPARENT);
							notifyDataSetChanged();
						}
					});
					
					// A View holds one click listener, so this replaces the handler set above for
					// the paused case. The DataCenter call and reload order are the same.
					mBtnStopPause.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Toast.makeText(mContext, mContext.getString(R.string.pause_to_finish), Toast.LENGTH_LONG).show();
							mDataCenter.finishEvent(babyid, event);
							mBabyCarePlus.clear();
							mBabyCarePlus.loadEventInfos();
							imgBtnResume.setVisibility(View.INVISIBLE);
							imgBtnStopPause.setVisibility(View.INVISIBLE);
							pausedTimeValueView.setVisibility(View.INVISIBLE);
							pausedTimeView.setVisibility(View.INVISIBLE);
							pausedLayout.setBackgroundColor(Color.TRANSPARENT);
							notifyDataSetChanged();
						}
					});
				}
				else {
					// tempEvent is the current event in both branches; it is only ever null when
					// nowEvent is null.
					tempEvent = nowEvent;
				}
				itemNow.setTextColor(resources.getColor(R.color.item_yellow));
				itemInfo.setTextColor(resources.getColor(R.color.green));
				long startTime = tempEvent.getStartTime();
				// Elapsed milliseconds since the event started, shown in the now text.
				long diff = currentTimeMillis - startTime;
				
				sbLastEvent.append(PublicFunction.getBtnDurationTxtDayHourMin(
						(TimeFormatter.longMiliSecond2Second(diff)), mContext));
				
				sbNowInfo.append(mContext.getString(R.string.from)+" ");
				sbNowInfo.append(mBabyCarePlus.getFormatTime(startTime));

				// Paused time is the elapsed time minus the event's stored duration. For example,
				// an event started 60 minutes ago with a 45-minute duration shows 15 minutes.
				mTxtPausedTime.setText(PublicFunction.getBtnDurationTxtDayHourMin(
						(TimeFormatter.longMiliSecond2Second(diff - tempEvent.getDuration())), mContext));
				
				// For "other" subtypes the note follows the subtype text, but only when a note
				// exists.
				if (tempEvent.getEventType() != EventType.BREASTFEED) {
					String tmpstr = null;
					tmpstr = Events.getEventSubTypeInfo(tempEvent.getEventType(), tempEvent.getSubType(),mContext);
					if(tmpstr.contains(mContext.getString(R.string.other))){
						sbNowInfo.append(tmpstr);
						String str = ", "+tempEvent.getNote();
						if(tempEvent.getNote()!=null){sbNowInfo.append(str);}
					}
					else if (tmpstr != null) {
						sbNowInfo.append(tmpstr);
					}
				}
				
				
				// Same unit conversion as the last-event summary, but with a space before the unit
				// and no check on the converted value.
				if (tempEvent.getEventType() == EventType.BOTTLE || tempEvent.getEventType() == EventType.PUMPINGMILK ) {
					if (tempEvent.getAmount() != 0) {
						sbNowInfo.append(", " + PublicFunction.formatDecimaltoPercent(Events.getFeedAmountByUnit(LiquidUnit.ML, LiquidUnit.values()[mUnitType], tempEvent.getAmount()), "##0.00"));
						sbNowInfo.append(" " +Events.getFeedUnit(mContext,mUnitType));
					}
				}
				else if (tempEvent.getEventType() == EventType.SOLID) {
					if (tempEvent.getAmount() != 0) {
						sbNowInfo.append(", " + PublicFunction.formatDecimaltoPercent(Events.getSolidAmountByUnit(SolidUnit.G, SolidUnit.values()[mSolidUnitType], tempEvent.getAmount()), "##0.00"));
						sbNowInfo.append(" " +Events.getSolidUnit(mContext,mSolidUnitType));
					}
				}
				else if (tempEvent.getEventType() == EventType.BREASTFEED||tempEvent.getEventType() == EventType.PUMPINGMILK ) {
					long sub1 = tempEvent.getDuration1();
					long sub2 = tempEvent.getDuration2();
					long now = System.currentTimeMillis();
					long udapteTime = tempEvent.getUpdateTime();
					if (tempEvent.getStatus1() == EnumManager.BreastOrPumpingStatus.ONGOING)
						sub1 = (now - udapteTime) + sub1;
					else if (tempEvent.getStatus2() == EnumManager.BreastOrPumpingStatus.ONGOING)
						sub2 = (now - udapteTime) + sub2;
					switch (tempEvent.getSubType()) {
					case 0:

						break;
					case 1:
						sbNowInfo.append(", " + mContext.getString(R.string.left_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(sub1)), mContext));
						break;
					case 2:
						sbNowInfo.append(", " + mContext.getString(R.string.right_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(sub2)), mContext));
						break;
					case 3:
						sbNowInfo.append(", " + mContext.getString(R.string.left_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(sub1)), mContext));
						sbNowInfo.append(", " + mContext.getString(R.string.right_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(sub2)), mContext));
						break;
					case 4:
						sbNowInfo.append(", " + mContext.getString(R.string.right_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(sub2)), mContext));
						sbNowInfo.append(", " + mContext.getString(R.string.left_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(sub1)), mContext));
						break;
					case 5:
						sbNowInfo.append(", " + mContext.getString(R.string.right_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(sub2)), mContext));
						sbNowInfo.append("&" + mContext.getString(R.string.left_abbr)+" " + PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(sub1)), mContext));
						break;
					}
				}
				

			}
			// Holds either the time since the last event or the running event's elapsed time,
			// depending on the branch above.
			itemNow.setText(sbLastEvent);
			
			itemInfo.setText(sbNowInfo);
			// Selecting the text view allows it to scroll if its layout sets marquee ellipsizing.
			itemInfo.setSelected(true);
			// set remainder

			Reminder tempReminder = eventStatusInfo.getReminder();

			// set default color and text
			itemRemainder.setTextColor(resources.getColor(R.color.item_green));
			// Without a reminder the row keeps the green "00:00" default.
			itemRemainder.setText("00:00");
			if (tempReminder != null) {
				// An active reminder shows its interval and the predicted alarm time, using
				// 24-hour format unless is24HoursFormat is false.
				if (tempReminder.isActive()) {
					reminderAt.setImageResource(R.drawable.ic_reminder);
					SharedPreferences mSharedPreferences = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
					String tmpAtTime = "" + TimeFormatter.convertMiliSecondsToDDHHMM(tempReminder.getPredictEndTime(),
							mSharedPreferences.getBoolean("is24HoursFormat", true));

					itemRemainder.setText((PublicFunction.getBtnDurationTxtDayHourMin(tempReminder.getTime(), mContext)
							+ ", "+ mContext.getString(R.string.alarm_at) +" " + tmpAtTime));
				} else {
					// An inactive reminder shows its interval only, in grey, with the off icon.
					reminderAt.setImageResource(R.drawable.ic_reminder_off);
					itemRemainder.setTextColor(resources.getColor(R.color.item_gray));
					itemRemainder.setText((PublicFunction.getBtnDurationTxtDayHourMin(tempReminder.getTime(), mContext)));
				}
			}
		}
		return view[position];
	}
	
	/*
	 * set feed and pumping calculate method
	 */
	public void setCalculateMethod(Event lastEvent, StringBuilder sbLastEvent, long mNowTime, int calculateFeedMethod) {
		if (calculateFeedMethod == 0)
			sbLastEvent.append(PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(mNowTime - lastEvent.getStartTime())), mContext) + " " + mContext.getString(R.string.ago));
		else
			sbLastEvent.append(PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(mNowTime - lastEvent.getEndTime())), mContext) + " " + mContext.getString(R.string.ago));
	}
	

}
