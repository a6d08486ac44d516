/*
 * Shows a baby's teeth chart: it reads the selected baby id from shared preferences, loads that
 * baby's birth date and tooth events through DataCenter, and reveals one row per recorded tooth
 * with the age at which it was recorded. Loading unpacks each event into two parallel 20-slot
 * arrays, textview and time, indexed by tooth number minus one. initViewData then walks those
 * arrays and fills the matching row's number and age views. The views must be bound by findviews
 * before any data is loaded, because loading already touches the scroll view.
 */
package com.telmelio.babycare.activity;

import android.app.ActivityGroup;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TeethChartActivity extends ActivityGroup {

	private DataCenter mDataCenter;

	/**
	 * Baby whose data is charted, taken from shared preferences in initGlobalData.
	 */
	private int mBabyID;
	private SharedPreferences SHARED_PREFERENCES;
	/**
	 * Target of the background set in initGlobalData, so it has to be bound first.
	 */
	private ScrollView mScrollView;

	/**
	 * Row container for each tooth number 1 to 20; only rows whose tooth has an event are made
	 * visible here.
	 */
	private LinearLayout mLinearLayout1,mLinearLayout2,mLinearLayout3,mLinearLayout4,mLinearLayout5,
						mLinearLayout6,mLinearLayout7,mLinearLayout8,mLinearLayout9,mLinearLayout10,
						mLinearLayout11,mLinearLayout12,mLinearLayout13,mLinearLayout14,mLinearLayout15,
						mLinearLayout16,mLinearLayout17,mLinearLayout18,mLinearLayout19,mLinearLayout20;
	
	/**
	 * mTextViewN shows the age at which tooth N was recorded, and mTextViewN_1 shows the number N
	 * itself.
	 */
	private TextView mTextView1,mTextView2,mTextView3,mTextView4,mTextView5,mTextView6,
			mTextView7,mTextView8,mTextView9,mTextView10,mTextView11,mTextView12,mTextView13,
			mTextView14,mTextView15,mTextView16,mTextView17,mTextView18,mTextView19,mTextView20
			,mTextView1_1,mTextView2_1,mTextView3_1,mTextView4_1,mTextView5_1,mTextView6_1,
			mTextView7_1,mTextView8_1,mTextView9_1,mTextView10_1,mTextView11_1,mTextView12_1,
			mTextView13_1,mTextView14_1,mTextView15_1,mTextView16_1,mTextView17_1,mTextView18_1,
			mTextView19_1,mTextView20_1;

	/**
	 * Birth date in milliseconds, the reference point for every age shown in the chart.
	 */
	private long mBirthTime;
	private BabyInfo mBabyInfo;
	private int mBabySkin;
	
	/**
	 * Tooth events for the current baby, replaced by the list from DataCenter in initGlobalData.
	 */
	private ArrayList<Event> teeth = new ArrayList<Event>();
	/**
	 * Slot i holds i+1 once an event for tooth i+1 has been loaded and stays 0 otherwise;
	 * initViewData reads 0 as no data.
	 */
	private int[] textview = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * Start time in milliseconds for the same slot as textview; -1 marks an empty slot and is
	 * never read, since empty slots are skipped.
	 */
	private long[] time = new long[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teeth_chart);
		// findviews must come before initializeValues: the background call and every setText and
		// setVisibility below go through fields it assigns, which are still null before it runs.
		findviews();
		initializeValues();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initializeValues() {
		// Slots have to be filled by initGlobalData before initViewData reads them.
		initGlobalData();
		initViewData();
	}

	private void initGlobalData() {
		SHARED_PREFERENCES = getSharedPreferences(BabyCarePlus.PREFS_NAME, MODE_PRIVATE);
		// Falls back to baby id 1 when no id has been stored.
		mBabyID = SHARED_PREFERENCES.getInt(BabyCarePlus.BABY_ID, 1);
		mDataCenter = new DataCenter(TeethChartActivity.this);
		mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
		// getBabyInfoByID must return a baby here, since its birth date is read at once.
		mBirthTime = mBabyInfo.getBirthDate();
		ThemeSettings.setTheme(TeethChartActivity.this);
		ThemeSettings.setBackground(mScrollView, mBabySkin);
		// The fetched list replaces the field and is then unpacked into the slot arrays.
		teeth = mDataCenter.getTeeth(mBabyID);
		setTextValue(teeth);
	}
	
	// The event sub type is the 1-based tooth number; store it and its time at that slot
	private void setTextValue(ArrayList<Event> teeth2)
	{
		// An empty list stores nothing, so every slot keeps 0 and -1 and no row is revealed.
		if(teeth2.size() > 0)
		{
			for(int i=0 ; i<teeth2.size() ; i++)
			{
				Event event = teeth2.get(i);
				int sub = event.getSubType();
				// The sub type must be between 1 and 20, or the index falls outside the 20-slot
				// arrays and throws. When two events share a sub type, the later one in the list
				// overwrites the earlier time.
				textview[sub-1] = sub;
				time[sub-1] = event.getStartTime();
			}
		}
	}

	private void initViewData() {
		// Because a filled slot i holds i+1, the case matched is always that slot's own tooth
		// number; e.g. slot 3 holds 4 and updates row 4.
		for(int i=0 ; i<textview.length ; i++)
		{
			if(textview[i] != 0)
			{
				switch(textview[i])
				{
				case 1:
					mLinearLayout1.setVisibility(View.VISIBLE);
					// Numbers 1 to 9 get a space on each side, e.g. " 7 ", while 10 to 20 are set
					// without padding.
					mTextView1_1.setText(" " + textview[i] + " ");
					mTextView1.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 2:
					mLinearLayout2.setVisibility(View.VISIBLE);
					mTextView2_1.setText(" " + textview[i] + " ");
					mTextView2.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 3:
					mLinearLayout3.setVisibility(View.VISIBLE);
					String timeString =getBabyMonthsInDoubleForGrowthChart(time[i]);
					mTextView3_1.setText(" " + textview[i] + " ");
					mTextView3.setText(timeString);
					break;
				case 4:
					mLinearLayout4.setVisibility(View.VISIBLE);
					// Only tooth 4's age view requests focus when its row is shown.
					mTextView4.requestFocus();
					mTextView4_1.setText(" " + textview[i] + " ");
					mTextView4.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 5:
					mLinearLayout5.setVisibility(View.VISIBLE);
					mTextView5_1.setText(" " + textview[i] + " ");
					mTextView5.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 6:
					mLinearLayout6.setVisibility(View.VISIBLE);
					mTextView6_1.setText(" " + textview[i] + " ");
					mTextView6.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 7:
					mLinearLayout7.setVisibility(View.VISIBLE);
					mTextView7_1.setText(" " + textview[i] + " ");
					mTextView7.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 8:
					mLinearLayout8.setVisibility(View.VISIBLE);
					mTextView8_1.setText(" " + textview[i] + " ");
					mTextView8.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 9:
					mLinearLayout9.setVisibility(View.VISIBLE);
					mTextView9_1.setText(" " + textview[i] + " ");
					mTextView9.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 10:
					mLinearLayout10.setVisibility(View.VISIBLE);
					mTextView10_1.setText(""+textview[i]);
					mTextView10.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 11:
					mLinearLayout11.setVisibility(View.VISIBLE);
					mTextView11_1.setText(""+textview[i]);
					mTextView11.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 12:
					mLinearLayout12.setVisibility(View.VISIBLE);
					mTextView12_1.setText(""+textview[i]);
					mTextView12.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 13:
					mLinearLayout13.setVisibility(View.VISIBLE);
					mTextView13_1.setText(""+textview[i]);
					mTextView13.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 14:
					mLinearLayout14.setVisibility(View.VISIBLE);
					mTextView14_1.setText(""+textview[i]);
					mTextView14.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 15:
					mLinearLayout15.setVisibility(View.VISIBLE);
					mTextView15_1.setText(""+textview[i]);
					mTextView15.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 16:
					mLinearLayout16.setVisibility(View.VISIBLE);
					mTextView16_1.setText(""+textview[i]);
					mTextView16.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 17:
					mLinearLayout17.setVisibility(View.VISIBLE);
					mTextView17_1.setText(""+textview[i]);
					mTextView17.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 18:
					mLinearLayout18.setVisibility(View.VISIBLE);
					mTextView18_1.setText(""+textview[i]);
					mTextView18.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 19:
					mLinearLayout19.setVisibility(View.VISIBLE);
					mTextView19_1.setText(""+textview[i]);
					mTextView19.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				case 20:
					mLinearLayout20.setVisibility(View.VISIBLE);
					mTextView20_1.setText(""+textview[i]);
					mTextView20.setText(getBabyMonthsInDoubleForGrowthChart(time[i]));
					break;
				}
			}
		}
	}

	/**
	 * Turns a record time into an age label relative to mBirthTime, using TimeFormatter's
	 * three-part result with age[0]*12 + age[1] as a month count and age[2] as days.
	 */
	private String getBabyMonthsInDoubleForGrowthChart(long records_time) {		
		Calendar birthcalendar = Calendar.getInstance();
		birthcalendar.setTimeInMillis(mBirthTime);
		Calendar recordcalendar = Calendar.getInstance();
		recordcalendar.setTimeInMillis(records_time);
		int[] age =TimeFormatter.BabyAgeCalculator.getNeturalAge(birthcalendar, recordcalendar);
		String age_text;
		// When the first two parts are both zero, only days are shown; e.g. {0,0,9} gives 9
		// followed by the day string.
		if(age[0] == 0 && age[1] == 0){
			age_text = age[2] + getString(R.string.day);
		}else{
			// Example: {1,2,5} gives 14 plus the month string, then 5 plus the day string; {0,3,0}
			// gives only 3 plus the month string, because a zero day count is left off.
			age_text = (age[0]*12 + age[1]) + getString(R.string.month);
			if(age[2] != 0){
				age_text += age[2] + getString(R.string.day);
			} 
		}
		return age_text;
	}
	
	/**
	 * Binds the scroll view and three groups of 20 views from teeth_chart by id. Every view used
	 * in initGlobalData and initViewData comes from here, so an id that the layout lacks leaves
	 * its field null.
	 */
	private void findviews() {
		mScrollView = (ScrollView)findViewById(R.id.scrollview);
		//txt id
		mTextView1 = (TextView)findViewById(R.id.txtview1);
		mTextView2 = (TextView)findViewById(R.id.txtview2);
		mTextView3 = (TextView)findViewById(R.id.txtview3);
		mTextView4 = (TextView)findViewById(R.id.txtview4);
		mTextView5 = (TextView)findViewById(R.id.txtview5);
		mTextView6 = (TextView)findViewById(R.id.txtview6);
		mTextView7 = (TextView)findViewById(R.id.txtview7);
		mTextView8 = (TextView)findViewById(R.id.txtview8);
		mTextView9 = (TextView)findViewById(R.id.txtview9);
		mTextView10 = (TextView)findViewById(R.id.txtview10);
		mTextView11 = (TextView)findViewById(R.id.txtview11);
		mTextView12 = (TextView)findViewById(R.id.txtview12);
		mTextView13 = (TextView)findViewById(R.id.txtview13);
		mTextView14 = (TextView)findViewById(R.id.txtview14);
		mTextView15 = (TextView)findViewById(R.id.txtview15);
		mTextView16 = (TextView)findViewById(R.id.txtview16);
		mTextView17 = (TextView)findViewById(R.id.txtview17);
		mTextView18 = (TextView)findViewById(R.id.txtview18);
		mTextView19 = (TextView)findViewById(R.id.txtview19);
		mTextView20 = (TextView)findViewById(R.id.txtview20);
		//txt _id
		mTextView1_1 = (TextView)findViewById(R.id.txtview1_1);
		mTextView2_1 = (TextView)findViewById(R.id.txtview2_1);
		mTextView3_1 = (TextView)findViewById(R.id.txtview3_1);
		mTextView4_1 = (TextView)findViewById(R.id.txtview4_1);
		mTextView5_1 = (TextView)findViewById(R.id.txtview5_1);
		mTextView6_1 = (TextView)findViewById(R.id.txtview6_1);
		mTextView7_1 = (TextView)findViewById(R.id.txtview7_1);
		mTextView8_1 = (TextView)findViewById(R.id.txtview8_1);
		mTextView9_1 = (TextView)findViewById(R.id.txtview9_1);
		mTextView10_1 = (TextView)findViewById(R.id.txtview10_1);
		mTextView11_1 = (TextView)findViewById(R.id.txtview11_1);
		mTextView12_1 = (TextView)findViewById(R.id.txtview12_1);
		mTextView13_1 = (TextView)findViewById(R.id.txtview13_1);
		mTextView14_1 = (TextView)findViewById(R.id.txtview14_1);
		mTextView15_1 = (TextView)findViewById(R.id.txtview15_1);
		mTextView16_1 = (TextView)findViewById(R.id.txtview16_1);
		mTextView17_1 = (TextView)findViewById(R.id.txtview17_1);
		mTextView18_1 = (TextView)findViewById(R.id.txtview18_1);
		mTextView19_1 = (TextView)findViewById(R.id.txtview19_1);
		mTextView20_1 = (TextView)findViewById(R.id.txtview20_1);
		//ll
		mLinearLayout1 = (LinearLayout)findViewById(R.id.l1);
		mLinearLayout2 = (LinearLayout)(findViewById(R.id.l2));
		mLinearLayout3 = (LinearLayout)findViewById(R.id.l3);
		mLinearLayout4 = (LinearLayout)findViewById(R.id.l4);
		mLinearLayout5 = (LinearLayout)findViewById(R.id.l5);
		mLinearLayout6 = (LinearLayout)findViewById(R.id.l6);
		mLinearLayout7 = (LinearLayout)findViewById(R.id.l7);
		mLinearLayout8 = (LinearLayout)findViewById(R.id.l8);
		mLinearLayout9 = (LinearLayout)findViewById(R.id.l9);
		mLinearLayout10 = (LinearLayout)findViewById(R.id.l10);
		mLinearLayout11 = (LinearLayout)findViewById(R.id.l11);
		mLinearLayout12 = (LinearLayout)findViewById(R.id.l12);
		mLinearLayout13 = (LinearLayout)findViewById(R.id.l13);
		mLinearLayout14 = (LinearLayout)findViewById(R.id.l14);
		mLinearLayout15 = (LinearLayout)findViewById(R.id.l15);
		mLinearLayout16 = (LinearLayout)findViewById(R.id.l16);
		mLinearLayout17 = (LinearLayout)findViewById(R.id.l17);
		mLinearLayout18 = (LinearLayout)findViewById(R.id.l18);
		mLinearLayout19 = (LinearLayout)findViewById(R.id.l19);
		mLinearLayout20 = (LinearLayout)findViewById(R.id.l20);
	}

}
