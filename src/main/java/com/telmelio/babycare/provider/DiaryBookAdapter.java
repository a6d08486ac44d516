/*
 * Supplies list rows for a baby's diary entries, placing a native ad row at every eighth position
 * and supporting text search. The constructor reads the display preferences and the baby's birth
 * date once. getCount, getItem, getItemId and getView all map list positions to diary indexes with
 * the same ad arithmetic, always against dynamicDiaryList. MyFilter scans mDiaryList and swaps in
 * its result as dynamicDiaryList. Diary rows are reused through a ViewHolder tag and ad rows
 * through their view id.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.telmelio.babycare.activity.Preferences;
import com.telmelio.babycare.ads.AdManager;
import com.telmelio.babycare.ads.NativeAdBinder;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DiaryBookAdapter extends BaseAdapter implements Filterable  {
	private Context mContext;
	private LayoutInflater mInflater;
	private Calendar birthDate;
	/**
	 * The age method is passed to getBabyAgeInfo; the skin indexes the ThemeSettings colour
	 * arrays, so it must lie within them.
	 */
	private int mAgeCalculateIndex,mBabySkin;
	/**
	 * The full list that each search scans.
	 */
	private List<BabyDiary> mDiaryList = new ArrayList<BabyDiary>();
	/**
	 * The list currently shown; each filter result replaces it.
	 */
	private List<BabyDiary> dynamicDiaryList = new ArrayList<BabyDiary>();
	/**
	 * Created on the first getFilter call and reused after that.
	 */
	private MyFilter myFilter;

	public DiaryBookAdapter(Context context,List<BabyDiary> diaryList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDiaryList = diaryList;
		// Both fields refer to the caller's list object, so until a filter result replaces
		// dynamicDiaryList, a change made through either one is seen by both and by the caller.
		dynamicDiaryList = diaryList;
		SharedPreferences prefs = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mAgeCalculateIndex = prefs.getInt(Preferences.AGE_CALCULATE_METHOD, 1);
		int babyId = prefs.getInt(BabyCarePlus.BABY_ID, 1);
	    // Defaults are age method 1 and baby id 1; the skin is stored under the baby id as text
	    // and defaults to 0.
	    mBabySkin = prefs.getInt("" +babyId, 0);
		birthDate = Calendar.getInstance();

		DataCenter dc = new DataCenter(context);
		BabyInfo babyInfo = dc.getBabyInfoByID(babyId);
		// The birth date is fixed for the adapter's life, and every row's age text is worked out
		// from it.
		birthDate.setTimeInMillis(babyInfo.getBirthDate());

	}
	// every 8th row (from position 8 on) shows a native ad, beside the diaries
	private boolean isAdPosition(int pos) {
	    return pos >= 8 && (pos % 8 == 0);
	}

	// the diary shown at a row: its position less the ad rows above it
	private int diaryIndex(int pos) {
	    // For example, position 17 gives 17 - 2 = 15.
	    return pos - pos / 8;
	}

	@Override
	public int getCount() {
	    // one ad row after the first 8 diaries and after every 7 more
	    int count = dynamicDiaryList.size();
	    // Integer division truncates toward zero: 9 diaries give 9 + 1 = 10 rows with an ad at 8,
	    // 8 diaries give 8 rows and no ad, and 0 diaries give 0 + (-2)/7 = 0.
	    return count + (count - 2) / 7;
	}

	@Override
	public Object getItem(int position) {
	    return dynamicDiaryList.get(diaryIndex(position));
	}

	@Override
	public long getItemId(int position) {
	    // Ad rows report id -1, and getItem returns the diary above them.
	    if (isAdPosition(position)) return -1L;

	    return dynamicDiaryList.get(diaryIndex(position)).getEventID();
	}

	/** Drops a deleted diary from the full list and from the searched one. */
	public void remove(BabyDiary diary) {
	    mDiaryList.remove(diary);
	    // When both fields name the same list, this second remove finds nothing and returns false.
	    // Neither call notifies the list view.
	    dynamicDiaryList.remove(diary);
	}

	@Override
	public int getViewTypeCount() {
	    return 2; // BabyDiary, Ad
	}

	@Override
	public int getItemViewType(int position) {
	    // Type 0 is a diary row and type 1 is an ad row, so the list keeps separate pools for
	    // reuse.
	    return isAdPosition(position) ? 1 : 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;
		
		if (isAdPosition(position)) {
		    // A recycled view is reused for an ad only when it carries the ad view id; otherwise a
		    // fresh small ad item is inflated.
		    View adView = (convertView != null && convertView.getId() == R.id.native_ad_view)
		            ? convertView
		            : null;
		    final View adViewFinal = adView == null
		        ? mInflater.inflate(R.layout.native_ad_list_item_small, parent, false)
		        : adView;

		    // Every bind of an ad row requests a new ad and fills the row once it loads; if
		    // loading fails, the row keeps its inflated layout unbound.
		    AdManager.loadNative(mContext, new AdManager.LoadCallback<NativeAd>() {
		        @Override
		        public void onLoaded(NativeAd ad) {
		            NativeAdView navView = (NativeAdView) adViewFinal.findViewById(R.id.native_ad_view);
		            if (navView != null) {
		                NativeAdBinder.bindSmallCard(ad, navView);
		            }
		        }
		        @Override
		        public void onFailed(LoadAdError err) {
		        }
		    });
		    return adViewFinal;
		}

		// An ad view has no ViewHolder tag, so when it comes back for a diary row it is replaced
		// by a newly inflated one.
		if (convertView == null || convertView.getId() == R.id.native_ad_view) {
		    holder = new ViewHolder();
		    convertView = mInflater.inflate(R.layout.diary_book_listitem, null);
		    holder.milestoneLayout = (LinearLayout) convertView.findViewById(R.id.layout_milestone);
			holder.milestoneIcon = (ImageView) convertView.findViewById(R.id.img_milestone);
			holder.milestoneContent = (TextView) convertView.findViewById(R.id.txt_milestone_content);
			holder.diaryContent = (TextView) convertView.findViewById(R.id.txt_diary_content);
			holder.date_dayTextView = (TextView) convertView.findViewById(R.id.txt_dairy_date_day);
			holder.date_yearTextView = (TextView) convertView.findViewById(R.id.txt_dairy_date_year);
			holder.date_monthTextView = (TextView) convertView.findViewById(R.id.txt_dairy_date_month);
			holder.date_weekdayTextView = (TextView) convertView.findViewById(R.id.txt_dairy_date_weekday);
			holder.diary_LinearLayout = (LinearLayout) convertView.findViewById(R.id.diary_LinearLayout);
			holder.date_LinearLayout = (LinearLayout) convertView.findViewById(R.id.diary_date_LinearLayout);
			holder.babyAge = (TextView)convertView.findViewById(R.id.txt_baby_age);
			convertView.setTag(holder);
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}

		BabyDiary diary = dynamicDiaryList.get(diaryIndex(position));
			if (diary != null) {
				// The GONE branch is needed because a recycled row may still show the previous
				// diary's milestone.
				if(diary.getIsMarked() == 1)
				{
					holder.milestoneLayout.setVisibility(View.VISIBLE);
					holder.milestoneContent.setText(diary.getMileStonesContent());
					holder.milestoneIcon.setImageResource(R.drawable.ic_milestone);
				}
				else
				{
					holder.milestoneLayout.setVisibility(View.GONE);
				}
			   
				holder.diaryContent.setText(diary.getNote());
				long createTime = diary.getCreateTime();
				Date date = new Date(createTime);
				// A Calendar at the diary's creation time, used as the end point of the age text.
				final Calendar _tempCal = Calendar.getInstance();
				_tempCal.setTime(date);
				holder.date_dayTextView.setText(TimeFormatter.convertDateToStandardWithoutYear(date));
				holder.date_yearTextView.setText(TimeFormatter.convertDateToStandardOnlyYear(date));
				holder.date_monthTextView.setText(TimeFormatter.getMonthName(date));
				holder.date_weekdayTextView.setText(TimeFormatter.getDayNameOfWeek(date));
				holder.diary_LinearLayout.setBackgroundColor(mContext.getResources().getColor(ThemeSettings.diaryBackGroundColor[mBabySkin]));
				holder.date_LinearLayout.setBackgroundColor(mContext.getResources().getColor(ThemeSettings.diaryDateBackGroundColor[mBabySkin]));
				String ageDes = PublicFunction.getBabyAgeInfo(mAgeCalculateIndex,mContext,birthDate, _tempCal,1);
				// getBabyAgeInfo returns HTML markup, which fromHtml renders as styled text.
				holder.babyAge.setText(Html.fromHtml(ageDes));
				
				
			   convertView.setId(diary.getEventID());
			}

		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		if(myFilter ==null)
		{
			myFilter = new MyFilter();
			
		}
    		
		return myFilter;
	}
	class MyFilter extends Filter 
	{
		@Override
		protected FilterResults performFiltering( CharSequence arg)
		{
			FilterResults fr = new FilterResults();
			
			List<BabyDiary> filterDiaryList = new ArrayList<BabyDiary>();
			// An empty query returns mDiaryList itself, so both fields again refer to one list.
			if(TextUtils.isEmpty(arg))
			{
				filterDiaryList = mDiaryList;
			}
			else
			{
				for(BabyDiary diary : mDiaryList)
				{
					// A diary matches when its note or its milestone text contains the query,
					// compared case-sensitively.
					if(diary.getNote().contains(arg) || diary.getMileStonesContent().contains(arg))
						filterDiaryList.add(diary);
				}
			}
			
			fr.values = filterDiaryList;
			fr.count = filterDiaryList.size();
		
			return fr;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults( CharSequence constraint, FilterResults results)
		{
			// Filter calls this on the UI thread; with no matches the view is invalidated instead
			// of refreshed.
			dynamicDiaryList = (List<BabyDiary>) results.values;
			if(results.count>0){
				notifyDataSetChanged();}else{
					notifyDataSetInvalidated();}
		}
		
	}

	/**
	 * Caches a diary row's child views in the row's tag so that findViewById runs only when the
	 * row is inflated.
	 */
	class ViewHolder
	{
		LinearLayout milestoneLayout;
		ImageView milestoneIcon;
		TextView milestoneContent;
		TextView diaryContent;
		TextView date_dayTextView;
		TextView date_yearTextView;
		TextView date_monthTextView;
		TextView date_weekdayTextView;
		LinearLayout diary_LinearLayout;
		LinearLayout date_LinearLayout;
		TextView babyAge;
	}
}
