/*
 * Lets the user pick which event types to show and saves the picks as indices in shared
 * preferences. onCreate reads the baby id, skin and flags from preferences and sets the pick limit
 * to 4 when opened from the calendar or 17 otherwise; findView, initializeValues and setListeners
 * then run in that order, since each needs the views or counts set up before it. mShowEvent is a
 * 0/1 flag array whose object is handed to the adapter, and mShowEventNum counts its ones; list
 * taps flip flags within the limit. The sure button writes flagged indices in ascending order to
 * numbered preference slots and sets the unused slots to -1. Spacer views are sized from window
 * insets so content drawn behind the system bars stays clear of them.
 */
package com.telmelio.babycare.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.SelectEventAdapter;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

public class SelectEventInCalendar extends AppCompatActivity {
	/**
	 * Skin index read from preferences under the baby id as a string key, default 0; every
	 * ThemeSettings call uses it.
	 */
	private int mBabySkin;

	private Button mBtnSure;

	private Button mBtnCancel;

	private SelectEventAdapter mSelectEventAdapter;



	/**
	 * One flag per event type, 1 meaning shown; indices come from stored slot values and from list
	 * positions, so both must stay below 17.
	 */
	private int[] mShowEvent = new int[17];

	private int mBabyID; // 目前紀錄的baby

	private boolean isFocus;

	private boolean isSelected;

	private ListView mListViewSelectEvent;

	private SharedPreferences mSharedPreferences;

	private boolean isFromCalendar;

	/**
	 * Set again in onCreate to 4 (opened from calendar) or 17; the value 17 also tells the sure
	 * button that the calendar flow is not in use.
	 */
	private int MAXEVENTNUM = 4; // 最多可選的事件數

	/**
	 * Count of 1s in mShowEvent, kept in step by initializeValues and by list taps.
	 */
	private int mShowEventNum = 0;

	// 強制全螢幕圖片化需要的變數
	private LinearLayout mBottomButtonLayout;
	private View mStatusBarSpacerTop;
	private View mStatusBarSpacer;
	private View mNavigationBarSpacer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Mode 0 is private mode.
		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		// The key is the baby id in text, so baby 3 reads key "3".
		mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);

		// 設置主題 - 必須在super.onCreate()之前調用
		ThemeSettings.setTheme(this);

		super.onCreate(savedInstanceState);

		// 強制全螢幕圖片化設置 - 確保在所有設備上都有一致的背景效果
		ThemeSettings.applySystemBarColors(this, mBabySkin, "SelectEventInCalendar");
		
		// 設置邊緣到邊緣顯示
		Window window = getWindow();
		
		// 添加系統欄標誌
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		// 讓佈局延伸到系統欄區域
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		);
		
		// 讓內容延伸到系統欄後面
		WindowCompat.setDecorFitsSystemWindows(window, false);
		
		android.util.Log.d("SelectEventInCalendar", "Edge-to-edge setup completed - transparent status/nav bars");

		setContentView(R.layout.select_event_in_calendar);

		// 在 setContentView 後再次應用系統欄顏色設置
		ThemeSettings.applySystemBarColors(this, mBabySkin, "SelectEventInCalendar");

		// 初始化並設置靜態spacer的inset listener
		initializeSpacers();

		ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // 使用簡化的ActionBar設置
            ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
            ThemeSettings.ensureLightActionBarForeground(actionBar, this);
        }

		// Passed to the adapter as whether events have been chosen before; the sure button sets it
		// to true.
		isSelected = mSharedPreferences.getBoolean(
				BabyCarePlus.IS_FIRST_SELECTED, false);

		isFromCalendar = mSharedPreferences.getBoolean(
				BabyCarePlus.IS_FROM_CALENDAR, false);

		// Caps both the preference slots read and the number of rows that can be ticked.
		if (isFromCalendar) {
			MAXEVENTNUM = 4;
		} else {
			MAXEVENTNUM = 17;
		}

		findView();
		initializeValues();
		setListeners();
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}



	@Override
	protected void onPause() {
		super.onPause();

	}



	@Override
	public void onResume() {
		super.onResume();

		ThemeSettings.applySystemBarColors(this, mBabySkin, "SelectEventInCalendar");
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
			ThemeSettings.ensureLightActionBarForeground(actionBar, this);
		}
		android.util.Log.d("SelectEventInCalendar", "onResume: System bar colors re-applied");

	}



	public void findView() {
		mListViewSelectEvent = (ListView) findViewById(R.id.listview_select_event_calendar);
		mBtnSure = (Button) findViewById(R.id.btn_sure);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		// 查找底部按鈕容器和spacer views
		mBottomButtonLayout = (LinearLayout) findViewById(R.id.bottom_button_linear_layout);
		mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		mStatusBarSpacer = findViewById(R.id.status_bar_spacer_inline);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
	}

	/**
	 * Calls findView itself because onCreate runs this before its own findView call, when the
	 * spacer fields are still null.
	 */
	private void initializeSpacers() {
		// 重新查找所有views，確保引用有效
		findView();
		
		// 為頂部狀態欄區域設置inset listener
		if (mStatusBarSpacerTop != null) {
			// Each listener sets its spacer's height to the matching inset and returns the insets
			// unconsumed so other views still receive them.
			ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
				// 動態獲取狀態欄高度
				int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
				
				// 動態設置高度
				ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
				layoutParams.height = statusBarHeight;
				v.setLayoutParams(layoutParams);
				
				android.util.Log.d("SelectEventInCalendar", "Status bar spacer top height set to: " + statusBarHeight + "px");
				
				return insets;
			});
		}
		
		// 設置內聯狀態欄的動態高度
		if (mStatusBarSpacer != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer, (v, insets) -> {
				// 動態獲取狀態欄高度
				int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
				
				// 動態設置高度
				ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
				layoutParams.height = statusBarHeight;
				v.setLayoutParams(layoutParams);
				
				android.util.Log.d("SelectEventInCalendar", "Status bar spacer inline height set to: " + statusBarHeight + "px");
				
				return insets;
			});
		}
		
		// 為底部導航欄區域設置inset listener
		if (mNavigationBarSpacer != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
				// 動態獲取導航欄高度
				int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
				
				// 動態設置高度
				ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
				layoutParams.height = navigationBarHeight;
				v.setLayoutParams(layoutParams);
				
				android.util.Log.d("SelectEventInCalendar", "Navigation bar spacer height set to: " + navigationBarHeight + "px");
				
				return insets;
			});
		}
		
		// 根據主題色彩設置spacer顏色
		ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacer, mNavigationBarSpacer, mBabySkin, "SelectEventInCalendar");
		
		android.util.Log.d("SelectEventInCalendar", "LinearLayout structure: ListView above buttons, buttons above navigation spacer");
	}

	public void initializeValues() {
		// Reads slots 0 to MAXEVENTNUM-1, where -1 marks an empty slot. Example: limit 4 with
		// slots 2, 5, -1, -1 sets flags 2 and 5 and a count of 2, so isFocus is true.
		for (int i = 0; i < MAXEVENTNUM; i++) {
			int currentIndex = mSharedPreferences.getInt(BabyCarePlus.EVENTINDER
					+ i, -1);
			if (currentIndex == -1) {
				// PASS
			} else {
				mShowEventNum++;
				mShowEvent[currentIndex] = 1;
			}
		}

		// At the limit the adapter starts without focus, which matches what the item click handler
		// sets once the limit is reached.
		if (mShowEventNum >= MAXEVENTNUM) {
			isFocus = false;
		} else {
			isFocus = true;
		}

		mSelectEventAdapter = new SelectEventAdapter(this, mShowEvent, isFocus,
				isSelected);
		mListViewSelectEvent.setAdapter(mSelectEventAdapter);

		setViewBackground();
	}

	private void setViewBackground() {
		ThemeSettings.setListViewColor(mListViewSelectEvent, mBabySkin, this);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnSure);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnCancel);
	}

	public void setListeners() {

		mBtnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor;

				editor = mSharedPreferences.edit();

				// 如果是BabyContent勾選要顯示的Event
				// 就讓第一次進去的背景變化消失
				if (MAXEVENTNUM == 17) {
					editor.putBoolean(BabyCarePlus.IS_SELECT_EVENT, true);
				} // 如果不是就是月曆點進來只要設定讓他不要有而已

				int rank = 0;
				// Walks flags in ascending order and fills slots from 0. Example: flags at 1, 4
				// and 9 with limit 4 give slots 1, 4, 9, then slot 3 is cleared to -1.
				for (int i = 0; i < mShowEvent.length; i++) {

					if (mShowEvent[i] == 1 && rank < MAXEVENTNUM) {
						editor
								.putInt(BabyCarePlus.EVENTINDER + rank, i);
						rank++;
					}

				}

				// 紀錄寶貝選過了Event
				editor.putBoolean(BabyCarePlus.IS_FIRST_SELECTED, true);

				// 清除沒有顯示的
				for(int i = rank; i < MAXEVENTNUM; i++){
					editor.putInt(BabyCarePlus.EVENTINDER
							+ i, -1);
				}

				// commit writes synchronously, so the values are stored before the activity
				// closes.
				editor.commit();
				finish();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		mListViewSelectEvent
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View itemView, int position, long type) {

						// The row's holder comes from its view tag; the list position doubles as
						// the index into mShowEvent.
						SelectEventAdapter.ViewHolder viewHolder = (SelectEventAdapter.ViewHolder) itemView
								.getTag();

						// Unticking is always allowed; ticking is allowed only below the limit,
						// otherwise a warning toast is shown and nothing changes.
						if (viewHolder.checkBox.isChecked()) {
							viewHolder.checkBox.toggle();
							mShowEventNum--;
							mShowEvent[position] = 0;
						} else {
							if (mShowEventNum < MAXEVENTNUM) {
								viewHolder.checkBox.toggle();
								mShowEventNum++;
								mShowEvent[position] = 1;
							} else {
								Toast.makeText(
										SelectEventInCalendar.this,
										getString(R.string.select_warning_calendar),
										Toast.LENGTH_SHORT).show();
							}
						}

						// Focus is worked out again after every tap and the list redrawn, so rows
						// reflect whether more picks are allowed.
						if (mShowEventNum >= MAXEVENTNUM) {
							mSelectEventAdapter.setFocus(false);
						} else {
							mSelectEventAdapter.setFocus(true);
						}

						mSelectEventAdapter.notifyDataSetChanged();
					}
				});

	}

}
