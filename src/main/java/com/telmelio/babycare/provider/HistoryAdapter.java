/*
 * Shows a day-by-day history list built from entry maps, with a native ad row placed among the
 * entries. getView turns a list position into an entry index by subtracting the ad rows above it,
 * then reads that entry's map by key and builds the matching row once. A day-tag row can open the
 * add-event screen or share the day as an image. For sharing, setContentText builds the day's time
 * range, bindDiaryToHash reads that day's note into a diary map, and HistoryDataFactory adds the
 * filtered, sorted events. setContentText reads historyDataFactory, saveData and mBabyID, which
 * are set only by getView and the share click, so it must not run before them.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.telmelio.babycare.activity.AddEventActivity;
import com.telmelio.babycare.activity.DiaryGallery;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.ads.AdManager;
import com.telmelio.babycare.ads.NativeAdBinder;
import com.telmelio.babycare.dialog.FilterDialog;
import com.telmelio.babycare.dialog.HistoryItmMenuDialog;
import com.telmelio.babycare.util.AsyncImageLoader;
import com.telmelio.babycare.util.CreateShareImage;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.FileUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.io.File;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry rows are cached per entry in v and ad rows in mAdViews, and convertView is ignored, so
 * each position keeps its own view for the adapter's lifetime. The "item_type" string picks the
 * row kind: "3" is a day tag, "4" is daily statistics, "0" is a diary entry, and anything else is
 * an event.
 */
public class HistoryAdapter extends SimpleAdapter {

	/**
	 * Re-fetched on every getView call, then reused by the share click, setContentText and the
	 * hide-statistics dialog.
	 */
	private SharedPreferences saveData;
	/**
	 * Re-read from preferences on every getView and again at each share click. Its string form is
	 * also the preference key for the baby's skin index.
	 */
	private int mBabyID = 1;
	private final DataCenter mDataCenter;
	private final int mCurrentEventSortTag = -1;
	/**
	 * Overwritten at each share click from the "eventSortByTag" preference. Its start value 2
	 * equals EVENT_SORTBY_STARTTIME_DESC.
	 */
	private int mDefaultEventSortTag = 2;
	private String mBabyName;
	/**
	 * Indexed by entry index rather than list position, so ad rows take no slot here.
	 */
	private final View[] v;
	/**
	 * Indexed by ad number: the ad row at position 8 uses slot 0, and the one at 16 uses slot 1.
	 */
	private final View[] mAdViews;
	/**
	 * Created only inside the share click, just before setContentText reads it.
	 */
	private HistoryDataFactory historyDataFactory;
	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * The same list handed to the superclass; getView reads values from it directly by key instead
	 * of through from/to binding.
	 */
	List<Map<String, Object>> mEventItems;
	private final AsyncImageLoader mAsyncImageLoader;

	/**
	 * Constructor for a history list adapter.
	 * 
	 * @param context
	 * @param listItems
	 * @param resource
	 * @param from
	 * @param to
	 * @param mDataCenter
	 */
	public HistoryAdapter(Context context,
			List<Map<String, Object>> listItems, int resource, String[] from,
			int[] to, DataCenter mDataCenter) {
		super(context, listItems, resource, from, to);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDataCenter = mDataCenter;
		this.mEventItems = listItems;
		// There is one cache slot per row present at construction. The list passed in must
		// therefore keep the same rows in the same order.
		this.v = new View[listItems.size()];
		// getCount() here already includes ad rows. With 20 entries it is 20 + 18/7 = 22, giving
		// 22/8 = 2 slots, for the ads at positions 8 and 16.
		this.mAdViews = new View[getCount() / 8];
		mAsyncImageLoader = new AsyncImageLoader(context);
	}

	/** One ad row after the first 8 entries and after every 7 more. */
	@Override
	public int getCount() {
		// The division is integer division. With 10 entries this gives 10 + 8/7 = 11. With 0 or 1
		// entries, (n - 2)/7 truncates toward zero to 0, so no ad row is added.
		return super.getCount() + (super.getCount() - 2) / 7;
	}

	/** The entry a row shows; an ad row gives the entry above it. */
	@Override
	public Object getItem(int position) {
		// Uses the same mapping as getView. Position 9 gives 9 - 1 = 8. The ad row at 8 also gives
		// 7, the last entry shown above it.
		return super.getItem(position - position / 8);
	}

	/**
	 * Builds and caches one view per position: day tags, daily statistics,
	 * a native ad on every eighth row, and event items.
	 */

	@Override
	public View getView(final int positions, View convertView,
			ViewGroup parent) {
		// Every eighth row from 8 onward is a native ad, beside the entries: a row shows the entry
		// at its position less the ad rows above it.
		if (positions >= 8 && positions % 8 == 0) {
			// Position 8 gives ad number 0, and position 16 gives 1.
			final int ad = positions / 8 - 1;
			if (mAdViews[ad] == null) {
				// Done only while the slot is empty, so each ad slot asks for one ad during the
				// adapter's life. Later calls return the cached card unchanged.
				mAdViews[ad] = mInflater.inflate(R.layout.native_ad_list_item_small, parent, false);
				// The ad loads asynchronously and is bound to this row's ad card when it arrives.
				AdManager.loadNative(mContext, new AdManager.LoadCallback<NativeAd>() {
					@Override
					public void onLoaded(NativeAd nativeAd) {
						// The callback finds the card again through mAdViews[ad]; the captured
						// index ties it to the row that asked for it.
						NativeAdView adView = (NativeAdView) mAdViews[ad].findViewById(R.id.native_ad_view);
						if (adView != null) {
							NativeAdBinder.bindSmallCard(nativeAd, adView);
						}
					}

					// On a failed load the row keeps the inflated layout with nothing bound into
					// it.
					@Override
					public void onFailed(LoadAdError error) {

					}
				});
			}
			return mAdViews[ad];
		}
		// Position 17 has two ad rows above it (at 8 and 16), so it shows entry 15.
		final int position = positions - positions / 8;
		// Reading the preferences on every call makes each new row use the baby chosen most
		// recently.
		saveData = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = saveData.getInt(BabyCarePlus.BABY_ID, 1);
		TagHolder tagHolder;
		StaticsHolder staticsHolder;
		ViewHolder holder;
		String item_type = mEventItems.get(position).get("item_type").toString();
		if (item_type.equals("3")) {
			if (v[position] == null) {
				v[position] = mInflater.inflate(R.layout.timer_tag_list_item,
						parent, false);
				tagHolder = new TagHolder();
				tagHolder.tagTime = (TextView) v[position]
						.findViewById(R.id.textViewTagTime);
				tagHolder.babyAge = (TextView) v[position]
						.findViewById(R.id.txt_baby_age);
				tagHolder.btnShare = (ImageView) v[position]
						.findViewById(R.id.share);
				tagHolder.btnAddEvent = (ImageView) v[position]
						.findViewById(R.id.icon);
				tagHolder.tagRelativeLayout = (LinearLayout) v[position]
						.findViewById(R.id.tagTimeRelativeLayout);
				v[position].setTag(tagHolder);
			} else {
				try {
					// The cast fails if this slot's cached view holds another holder type; the
					// catch then rebuilds the row as a day tag.
					tagHolder = (TagHolder) v[position].getTag();
				} catch (Exception e) {
					v[position] = mInflater.inflate(
							R.layout.timer_tag_list_item, parent, false);
					tagHolder = new TagHolder();
					tagHolder.tagTime = (TextView) v[position]
							.findViewById(R.id.textViewTagTime);
					tagHolder.babyAge = (TextView) v[position]
							.findViewById(R.id.txt_baby_age);
					tagHolder.btnShare = (ImageView) v[position]
							.findViewById(R.id.share);
					tagHolder.btnAddEvent = (ImageView) v[position]
							.findViewById(R.id.icon);
					tagHolder.tagRelativeLayout = (LinearLayout) v[position]
							.findViewById(R.id.tagTimeRelativeLayout);
					v[position].setTag(tagHolder);
				}
			}
			// The preference keyed by the baby id gives the skin index, which picks the tag
			// background color.
			final int skinId = saveData.getInt(String.valueOf(mBabyID), 0);
			// For day-tag rows the "uri" value holds the day's time in milliseconds, not a file
			// path.
			final long eventTime = Long.parseLong(mEventItems.get(position).get("uri").toString());
			tagHolder.tagTime.setText(mEventItems.get(position).get("info").toString());
			tagHolder.babyAge.setText(Html.fromHtml(mEventItems.get(position).get("text").toString()));
			tagHolder.tagRelativeLayout.setBackgroundColor(mContext.getResources().getColor(
					ThemeSettings.themeTagBackgroundColor[skinId]));
			// Opens the add screen for a new event (IS_UPDATE false) for the current baby.
			// StartDate is derived from this tag's day time.
			tagHolder.btnAddEvent.setOnClickListener(view -> {
				Intent intent = new Intent(mContext, AddEventActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(BabyCarePlus.BABY_ID, mBabyID);
				bundle.putInt("activityId", 2);
				bundle.putBoolean(BabyCarePlus.IS_UPDATE, false);
				bundle.putInt("addcategorytype", 0);
				bundle.putLong("StartDate", HistoryFragment.getCurrentDayTimeInMillions(
						History.getCurrentDayTimeInMillions(eventTime)));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			});
			// A "picture" value of 0 on a tag row turns sharing on; any other value hides the
			// button.
			if (Integer.parseInt((mEventItems.get(position).get("picture").toString()
			)) == 0) {
				tagHolder.btnShare.setVisibility(View.VISIBLE);
				tagHolder.btnShare.setOnClickListener(view -> {
					Format language = TimeFormatter.getSystemDateFormat(mContext);
					historyDataFactory = new HistoryDataFactory(mContext, saveData, mDataCenter);
					// The baby id and name are read again at click time, so the share uses the
					// baby selected now rather than the one shown when the row was built.
					mBabyID = saveData.getInt(BabyCarePlus.BABY_ID, 1);
					mBabyName = mDataCenter.getBabyInfoByID(mBabyID).getBabyName();
					Calendar eventTimeCal = Calendar.getInstance();
					// When no sort preference is stored, events are sorted by start time, newest
					// first.
					mDefaultEventSortTag = saveData.getInt("eventSortByTag",
							EVENT_SORTBY_STARTTIME_DESC);
					eventTimeCal.setTimeInMillis(History.getCurrentDayTimeInMillions(eventTime));
					List<Map<String, Object>> result = setContentText(mDefaultEventSortTag,
							eventTimeCal);
					try {
						// The day's rows are drawn to a bitmap with the skin colors and formatted
						// date, then saved under a name made from the current thread time.
						File file = FileUtils.saveBitmap(new CreateShareImage(mContext, skinId, language
								.format(eventTimeCal.getTime())).setView2Bitmap(result, mBabyName),
								"history_" + SystemClock.currentThreadTimeMillis(), mContext);
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUri(mContext, file));
						shareIntent.setType("image/*");
						mContext.startActivity(Intent.createChooser(shareIntent, "分享图片"));
						// The media-scan broadcast makes the saved image appear in gallery apps.
						mContext.sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					} catch (Exception e) {
						// Any failure, while rendering, saving or sending, ends in this log line
						// and a short toast.
						Log.d("History", "onOptionsItemSelected: " + e.getMessage());
						Toast.makeText(mContext, R.string.can_not_find_file,
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				tagHolder.btnShare.setVisibility(View.GONE);
			}
			// Tag key -1 holds the day time beside the holder stored with setTag(Object).
			v[position].setTag(-1, Long.parseLong(mEventItems.get(position).get("uri")
					.toString()));
		}
		else if (item_type.equals("4")) {
			if (v[position] == null) {
				v[position] = mInflater.inflate(R.layout.statics_list_item, parent,
						false);
				staticsHolder = new StaticsHolder();
				staticsHolder.mExpandableTextView = (ExpandableTextView) v[position]
						.findViewById(R.id.expand_text_view);
				v[position].setTag(staticsHolder);
			} else {
				try {
					staticsHolder = (StaticsHolder) v[position].getTag();
				} catch (Exception e) {
					v[position] = mInflater.inflate(R.layout.statics_list_item,
							parent, false);
					staticsHolder = new StaticsHolder();
					staticsHolder.mExpandableTextView = (ExpandableTextView) v[position]
							.findViewById(R.id.expand_text_view);
					v[position].setTag(staticsHolder);
				}
			}
			// Visibility is set on every call because this view is cached and may have been hidden
			// by an earlier call.
			staticsHolder.mExpandableTextView.setVisibility(View.VISIBLE);
			if (saveData.getBoolean("enable_statistics_in_history", true))
			{
				initialStatisticsViews(staticsHolder.mExpandableTextView);
			}
			else {
				staticsHolder.mExpandableTextView.setVisibility(View.GONE);
			}
			// When the preference is true, this sets the view visible again. That undoes nothing,
			// since the branch above already set it visible.
			if (saveData.getBoolean("enable_statistics_in_history", true)) {
				staticsHolder.mExpandableTextView
						.setVisibility(View.VISIBLE);
			}
			// The "info" string is split on '-' and the parts become the format arguments of
			// baby_current_day.
			staticsHolder.mExpandableTextView
					.setText(Html.fromHtml(String.format(
							mContext.getString(R.string.baby_current_day),
							(Object[]) mEventItems.get(position).get("info").toString()
									.split("-"))).toString());
			// isNumeric is true only if "info" holds at least one digit from 1 to 9. For example,
			// "0-0" hides the row and "0-3" keeps it.
			if (!isNumeric(mEventItems.get(position).get("info").toString())) {
				staticsHolder.mExpandableTextView.setVisibility(View.GONE);
			}
		}
		// After a tag or statistics branch the slot is no longer null, so this block runs only for
		// event and diary rows. Those rows are filled once, when first built, and are not
		// refreshed on later calls.
		if (v[position] == null) {
			v[position] = mInflater.inflate(R.layout.history_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) v[position].findViewById(R.id.image_item);
			holder.historyInfo = (TextView) v[position].findViewById(R.id.history_item_note);
			holder.mExpandableDiaryText = (ExpandableTextView) v[position].findViewById(R.id.expand_diary_view);
			holder.historyDuration = (TextView) v[position].findViewById(R.id.history_item_duration);
			holder.relativeLayout = (RelativeLayout) v[position].findViewById(R.id.history_list_item);
			v[position].setTag(holder);
			holder.relativeLayout.setOnClickListener(view -> {
				// Uses the final entry index captured above, so the click resolves the entry this
				// row was built for, not the ad-shifted list position.
				final int id = Integer.parseInt(mEventItems.get(position).get("id").toString());
				Event event = mDataCenter.getEventByID(id);
				if (event.getEventType() == EnumManager.EventType.PHOTO) {
					Intent intent = new Intent(mContext, DiaryGallery.class);
					Bundle bundle = new Bundle();
					bundle.putInt("eventID", id);
					bundle.putLong("StartDate", event.getCreateTime());
					bundle.putInt("activityId", 2);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					new HistoryItmMenuDialog(mContext, mEventItems.get(position),
							event, mDataCenter);
				}
			});
			final int skinId = saveData.getInt(String.valueOf(mBabyID), 0);
			ThemeSettings.setTextColor(holder.historyInfo, skinId);
			ThemeSettings.setTextColor(holder.historyDuration, skinId);
			if (item_type.equals("0")) {
				holder.mExpandableDiaryText.setText(mEventItems.get(position).get("text").toString());
				holder.historyDuration.setVisibility(View.GONE);
			} else {
				holder.historyDuration.setVisibility(View.VISIBLE);
				holder.historyInfo.setText(mEventItems.get(position).get("text").toString());
			}
			// The boolean "visible" is compared through its text form, so only Boolean true (or
			// the string "true") shows the extra info.
			if (mEventItems.get(position).get("visible").toString().equals("true")) {
				if (!PublicFunction.isStringNullorEmpty(mEventItems.get(position).get("info").toString())) {
					holder.historyDuration.setVisibility(View.VISIBLE);
					holder.historyDuration.setText(mEventItems.get(position).get("info").toString());
					if (item_type.equals("0")) {
						// Diary rows show "info" as a second line of the expandable text instead
						// of in the duration field.
						holder.mExpandableDiaryText.setText(mEventItems.get(position).get("text").toString() + "\n" + mEventItems.get(position).get("info").toString());
						holder.historyDuration.setVisibility(View.GONE);
					}
				} else {
					holder.historyDuration.setVisibility(View.GONE);
				}
			} else {
				holder.historyDuration.setVisibility(View.GONE);
			}
			// "picture" holds a drawable resource id, or 0 when the image comes from the path in
			// "uri".
			int mPicture = Integer.parseInt(mEventItems.get(position).get("picture").toString());
			// Diary rows always use the drawable resource with no frame, and "uri" is never read
			// for them.
			if ("0".equals(item_type)) {
				holder.image.setBackgroundColor(0);
				holder.image.setPadding(0, 0, 0, 0);
				holder.image.setImageResource(mPicture);
			} else if (mPicture == 0 && mEventItems.get(position).get("uri").toString().length() > 4) {
				String mImagePath = mEventItems.get(position).get("uri").toString();
				// An existing absolute path uses its file name to look up a thumbnail in
				// MIN_IMAGE_PATH. If none is there, a 224 by 224 thumbnail is made under that
				// name.
				if (new File(mImagePath).exists()) {
					String mPictureName = new File(mImagePath).getName();
					Bitmap bitmap;
					if (new File(BabyCareStaticConstant.MIN_IMAGE_PATH + "/" + mPictureName).exists()) {
						bitmap = BitmapFactory.decodeFile(BabyCareStaticConstant.MIN_IMAGE_PATH + "/" + mPictureName);
					} else {
						bitmap = mAsyncImageLoader.changeToMinPictureLoader(mImagePath, 224, 224, mPictureName);
					}
					holder.image.setImageBitmap(bitmap);
					holder.image.setBackgroundColor(Color.WHITE);
					holder.image.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.double_density),
							mContext.getResources().getDimensionPixelSize(R.dimen.double_density),
							mContext.getResources().getDimensionPixelSize(R.dimen.double_density),
							mContext.getResources().getDimensionPixelSize(R.dimen.double_density));
				} else {
					// A path that does not exist and lacks "BabyCareData" is treated as a file
					// name under IMAGE_PATH, with its thumbnail looked up under the same name.
					if (!mImagePath.contains("BabyCareData")) {
						String mFullImagePath = BabyCareStaticConstant.IMAGE_PATH + "/" + mImagePath;
						Bitmap bitmap;
						if (new File(BabyCareStaticConstant.MIN_IMAGE_PATH + "/" + mImagePath).exists()) {
							bitmap = BitmapFactory.decodeFile(BabyCareStaticConstant.MIN_IMAGE_PATH + "/" + mImagePath);
						} else {
							bitmap = mAsyncImageLoader.changeToMinPicture(mFullImagePath, 224, 224, mImagePath);
						}
						holder.image.setImageBitmap(bitmap);
						holder.image.setBackgroundColor(Color.WHITE);
						holder.image.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.double_density),
								mContext.getResources().getDimensionPixelSize(R.dimen.double_density),
								mContext.getResources().getDimensionPixelSize(R.dimen.double_density),
								mContext.getResources().getDimensionPixelSize(R.dimen.double_density));
					} else {
						holder.image.setImageResource(Integer.parseInt(mEventItems.get(position).get("picture").toString()));
						holder.image.setBackgroundColor(0);
						holder.image.setPadding(0, 0, 0, 0);
					}
				}
			} else {
				holder.image.setImageResource(Integer.parseInt(mEventItems.get(position).get("picture").toString()));
				holder.image.setBackgroundColor(0);
				holder.image.setPadding(0, 0, 0, 0);
			}

			// The view id becomes the entry's database id. Tag key -1 holds the item type, so
			// listeners elsewhere can read both off the view.
			v[position].setId(Integer.parseInt(mEventItems.get(position).get("id").toString()));
			v[position].setTag(-1, mEventItems.get(position).get("item_type").toString());
		}
		return v[position];
	}

	static class ViewHolder {
		ImageView image;
		TextView historyInfo, historyDuration;
		ExpandableTextView mExpandableDiaryText;
		RelativeLayout relativeLayout;
	}

	static class TagHolder {
		TextView tagTime;
		TextView babyAge;
		ImageView btnShare;
		ImageView btnAddEvent;

		LinearLayout tagRelativeLayout;
	}

	static class StaticsHolder {
		ExpandableTextView mExpandableTextView;
	}

	/**
	 * Used by the share click. It returns the diary map for the day followed by that day's events,
	 * filtered by the saved filter value and sorted by eventSortTag.
	 */
	public List<Map<String, Object>> setContentText(int eventSortTag, Calendar eventTimeCal) {
		Date mStartDate, mEndDate;
		// Date's deprecated constructor counts years from 1900 and months from 0, so the year is
		// offset and the month passes straight through.
		int year = eventTimeCal.get(Calendar.YEAR) - 1900;
		int month = eventTimeCal.get(Calendar.MONTH);
		int day = eventTimeCal.get(Calendar.DAY_OF_MONTH);
		mStartDate = new Date(year, month, day);
		mStartDate.setHours(0);
		mStartDate.setMinutes(0);
		mStartDate.setSeconds(0);
		// The range ends at 23:59:59 local time on the same day, so it covers the whole day,
		// inclusive.
		mEndDate = new Date(year, month, day);
		mEndDate.setHours(23);
		mEndDate.setMinutes(59);
		mEndDate.setSeconds(59);
		List<Map<String, Object>> listItems = bindDiaryToHash(mStartDate, mEndDate);
		List<Map<String, Object>> eventItems = historyDataFactory.getHistoryEventInDay(mBabyID, mStartDate, mEndDate, listItems,
				historyDataFactory.getHistoryEventFilterString(saveData.getInt(FilterDialog.FILTER_VALUE, 0)),
				getEventSortBySortTag(eventSortTag), 0, 0, 1);
		return eventItems;
	}

	/**
	 * Always returns a list holding exactly one diary map, even when the day has no note.
	 */
	public List<Map<String, Object>> bindDiaryToHash(Date startDate, Date endDate) {
		List<Map<String, Object>> listItems = new ArrayList<>();
		Map<String, Object> map;
		Cursor noteCursor = mDataCenter.getNoteInDay(mBabyID, startDate.getTime(), endDate.getTime(), " desc ");
		if (noteCursor.moveToFirst()) {
			// Notes arrive in descending order, and only the last row of the cursor is used.
			noteCursor.moveToLast();
			// Column 6 equal to 1 marks a milestone. Its text goes in "text", with "" when column
			// 7 is null, and the diary body goes in "info" with visible set to true.
			if (noteCursor.getShort(6) == 1) {
				String milestone;
				if (noteCursor.getString(7) != null) {
					milestone = noteCursor.getString(7);
				} else {
					milestone = "";
				}
				String diary = noteCursor.getString(5);
				map = addToList(
						noteCursor.getInt(0),
						R.drawable.ic_milestone_bullet,
						true,
						diary,
						milestone);
			} else {
				// Concatenating with "" turns a null body into the text "null".
				String diary = "" + noteCursor.getString(5);
				map = addToList(
						noteCursor.getInt(0),
						R.drawable.ic_diary_bullet,
						false,
						null,
						diary);
			}
		} else {
			// With no note that day, a placeholder with id 0 and empty text stands in, so the list
			// keeps its diary slot.
			map = addToList(0, R.drawable.ic_diary_bullet,
					false, null, "");
		}
		listItems.add(map);
		noteCursor.close();
		return listItems;
	}

	/**
	 * Builds the diary-row map in the same keys getView reads; item_type "0" sends it down the
	 * diary path. "uri" stays null because that path never reads it.
	 */
	private Map<String, Object> addToList(int mID, Integer mPicture, boolean mVisiable,
	                                      String mInfo, String mText) {
		Map<String, Object> list = new HashMap<>();
		list.put("id", mID);
		list.put("picture", mPicture);
		list.put("text", mText);
		list.put("info", mInfo);
		list.put("visible", mVisiable);
		list.put("uri", null);
		list.put("item_type", "0");
		return list;
	}

	private EnumManager.Event_Sort getEventSortBySortTag(final int sortTag) {
		EnumManager.Event_Sort eventSort;
		// Tags 0 to 4 map to the five sort orders; any other tag gives null.
		switch (sortTag) {
			case EVENT_SORTBY_EVENTTYPE_ASC:
				eventSort = EnumManager.Event_Sort.EVENTTYPE_ASC;
				break;
			case EVENT_SORTBY_STARTTIME_ASC:
				eventSort = EnumManager.Event_Sort.STARTTIME_ASC;
				break;
			case EVENT_SORTBY_STARTTIME_DESC:
				eventSort = EnumManager.Event_Sort.STARTTIME_DESC;
				break;
			case EVENT_SORTBY_ENDTIME_ASC:
				eventSort = EnumManager.Event_Sort.ENDTIME_ASC;
				break;
			case EVENT_SORTBY_ENDTIME_DESC:
				eventSort = EnumManager.Event_Sort.ENDTIME_DESC;
				break;
			default:
				eventSort = null;
		}

		return eventSort;
	}

	private static final int EVENT_SORTBY_EVENTTYPE_ASC = 0;
	private static final int EVENT_SORTBY_STARTTIME_ASC = 1;
	private static final int EVENT_SORTBY_STARTTIME_DESC = 2;
	private static final int EVENT_SORTBY_ENDTIME_ASC = 3;
	private static final int EVENT_SORTBY_ENDTIME_DESC = 4;

	/**
	 * Casts the context to an Activity, so it needs an Activity context. Both screen sides must
	 * reach each threshold. For example, 480 by 800 pixels gives 2 (both sides are at least 400,
	 * but not both at least 800), and anything under 320 gives 0.
	 */
	private int setCollapseTextSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int textSize = 0;
		if (metrics.widthPixels >= 320 && metrics.heightPixels >= 320) {
			textSize = 1;
		}
		if (metrics.widthPixels >= 400 && metrics.heightPixels >= 400) {
			textSize = 2;
		}
		if (metrics.widthPixels >= 800 && metrics.heightPixels >= 800) {
			textSize = 3;
		}
		return textSize;
	}

	private ExpandableTextView initialStatisticsViews(final ExpandableTextView expandableView) {
		expandableView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				openOptionsDialogs(expandableView);
				// Returning false leaves the long click unconsumed, so other handlers on the view
				// can still react.
				return false;
			}
		});
		return expandableView;
	}

	private void openOptionsDialogs(final ExpandableTextView view) {
		new AlertDialog.Builder(mContext)
				.setMessage(R.string.hide_daily_statistics)
				.setPositiveButton(R.string.ok,
						(dialog, whichButton) -> {
							// Confirming stores the preference as false, so every later getView of
							// the statistics row keeps it hidden. notifyDataSetChanged then
							// redraws the list; cancel changes nothing.
							final SharedPreferences.Editor editor = saveData.edit();
							editor.putBoolean(
									"enable_statistics_in_history",
									false);
							editor.apply();
							view.setVisibility(View.GONE);
							notifyDataSetChanged();
						}).setNegativeButton(R.string.cancel, null)
				.show();
	}

	public static boolean isNumeric(String str) {
		// Scans backward from the last character and stops at the first digit from 1 to 9. The
		// string "" returns false at once, and so does "000".
		int i = str.length();

		do {
			if (--i < 0) {
				return false;
			}
		} while (str.charAt(i) > '9' || str.charAt(i) < '1');

		return true;
	}


}
