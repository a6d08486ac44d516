package com.telmelio.babycare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.calendar.DateWidgetDayCell;
import com.telmelio.calendar.DayStyle;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Month calendar of the current baby: six weeks of day cells, each showing the icons of that
 * day's events, with buttons for the previous and next month. Tapping a day opens History on that
 * day and closes the calendar.
 */
public class DateWidget extends AppCompatActivity {

	private static final int WEEKS = 6;

	private final DateWidgetDayCell[] mDayCells = new DateWidgetDayCell[WEEKS * 7];
	/** Every event type's icon may show: one entry per EventType ordinal. */
	private final int[] mShowEvent = new int[EnumManager.EventType.values().length];
	/** Midnight of the first day of the month shown. */
	private final Calendar mMonth = Calendar.getInstance();
	private final int mFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
	private TextView mMonthTitle;
	private int mBabyID;

	/**
	 * Width and height in pixels of one day cell: a seventh of the screen width, and a sixth of
	 * the screen height less room for the bars above the grid.
	 */
	public static int[] getGridWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels / 7,
				(metrics.heightPixels - PublicFunction.dip2px(context, 160)) / WEEKS };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		mBabyID = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(BabyCarePlus.BABY_ID, 1);
		Arrays.fill(mShowEvent, 1);
		setContentView(buildViews());

		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mMonth.set(Calendar.HOUR_OF_DAY, 0);
		mMonth.set(Calendar.MINUTE, 0);
		mMonth.set(Calendar.SECOND, 0);
		mMonth.set(Calendar.MILLISECOND, 0);
		showMonth();
	}

	private View buildViews() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout monthBar = new LinearLayout(this);
		monthBar.setGravity(Gravity.CENTER_VERTICAL);
		Button previous = new Button(this);
		previous.setText("<");
		previous.setOnClickListener(v -> moveMonth(-1));
		mMonthTitle = new TextView(this);
		mMonthTitle.setGravity(Gravity.CENTER);
		mMonthTitle.setTextSize(18);
		Button next = new Button(this);
		next.setText(">");
		next.setOnClickListener(v -> moveMonth(1));
		monthBar.addView(previous);
		monthBar.addView(mMonthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		monthBar.addView(next);
		root.addView(monthBar);

		int[] grid = getGridWidth(this);
		String[] weekdayNames = new DateFormatSymbols().getShortWeekdays();
		LinearLayout header = new LinearLayout(this);
		for (int column = 0; column < 7; column++) {
			int weekday = (mFirstDayOfWeek - 1 + column) % 7 + 1;
			boolean holiday = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
			TextView name = new TextView(this);
			name.setText(weekdayNames[weekday]);
			name.setGravity(Gravity.CENTER);
			name.setBackgroundColor(DayStyle.getColorFrameHeader(holiday));
			name.setTextColor(DayStyle.getColorTextHeader(holiday));
			header.addView(name, new LinearLayout.LayoutParams(grid[0], PublicFunction.dip2px(this, 24)));
		}
		root.addView(header);

		View.OnClickListener dayClickListener = v -> {
			Intent intent = new Intent(DateWidget.this, History.class);
			intent.putExtra("SelectedTime", ((DateWidgetDayCell) v).getDate().getTimeInMillis());
			intent.putExtra("setviewpageposition", true);
			startActivity(intent);
			finish();
		};
		for (int week = 0; week < WEEKS; week++) {
			LinearLayout row = new LinearLayout(this);
			for (int column = 0; column < 7; column++) {
				DateWidgetDayCell cell = new DateWidgetDayCell(this, grid[0], grid[1], mShowEvent);
				cell.setOnClickListener(dayClickListener);
				mDayCells[week * 7 + column] = cell;
				row.addView(cell);
			}
			root.addView(row);
		}
		return root;
	}

	private void moveMonth(int months) {
		mMonth.add(Calendar.MONTH, months);
		showMonth();
	}

	/**
	 * Fills the cells from the first day of the week holding the 1st of the month, with each
	 * day's events from EventManager (column i of its grid is cell i).
	 */
	private void showMonth() {
		mMonthTitle.setText(DateUtils.formatDateTime(this, mMonth.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));

		Calendar start = (Calendar) mMonth.clone();
		start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek + 7) % 7));
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, mDayCells.length);
		end.add(Calendar.MILLISECOND, -1);
		int[][] eventStatus = new EventManager(this).getEventByDTime(mBabyID, start, end);

		Calendar today = Calendar.getInstance();
		Calendar day = (Calendar) start.clone();
		for (int i = 0; i < mDayCells.length; i++) {
			boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			int weekday = day.get(Calendar.DAY_OF_WEEK);
			mDayCells[i].setData(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
					isToday, weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY, mMonth.get(Calendar.MONTH), i);
			mDayCells[i].setEventStatus(eventStatus);
			mDayCells[i].setSelected(isToday);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
