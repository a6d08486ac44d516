/*
 * Shows one baby's events, filtered by a single event type, in a list that grows in batches on
 * pull-to-refresh. onCreate and setcontext read the filter, count the matching events and reset
 * the paging fields. They then size the first batch and build the adapter from logList. onRefresh
 * works out the next batch from offset and totalDiaryItemsCount and starts AsynchTask. After a
 * short pause that task rebuilds and re-attaches the adapter, moves the selection and advances
 * currentItemCount. Paging state is shared between the UI thread and the task, and isLoading stops
 * a second batch from starting while one is pending.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.telmelio.babycare.activity.Preferences;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycare.view.PullToRefreshListView;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.Log;

import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryShowFragment extends ListFragment {
	public static String AUDIO_FILE_SYSTEM = "/BabyCareData/audio";

	private BabyCarePlus mBabyCarePlus;
	private ImageButton mImageButton;
	private ListView mEventListView;
	private int mFeedType; // for feed type
	private int mSolidUnitType;
	private int mTemperatureUnitType;
	private SharedPreferences saveData;
	
	
	// For Age calculation
	private Calendar mBirthDate;
	private Calendar mTheDayStartDate; // Start of the day being shown
	private int mAgeCalculateIndex;

	private static final int ADD_EVENT = 0;


	// Image bullet for tracker items
	private final Integer[] mBulletIconArray = {
			R.drawable.ic_solid_bullet,
			R.drawable.ic_sleep_bullet,
			R.drawable.ic_diaper_bullet,
			R.drawable.ic_diary_bullet,
			R.drawable.ic_bottle_bullet,
			R.drawable.ic_breastfeed_bullet,
			R.drawable.ic_medicine_bullet,
			R.drawable.ic_other_bullet,
			R.drawable.ic_vaccination_bullet,
			R.drawable.ic_pumping_milk_bullet,
			Integer.valueOf(-1),
			R.drawable.ic_voice_bullet,
			R.drawable.ic_mood_bullet,
			R.drawable.ic_health_bullet,
			Integer.valueOf(-1),
			R.drawable.ic_hygiene_bullet };
	
	private EventTrackerAdapter mEventSummaryAdapter;
	
	private int mSelectedPosition;
	
	private int mPhotoSize; // for image
	
	private int mBabyID = 1;
	
	private Context mContext;

	/**
	 * Stores c on the given fragment and returns that same instance, not a new one.
	 */
	public static CategoryShowFragment newInstance(CategoryShowFragment f, int num, Context c){
		Bundle args = new Bundle();
	    args.putInt("num", num);
	    f.mContext = c;
	    
	    return f;
	}
	
	private static final int DIALOG = 1;
	private EnumManager.EventType[] mEventTypes;
	
	
	private List<EventShowInfo> logList= new ArrayList<EventShowInfo>();
	/**
	 * One flag per slot returned by getPositionInArrayByEventType (0 to 12), so any event type
	 * code indexes it safely.
	 */
	private boolean[] mCheckedItems = new boolean[] { false, false, false, false,
			false, false, false, false, false, false, false, false, false };
	
	private String FilterEventStr ="";
	
	private int totalDiaryItemsCount=0; 
	private boolean isLoading = false;
	private int offset;
	private static int BASE_LOADING_ITEMS_COUNT = 25; 
	private int currentItemCount;
	private boolean isFirstLoad =true;
	
	/** 数据库操作对象.*/
	DataCenter mDataCenter;	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		mDataCenter = new DataCenter(getActivity());		
		mBabyCarePlus = ((BabyCarePlus) getActivity().getApplicationContext()); 
		/************ Get customized preferences start ************/
		saveData = getActivity().getSharedPreferences(BabyCarePlus.PREFS_NAME, Activity.MODE_PRIVATE); 

		// The saved filter becomes a string with a trailing space, e.g. type 5 gives "5 ", which
		// is the form getAllEventCount receives here and in setcontext.
		int selectedFilter = saveData.getInt("event_tracker_filter", 0);
		FilterEventStr = selectedFilter+" ";
		mCheckedItems[getPositionInArrayByEventType(selectedFilter)] = true;
		
		Log.e("EventTracker onCreate!");		
		mFeedType = saveData.getInt("feed_unit", 0); 
		mSolidUnitType = saveData.getInt("solid_unit", 0);
		mTemperatureUnitType = saveData.getInt("temperature_unit", 0);
		
		mBabyID = saveData.getInt(BabyCarePlus.BABY_ID, 1);
		
		mAgeCalculateIndex = saveData.getInt(Preferences.AGE_CALCULATE_METHOD, 1);

		mTheDayStartDate = Calendar.getInstance();
		mBirthDate = Calendar.getInstance();
		mBirthDate.setTimeInMillis(getBabyBirthDate(mBabyID));
		
		/************ Get customized preferences end ************/
	
		systemFormat = TimeFormatter.getSystemDateFormat(getActivity());
		
		
		isLoading =false;
		offset =0;		
		isFirstLoad =true;
		mSelectedPosition =0;
		totalDiaryItemsCount=0; 
		currentItemCount = BASE_LOADING_ITEMS_COUNT;
		totalDiaryItemsCount=mDataCenter.getAllEventCount(mBabyID, FilterEventStr);
		Log.e("NO=" + totalDiaryItemsCount);
	
	
		logList.clear();
		// Moved one day ahead of now before initializeTime replaces it with TimeFormatter's
		// start-of-day value.
		mTheDayStartDate.setTimeInMillis(System.currentTimeMillis()+24*3600*1000);
		initializeTime();
		
		// Caps the first batch at the total count. With 60 events the batch is 25 and offset
		// becomes 25; with 10 events both are 10, so the first pull completes at once.
		currentItemCount = totalDiaryItemsCount < currentItemCount ? totalDiaryItemsCount : currentItemCount;
		offset +=currentItemCount;
		
		bindAdapter();
			
	}
	private void bindAdapter() {		
		// Each row is a single-entry map keyed by the image id as text, holding the entry itself;
		// the adapter also gets logList directly.
		List<Map<String, Object>> twoLevelMap = new ArrayList<Map<String, Object>>();

		for (EventShowInfo lgEntity : logList) {			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(""+lgEntity.getImageId(), lgEntity);
			twoLevelMap.add(map);
		}
		mEventSummaryAdapter = new EventTrackerAdapter(getActivity(),
				twoLevelMap,
				R.layout.event_summary,
				new String[] {},
				new int[] { R.id.summary_image_item,
							R.id.summary_item_note, 
							R.id.summary_item_duration });		
		mEventSummaryAdapter.setTheLogList(logList);
	}
	
	private long getBabyBirthDate(int babyID){
		Log.v(mDataCenter + "datettttt");
		BabyInfo baby = mDataCenter.getBabyInfoByID(babyID);
		return baby.getBirthDate();
	}
		
	public void initializeTime(){
		mTheDayStartDate = TimeFormatter.getStartDatetimeOfDay(mTheDayStartDate);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
		    getArguments().getInt("pageNum");
		}	

		View root = inflater.inflate(
				R.layout.fragment_pager_earlier_list, 
				container, 
				false);
		return root;
	}
	
	

	/**
	 * Runs one batch load; params[0] is the number of rows the batch adds.
	 */
	private class AsynchTask extends AsyncTask<Integer, Void, Void>{
		
		
		private int count = 0;
		@Override
		protected void onPreExecute() {
			// Set on the UI thread before the background step, so onRefresh ignores further pulls
			// until onPostExecute clears it.
			isLoading = true;
			
		}

		@Override
		protected Void doInBackground(Integer... params) {
			Log.e("aaaaaaaaaa", ""+(getArguments() != null ? getArguments().getInt("pageNum") : 0));

			count = params[0];
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
						
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			bindAdapter();
			setListAdapter(mEventSummaryAdapter);
			// Selects the row at the count before this batch, the first row past the previous
			// batch, and only then adds count to currentItemCount.
			getListView().setSelection(currentItemCount);
			isFirstLoad = false;
			currentItemCount+=count;
			isLoading = false;
			
			((PullToRefreshListView)getListView()).onRefreshComplete();
		}	
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);
	  ((PullToRefreshListView)getListView()).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
		  @Override
		  public void onRefresh() {
			  // A pull during a pending batch is dropped, so offset is advanced only once per
			  // batch.
			  if (isLoading) {
				  return;
			  }
			  if (offset >= totalDiaryItemsCount) {
				  ((PullToRefreshListView)getListView()).onRefreshComplete();
				  return;
			  }
			  // Next batch size, e.g. total 60 and offset 25 gives 25 (offset 50), then 10 (offset
			  // 60); a further pull hits the check above and just completes.
			  int count = Math.min(BASE_LOADING_ITEMS_COUNT, totalDiaryItemsCount - offset);
			  new AsynchTask().execute(count, offset);
			  
			  // Advanced right after execute, not when the task finishes, so the next pull starts
			  // from the new offset.
			  offset += count;
		  }
	  });
	  // Attaches the adapter built in onCreate; the list view exists only after the view has been
	  // created.
	  setListAdapter(mEventSummaryAdapter);//自适应内容设置过来
	  }
	/**
	 * Saves the new filter under the key onCreate reads, so the next creation starts with it, then
	 * repeats onCreate's paging reset and re-attaches a fresh adapter.
	 */
	public void setcontext(int key){
		FilterEventStr = key+" ";
		
		SharedPreferences.Editor editor = saveData.edit();
		editor.putInt("event_tracker_filter", key);
		editor.commit();
		
		// Marks the new type's slot; slots set by earlier filters are left as they are.
		mCheckedItems[getPositionInArrayByEventType(key)] = true;
		
		totalDiaryItemsCount=mDataCenter.getAllEventCount(mBabyID, FilterEventStr);
		
		
		isLoading =false;
		offset =0;		
		isFirstLoad =true;
		mSelectedPosition =0;
		totalDiaryItemsCount=0; 
		currentItemCount = BASE_LOADING_ITEMS_COUNT;
		totalDiaryItemsCount=mDataCenter.getAllEventCount(mBabyID, FilterEventStr);
		Log.e("NO=" + totalDiaryItemsCount);
	
	
		logList.clear();
		mTheDayStartDate.setTimeInMillis(System.currentTimeMillis()+24*3600*1000);
		initializeTime();
		
		currentItemCount = totalDiaryItemsCount < currentItemCount ? totalDiaryItemsCount : currentItemCount;
		offset +=currentItemCount;
		
		bindAdapter();
		this.setListAdapter(mEventSummaryAdapter);
	}
	/**
	 * Maps an event type code to its index in mCheckedItems, e.g. 9 gives 7. Codes 3, 7 and any
	 * code not listed fall into the last slot, 12.
	 */
	private int getPositionInArrayByEventType(int eventType) {
		int position = 12;
		switch (eventType) {
		case 0:
		case 1:
		case 2:
			position = eventType;
			break;
		case 4:
			position = 3;
			break;
		case 5:
			position = 4;
			break;
		case 6:
			position = 5;
			break;
		case 8:
			position = 6;
			break;
		case 9:
			position = 7;
			break;
		case 10:
			position = 8;
			break;
		case 11:
			position = 9;
			break;
		case 12:
			position = 10;
			break;
		case 13:
			position = 11;
			break;
		default:
			position = 12;
			break;
		}
		return position;
	}
	private Format systemFormat;

	
}
