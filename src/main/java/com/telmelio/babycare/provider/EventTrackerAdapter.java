/*
 * Renders the event history list from theLogList of EventShowInfo items rather than from the map
 * data passed to the SimpleAdapter constructor. getView picks one of three layouts by the item's
 * image id. These are a date tag row with a themed background, a daily statistics row that can
 * expand or collapse and be turned off through a long-press dialog, and an event row showing a
 * drawable or a scaled baby photo. Each layout keeps its views in a holder stored as the view tag,
 * and a recycled view whose tag is the wrong holder type is inflated afresh. The context must be
 * an Activity, since screen metrics are read through it.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telmelio.babycare.util.AsyncImageLoader;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.customview.TextViewMultilineEllipse;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventTrackerAdapter extends SimpleAdapter {

	/**
	 * The items actually shown; replaced wholesale by setTheLogList and read by position in
	 * getView.
	 */
	public List<EventShowInfo> theLogList = new ArrayList<EventShowInfo>();;
	/**
	 * Event-row holder shared across getView calls. initialEventInfoListView assigns it when it
	 * inflates a row; otherwise getView takes it from the recycled view's tag.
	 */
	private ViewHolder holder;

	/**
	 * Same preferences file as saveData, opened once; holds the statistics visibility flags.
	 */
	private final SharedPreferences SHARED_PREFERENCES;
	private SharedPreferences saveData; 
	private final Context mContext;
	private final LayoutInflater mInflater;
	private int mBabyID = 1;
	DataCenter mDataCenter;
	private int mPhotoSize;

	public EventTrackerAdapter(final Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		mInflater = LayoutInflater.from(context);
		mContext = context;
		SHARED_PREFERENCES = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);

	}
	
	public int getEventCount(){
		return getTheLogList().size();
	}	

	/**
	 * Re-reads the selected baby id and photo size and makes a new DataCenter on every call, so
	 * changes to them show on the next redraw. Positions past the end of theLogList fall back to
	 * the first item, so the list must not be empty.
	 */
	@Override
	public View getView(int position, View view, final ViewGroup parent) {
	
		saveData = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = saveData.getInt(BabyCarePlus.BABY_ID, 1);
		mDataCenter = new DataCenter(mContext);
		mPhotoSize = getPhotoImageSize();
		
		EventShowInfo result=null;
		View correctView=view;
		
		if(position<theLogList.size())
		{					
			result = theLogList.get(position);
		}
		else{
			result = theLogList.get(0);
		}
		
		
		// Image id 0 marks a date tag row. The duration text goes to the time field, and the event
		// info, parsed as HTML, goes to the age field.
		if(result.getImageId() ==0){
			// Tag time layout
			if(view == null)
			{
				TagHolder tagHolder = null;
				correctView = view;
				correctView = mInflater.inflate(R.layout.timer_tag_list_item, parent,false);
				tagHolder = new TagHolder();

				tagHolder.tagTime = (TextView) correctView.findViewById(R.id.textViewTagTime);
				tagHolder.babyAge = (TextView) correctView.findViewById(R.id.txt_baby_age);
				tagHolder.linearLayout = (LinearLayout) correctView.findViewById(R.id.tagTimeRelativeLayout);

				correctView.setTag(tagHolder);
				
			}
			else
			{
				TagHolder tagHolder = null;
				try{
					// A recycled view built for another row kind holds a different holder. The
					// cast then throws ClassCastException, and the catch inflates a fresh tag row
					// instead.
					tagHolder = (TagHolder) view.getTag();
				}
				catch(Exception e)
				{
					correctView = view;
					correctView = mInflater.inflate(R.layout.timer_tag_list_item, parent,false);
					tagHolder = new TagHolder();

					tagHolder.tagTime = (TextView) correctView.findViewById(R.id.textViewTagTime);
					tagHolder.babyAge = (TextView) correctView.findViewById(R.id.txt_baby_age);
					tagHolder.linearLayout = (LinearLayout) correctView.findViewById(R.id.tagTimeRelativeLayout);
				
					correctView.setTag(tagHolder);
				}

			}
			// The colour index is stored per baby under the baby id as a string key, default 0,
			// and indexes ThemeSettings.themeTagBackgroundColor.
			int colorIndex = saveData.getInt(String.valueOf(mBabyID), 0);
			// set data
			((TagHolder) correctView.getTag()).tagTime.setText(result.getEventDuration());
			((TagHolder) correctView.getTag()).babyAge.setText(Html.fromHtml(result.getEventInfo()));
			((TagHolder) correctView.getTag()).linearLayout.setBackgroundColor(mContext.getResources().getColor(ThemeSettings.themeTagBackgroundColor[colorIndex]));

		}else if(result.getImageId() == -2){
			//this layout is for statistics
			StaticsHolder holder = null;
			if(view==null)
			{
				correctView=view;
				correctView=mInflater.inflate(R.layout.statics_list_item, parent,false);

				holder=new StaticsHolder();

				holder.mEventCurrentDay=(TextViewMultilineEllipse)correctView.findViewById(R.id.feed_history);

				correctView.setTag(holder);
			}
			else{
				try{
				holder=(StaticsHolder)view.getTag();}
				catch(Exception e){
					correctView=view;
					correctView=mInflater.inflate(R.layout.statics_list_item, parent,false);

					holder=new StaticsHolder();

					holder.mEventCurrentDay=(TextViewMultilineEllipse)correctView.findViewById(R.id.feed_history);
					correctView.setTag(holder);
				}
			}
			// The screen-size bucket 0, 1 or 2 from setCollapseTextSize is passed directly as the
			// text size.
			final int size = setCollapseTextSize();
			((StaticsHolder)correctView.getTag()).mEventCurrentDay.setVisibility(View.VISIBLE);
			((StaticsHolder)correctView.getTag()).mEventCurrentDay.setTextSize(size);

			// Both preferences default to true. The statistics text shows, and gets its ellipsis
			// and click handlers, only when enable_statistics_in_history and isshow are both true.
			if(SHARED_PREFERENCES.getBoolean("enable_statistics_in_history", true)) {
				//show
				if(SHARED_PREFERENCES.getBoolean("isshow", true))
				initialStatisticsView(((StaticsHolder)correctView.getTag()).mEventCurrentDay);
				else
					((StaticsHolder)correctView.getTag()).mEventCurrentDay.setVisibility(View.GONE);

			} else {
				//hide
				((StaticsHolder)correctView.getTag()).mEventCurrentDay.setVisibility(View.GONE);
			}
			// The event info holds dash-separated values that become the format arguments of
			// R.string.baby_current_day; for example "3-2-1" supplies three arguments. The text is
			// set even while the view is hidden.
			String statisticsStr = String.format(mContext.getString(R.string.baby_current_day), (Object[]) result.getEventInfo().split("-"));

			((StaticsHolder)correctView.getTag()).mEventCurrentDay.setText(Html.fromHtml(statisticsStr).toString());
			

		}else{

			// Same recycling rule as above. A fresh inflate also replaces the shared holder field.
			if(view==null){
				correctView = view;
				correctView = initialEventInfoListView(parent);
			}
			else
			{
				try
				{
					holder = (ViewHolder)view.getTag();
				}
				catch(Exception e)
				{
					correctView = view;
					correctView = initialEventInfoListView(parent);			
				}
			}

			// Any image id other than -1 is a drawable resource id. It is shown with a transparent
			// background and no padding, replacing photo styling a recycled view may still carry.
			if(result.getImageId()!=-1){

				holder.image.setBackgroundColor(Color.TRANSPARENT);
				holder.image.setPadding(0, 0, 0, 0);
				holder.image.setImageResource(result.getImageId());
			}
			else{
				// For id -1 the event id serves as the photo's id. A missing or empty URI, or a
				// bitmap that fails to load, falls back to the platform report-image icon.
				String photoUri = mDataCenter.getBabyPhotoByID(result.getEventId()).getPhotoUri();
				if(photoUri==null || photoUri.equals(""))	
				holder.image.setImageResource(android.R.drawable.ic_menu_report_image);
				
				else{
					AsyncImageLoader loader = new AsyncImageLoader(mContext);	
					Bitmap bitmap = loader.displayBitmap(photoUri);
					if(bitmap!=null)
					{
						// The photo is scaled to a square of the density-based size and framed by
						// a white border of R.dimen.double_density on all four sides. This step
						// requires the context to be a ContextWrapper.
						bitmap =  Bitmap.createScaledBitmap(bitmap,mPhotoSize, mPhotoSize, true);
						holder.image.setImageBitmap(bitmap);
						holder.image.setBackgroundColor(Color.WHITE);
						holder.image.setPadding(((ContextWrapper)mContext).getBaseContext().getResources().getDimensionPixelSize(R.dimen.double_density),
												((ContextWrapper)mContext).getBaseContext().getResources().getDimensionPixelSize(R.dimen.double_density),
												((ContextWrapper)mContext).getBaseContext().getResources().getDimensionPixelSize(R.dimen.double_density),
												((ContextWrapper)mContext).getBaseContext().getResources().getDimensionPixelSize(R.dimen.double_density));
					}
					else 
						holder.image.setImageResource(android.R.drawable.ic_menu_report_image);				
					
				}
			}

			holder.historyInfo.setText(result.getEventInfo());
			holder.historyDuration.setText(result.getEventDuration());
			// The row view's id carries the event id.
			correctView.setId(result.getEventId());
		}
		
		// Every row, whatever its layout, stores its item's tag under key -1, boxed as a Long.
		correctView.setTag(-1,result.getTag());
		return correctView;
	}
		
	/**
	 * Buckets the screen by pixel size. Both sides at most 320 give 0; both at least 400, or
	 * either side under 320, give 2; everything else gives 1. For example, 320x480 gives 1,
	 * 480x800 gives 2 and 240x400 gives 2.
	 */
	private int setCollapseTextSize(){

		//for setting the textsize of statistics according to different resolution
		DisplayMetrics displayMetrics=new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		if((displayMetrics.widthPixels<=320)&&
				(displayMetrics.heightPixels<=320)){
			return 0;
		}
		else if (((displayMetrics.widthPixels>=400)&&(displayMetrics.heightPixels>=400))||
				((displayMetrics.widthPixels<320)||(displayMetrics.heightPixels<320))){
			return 2;
		}
		else{
			return 1;
		}

	}
	/**
	 * Collapses the text to two lines ending in "..." plus the read-more string. A tap toggles
	 * expand and collapse, and a long press offers to hide statistics. The long-press handler
	 * returns false, so the press is not marked as consumed.
	 */
	private void initialStatisticsView(final TextViewMultilineEllipse param)
	{
		//set ellipsis string
		param.setEllipsis("...");	
		param.setEllipsisMore(mContext.getString(R.string.read_more));
		//set max line
		param.setMaxLines(2);
		//set padding
		param.setPadding(10, 10, 10, 10);
		param.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(param.getIsExpanded())
					param.collapse();
				else
					param.expand();
			}
		});

		param.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				openOptionsDialog(param);
				return false;
			}
		});

	}
	/**
	 * OK stores enable_statistics_in_history as false, hides this view and refreshes the list so
	 * every statistics row rebuilds hidden; Cancel does nothing.
	 */
	private void openOptionsDialog(final TextViewMultilineEllipse param) {
		new AlertDialog.Builder(mContext)
		.setMessage(R.string.hide_daily_statistics)
		.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i){
				SharedPreferences.Editor editor= SHARED_PREFERENCES.edit();
				editor.putBoolean("enable_statistics_in_history", false);
				editor.commit();
				//hide the statistics view
				param.setVisibility(View.GONE);
				notifyDataSetChanged();

			}
		})
		.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i){

			}
		})
		.show();
	}
	/**
	 * Photo edge length in pixels by screen density: 24 for low, 48 for high, 64 for extra high,
	 * and 36 for every other density.
	 */
	private int getPhotoImageSize()
	{
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        switch (dm.densityDpi) {
        case DisplayMetrics.DENSITY_HIGH :
            return 48;
            
        case DisplayMetrics.DENSITY_LOW :
        	return 24;
            
        case DisplayMetrics.DENSITY_XHIGH :
        	return 64;
          
        default:  
            return 36; 
        }
        
	}
	/**
	 * Inflates an event row, fills the shared holder field with its views and stores that holder
	 * as the view tag.
	 */
	private View initialEventInfoListView(ViewGroup parent) {
		View correctView = mInflater.inflate(R.layout.history_list_item, parent,false);
		holder = new ViewHolder();
		holder.image = (ImageView) correctView.findViewById(R.id.image_item);
		holder.historyInfo = (TextView) correctView.findViewById(R.id.history_item_note);
		holder.historyDuration = (TextView) correctView.findViewById(R.id.history_item_duration);
		holder.mExapndableDiaryText = (ExpandableTextView) correctView.findViewById(R.id.expand_diary_view);
		correctView.setTag(holder);
		return correctView;
	}


	public List<EventShowInfo> getTheLogList() {
		return theLogList;
	}
	
	
	public void setTheLogList(List<EventShowInfo> theLogList) {
		this.theLogList = theLogList;
	}

	/**
	 * Views of an event row, looked up once per inflate by initialEventInfoListView.
	 */
	class ViewHolder {

		ImageView image;
		TextView historyInfo;
		TextView historyDuration;
		ExpandableTextView mExapndableDiaryText;
	}
	
	static class TagHolder {
		TextView tagTime;
		TextView babyAge;
		LinearLayout linearLayout;

	}
	static class StaticsHolder{
		TextViewMultilineEllipse mEventCurrentDay;
	}


}
