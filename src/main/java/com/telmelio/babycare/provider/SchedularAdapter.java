/*
 * Adapter for a list with one row per day. Each data-source entry is a map whose "startOfDay"
 * entry holds that day's start time in milliseconds as a Long. For each row, setValue asks
 * DataCenter for the sleep duration and the breastfeeding total. It shows them with the date and a
 * computed awake time, then appends a SchedularItemView built from the same map. The baby id is
 * read once from shared preferences at construction, defaulting to 1. Callers supply rows through
 * setDataSourceList and the chart width through setDayInfoDisplayWidth, which setValue reads for
 * every row.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycare.view.SchedularItemView;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SchedularAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater mInflater;
	/** 每天需要的資料 */
	private List<Map<String, Object>> dataSource = new ArrayList<Map<String, Object>>();
	/**
	 * One millisecond short of a day: 86,400,000 − 1. Adding it plus 1 to a day's start gives the
	 * next day's start.
	 */
	private static long MILIS_OF_DAY = 86399999;
	private final String START_OF_DAY = "startOfDay";
	private Context mContext;

	private DataCenter mDataCenter;
	private int mBabyid;
	private SharedPreferences mSharedPreferences;
	private int mDayInfoDisplayWidth;

	private ArrayList<Integer> endItem = new ArrayList<Integer>();

	public SchedularAdapter(Activity activity, Context m_Context) {
		this.activity = activity;
		mContext = m_Context;
		mInflater = LayoutInflater.from(activity);

		mSharedPreferences = this.activity.getSharedPreferences(
				BabyCarePlus.PREFS_NAME, Activity.MODE_PRIVATE);
		mDataCenter = new DataCenter(this.activity);
		// Read only here, so later changes to the stored baby id do not reach an existing adapter.
		mBabyid = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
	}

	public int getCount() {
		return dataSource.size();
	}

	public Object getItem(int position) {
		return dataSource.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/** Helper class */
	 static class ViewHolder {
		LinearLayout mEventLayout;
		TextView dateTextView;
		TextView feedTextView;
		TextView nightTextView;
		TextView awaketextView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		endItem.clear();
		ViewHolder holder = new ViewHolder();
		// A fresh layout is inflated on every call and convertView is not reused. Because of this,
		// addView in setValue never stacks a second chart into a recycled row, and no hidden
		// visibility needs resetting.
		convertView = mInflater.inflate(R.layout.schedular_item, null);
		holder.mEventLayout = (LinearLayout) convertView
				.findViewById(R.id.view_chart_item);
		holder.dateTextView = (TextView) convertView
				.findViewById(R.id.chart_itemtxt_date);
		holder.nightTextView = (TextView) convertView
				.findViewById(R.id.chart_itemtxt_night_sleep);
		holder.feedTextView = (TextView) convertView
				.findViewById(R.id.feed_chart_itemtxt);
		holder.awaketextView = (TextView) convertView
				.findViewById(R.id.awake_chart_itemtxt);

		setValue(holder, position);

		return convertView;
	}

	private void setValue(ViewHolder holder, int position) {
		String night;
		String awake;
		String feedTime;

		Map<String, Object> daysourceitem = dataSource.get(position);
		SchedularItemView mSchedularItemView = new SchedularItemView(mContext,
				mDayInfoDisplayWidth, daysourceitem);
		// The map must hold a Long under this key, or the cast fails.
		long dayInMilis = (Long) daysourceitem.get(START_OF_DAY);
		// For example, a day starting at 0 gives from = 86,400,000, the start of the next day.
		long from = dayInMilis + MILIS_OF_DAY + 1;
		long range = 86400000L; // 24 * 60 * 60 * 1000 = 86400000 (milis)

		// The sleep query receives the next day's start and a one-day range.
		long sleepingDuration = mDataCenter.getSleepStatistics(
				mBabyid, from, range).getDuration();
		// The breastfeeding total covers from − range up to from, which is exactly this row's own
		// day.
		long feedingDuration = mDataCenter.getEventTotalDuration(mBabyid, from
				- range, from, EnumManager.EventType.BREASTFEED);

		night = TimeFormatter.convertMiliSecondsToHrMM2(sleepingDuration);
		holder.dateTextView.setText(TimeFormatter.formatDate(new Date(dayInMilis).getTime()));
		holder.nightTextView.setText(night);

		// the first item is today: awake time counts only up to now
		if (position == 0) {
			Calendar calendar = Calendar.getInstance();
			int minitesOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60
					+ calendar.get(Calendar.MINUTE);
			long awakeMili = minitesOfDay * 60 * 1000;
			awakeMili -= sleepingDuration;
			awakeMili++;
			awake = TimeFormatter.convertMiliSecondsToHrMM2(awakeMili);
			holder.awaketextView.setText(awake);
		} else {
			if (sleepingDuration == 0) {
				// With no sleep recorded, the fixed text is shown instead of a formatted duration.
				awake = "24h00m";
				holder.awaketextView.setText(awake);
			} else {
				// Together with the +1 this is a full day minus sleep. For example, 8 hours of
				// sleep (28,800,000) leaves 57,600,000, which is 16 hours.
				long awakeMili = MILIS_OF_DAY - sleepingDuration;
				awakeMili++;
				awake = TimeFormatter.convertMiliSecondsToHrMM2(awakeMili);
				holder.awaketextView.setText(awake);
			}
		}

		if (feedingDuration == 0) {
			// With no feeding time the text view is hidden. Its initial text from the layout is
			// left as is.
			holder.feedTextView.setVisibility(View.GONE);
		} else {
			feedTime = TimeFormatter
					.convertMiliSecondsToHrMM2(feedingDuration);
			holder.feedTextView.setText(feedTime);
		}

		mSchedularItemView.setBackgroundColor(Color.WHITE);
		// Each row's chart is appended to the freshly inflated layout, so every row holds exactly
		// one chart.
		holder.mEventLayout.addView(mSchedularItemView);

	}

	public List<Map<String, Object>> getDataSourceList() {

		// Returns the adapter's own list, so changes made through it affect the rows directly.
		return dataSource;
	}

	public void setDataSourceList(List<Map<String, Object>> arrayList) {

		// Replaces the list reference without calling notifyDataSetChanged; the caller must
		// refresh the view.
		this.dataSource = arrayList;
	}

	public void setDayInfoDisplayWidth(int width) {
		// Used when each row's SchedularItemView is built, so set it before rows are drawn.
		this.mDayInfoDisplayWidth = width;
	}
}
