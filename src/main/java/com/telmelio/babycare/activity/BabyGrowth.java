/*
 * Shows the selected baby's growth records (weight, height, head size) as a list, with an
 * action-bar spinner for switching babies and a segmented footer leading to statistics screens.
 * onCreate takes the current baby ID and skin from shared preferences, possibly overridden by a
 * launching home-screen widget, then sets up edge-to-edge bars and the spinner. onResume reopens
 * the database that onPause closes and rebuilds the list. Records flow from DataCenter through
 * bindGrowUpToHash, which converts units and also builds the share text, into maps that
 * GrowthRecordsAdapter renders. Tapping a row opens an edit, share or delete dialog keyed by the
 * record ID stored as the row view's ID.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.ActionBarSpinnerAdapter;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.AlarmAlertWakeLock;
import com.telmelio.util.SegmentedRadioGroup;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyGrowth extends AppCompatActivity
{
	/**
	 * Intent extra key read by BabyGrowUpStatistics; the footer listener sends 0, 1 or 2 depending
	 * on which segment was checked.
	 */
	protected final static String SHOW_LIFE_RECORD = "showLifeRecord";
	final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private GrowthRecordsAdapter mGrowthRecordsAdapter;
	private ListView mGrowthListView;
	private long mBirthDate;
	private DataCenter mDataCenter;
	private SharedPreferences mSharedPreferences;
	private Format mSystemDateFormat;
	private boolean mIsMoveTouch = false;
	/**
	 * Skin index of the current baby, stored in preferences under the baby ID as a string key; it
	 * is static, and the nested static GrowthRecordsAdapter reads it to choose the date text
	 * colour.
	 */
	private static int mBabySkin;
	/**
	 * Scratch values for the pounds-and-ounces unit mode, overwritten for each record in
	 * bindGrowUpToHash before that record's row and share line are built.
	 */
	private int mWeightDecimal;
	private float mBabyWeightDecimal;
	private int mBabyWeightIntegral;
	/**
	 * Plain-text summary of every listed record, used as the body of the menu share intent;
	 * emptied in onResume and at the start of each bind.
	 */
	private String mAllBabyGrowth = "";
	private SegmentedRadioGroup mSegmentedRadioGroupFooter;
	private BabyCarePlus mBabyCarePlus;
	/**
	 * Sort choice while the sort dialog is open; updated by each radio click and reset to -1 after
	 * the Save button persists it.
	 */
	private int mSortByGrowthTag = -1;
	/**
	 * Stays -1 until the first spinner callback arrives, which records a position here and is
	 * otherwise ignored.
	 */
	private int mPosition = -1;
	private int mBabyID;
	private BabyInfo mBabyInfo;
	
	//ActionBar
 	private String mImgUri;
 	/**
 	 * Mirrors the "is_changed_baby" preference, read when Back is pressed to decide whether to
 	 * return to the main screen.
 	 */
 	private boolean mIsChangeBaby = false;
 	private ActionBarSpinnerAdapter actionBarSpinnerAdapter;
 	/**
 	 * All baby IDs in the order used to map spinner positions to babies and back.
 	 */
 	private ArrayList<Integer> ids;
 	
 	/**
 	 * Colours the status and navigation bars for the given skin; called again whenever the skin
 	 * changes during onCreate.
 	 */
 	private void applySystemBarColors(int babySkin) {
        ThemeSettings.applySystemBarColors(this, babySkin, "BabyGrowth");
    }
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// The theme is set before super.onCreate and setContentView so that views inflated from
		// the layout pick it up.
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		
		// Enable edge-to-edge (transparent status bar / nav bar)
		Window window = getWindow();
		// Lets content draw behind the status and navigation bars; the status bar spacer views
		// below are then sized from window insets so the layout is not hidden under the bar.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		);
		WindowCompat.setDecorFitsSystemWindows(window, false);
		Log.d("BabyGrowth", "Edge-to-edge setup completed - transparent status/nav bars");
		
		mSharedPreferences = getSharedPreferences( BabyCarePlus.PREFS_NAME, MODE_PRIVATE );
		// Baby ID defaults to 1 when none is stored; the skin is stored under the baby ID as a
		// string key and defaults to 0.
		mBabyID = mSharedPreferences.getInt( BabyCarePlus.BABY_ID,1);
		mBabySkin= mSharedPreferences.getInt(""+ mBabyID, 0);
		
		// Apply system bar colors
		applySystemBarColors(mBabySkin);
		
		mDataCenter = new DataCenter( this );
		
		
		// A widget launch carries its widget ID; the baby linked to that widget becomes the
		// current baby.
		Bundle bundle = getIntent().getExtras();//FromWidget
		if ( bundle != null )
		{
			int appWidgetId = bundle.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, -1 );
			// Yields -1 when the extra is absent or no baby is mapped to that widget, in which
			// case the stored selection is kept.
			int babyID = mSharedPreferences.getInt( "TheSelectedBabyIDToWidget" + appWidgetId, -1 );
			if( babyID != -1 )
			{
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putInt( BabyCarePlus.BABY_ID, babyID );
				// Committed synchronously so the preference reads later in onCreate and in other
				// screens see the widget's baby.
				editor.commit();
				mBabyID = babyID;
				mBabySkin = mSharedPreferences.getInt( "" + mBabyID, 0 );
				applySystemBarColors(mBabySkin);
			}
		}		
    	setContentView(R.layout.baby_growth);
    	
    	// Apply statusbar colors using ThemeSettings
    	View statusbarSpacer = findViewById(R.id.status_bar_spacer);
    	View statusbarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
    	// Spacer colours are applied only when the layout contains both spacer views.
    	if (statusbarSpacer != null && statusbarSpacerInline != null) {
    		ThemeSettings.applySpacerColors(statusbarSpacer, statusbarSpacerInline, null, mBabySkin, "BabyGrowth");
    	}
    	
    	// Dynamically set statusbar height
    	if (statusbarSpacer != null) {
    		// Each time insets are dispatched, the spacer's height is set to the top system-bar
    		// inset in pixels, keeping the header just below the status bar.
    		ViewCompat.setOnApplyWindowInsetsListener(statusbarSpacer, (v, insets) -> {
    			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
    			v.getLayoutParams().height = systemBars.top;
    			v.requestLayout();
    			return insets;
    		});
    	}
    	
    	if (statusbarSpacerInline != null) {
    		ViewCompat.setOnApplyWindowInsetsListener(statusbarSpacerInline, (v, insets) -> {
    			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
    			v.getLayoutParams().height = systemBars.top;
    			v.requestLayout();
    			return insets;
    		});
    	}
    	
    	mSystemDateFormat = TimeFormatter.getSystemDateFormat(this);
		mGrowthListView  = (ListView)this.findViewById(R.id.history_list_first);
		
		// Read again from preferences, which by now include any widget override committed above,
		// so both paths end with the same baby and skin.
		mBabyID = mSharedPreferences.getInt( BabyCarePlus.BABY_ID,1);
		mBabySkin= mSharedPreferences.getInt(""+mBabyID, 0);
		mSegmentedRadioGroupFooter= (SegmentedRadioGroup)this.findViewById(R.id.segment_text);	
		// The first segment is checked before the listener is attached, so this initial check does
		// not start a statistics screen.
		mSegmentedRadioGroupFooter.check(R.id.button_one);	
		mSegmentedRadioGroupFooter.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		mBabyCarePlus = (BabyCarePlus)this.getApplicationContext();
		
		//ActionBar
        initActionBar();
        
	}
	/**
	 * Shows the given baby's photo as the action bar icon. ID 0, a stored path that does not
	 * exist, or any exception while reading it (for example a null path) leaves mImgUri null; the
	 * adapter's getBabyImage then supplies the bitmap for that case.
	 */
	public void changeBabyIcon(int babyID) {
		if (babyID != 0){
			mBabyInfo = mDataCenter.getBabyInfoByID(babyID);
			try{
				if (new File(mBabyInfo.getImgUri()).exists()){
					mImgUri = mBabyInfo.getImgUri();
				}
				else {
					mImgUri = null;
				}
			}
			catch(Exception e){
				mImgUri = null;
			}
		}
		else {
			mImgUri = null;
		}
		Bitmap bitmap = actionBarSpinnerAdapter.getBabyImage(mImgUri);
		Drawable drawable = new BitmapDrawable(bitmap);
		getSupportActionBar().setIcon(drawable);
	}
	/**
	 * Finishes every non-null activity registered in ThemeSettings.activityList and empties the
	 * list; used before reopening this screen for a newly chosen baby.
	 */
	public static void restartBabyCareMain() {
		
		int number = ThemeSettings.activityList.size();

		for (int i = 0; i < number; i++) {
			if (ThemeSettings.activityList.get(i) != null) {

				((Activity)ThemeSettings.activityList.get(i)).finish();
			}
		}
		ThemeSettings.activityList.clear();
	}
	
	/**
	 * Puts the action bar into list navigation with the baby spinner, applies the skin colour, and
	 * selects the current baby. The adapter starts with an empty BabyInfo list.
	 */
	private void initActionBar() {
		actionBarSpinnerAdapter = new ActionBarSpinnerAdapter(this, new ArrayList<BabyInfo>());
		ActionBar actionBar  = this.getSupportActionBar();
        
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        
        getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        //Set action bar color
        ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
		
		// Registering the callbacks and selecting an item below can fire the navigation listener;
		// the listener treats its first call specially through mPosition.
		getSupportActionBar().setListNavigationCallbacks(actionBarSpinnerAdapter, new ActionBarNavigationItemSelected());
		
		ids = mDataCenter.getAllBabyIDs();
        if (mBabyID!=0){        	
        	// The spinner position is the index of the current baby in the ID list; the listener
        	// maps positions back through the same list.
        	getSupportActionBar().setSelectedNavigationItem(ids.indexOf(mBabyID));
        	changeBabyIcon(mBabyID);
        }
        else {
        	getSupportActionBar().setSelectedNavigationItem(0);
        	changeBabyIcon(0);
        }		
	}
	//ActionBarSpinner
	public class ActionBarNavigationItemSelected implements ActionBar.OnNavigationListener {
        /**
         * Handles a spinner pick. Positions past the last baby are action items: with 2 babies,
         * itemPosition 2 (position 3 = length+1) opens a new-baby form and itemPosition 3
         * (position 4) opens the current baby's profile, after which the spinner is set back to
         * the current baby. A pick of a different baby finishes the registered activities, stores
         * the new ID and reopens this screen. Always returns false.
         */
        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {        	
        	// The current baby is taken from preferences rather than the field, so a selection
        	// saved by another screen is honoured.
        	mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID,1);    
        	
        	int length = mDataCenter.getAllBabyInfo().size();
        	// One-based position so it can be compared directly with the number of babies.
        	int position = itemPosition+1;
        	 Bundle bundle = new Bundle();
        	if(position>length){
        		// With no current baby, the action items are counted as if one baby entry existed:
        		// length 1 puts "add" at position 2 and "edit" at position 3, and position 1 only
        		// shows the no-baby toast.
        		if(mBabyID == 0){        		        	
        			if(position == 1){
        				Toast.makeText(getApplicationContext(),
        						BabyGrowth.this.getResources().getString(R.string.no_baby),
	                               Toast.LENGTH_SHORT).show();
        			}
        			length=1;
        		}
        		// Opens BabyInfoEdit in create mode.
        		if(position == length+1){
        			Intent intentSetting = new Intent();
        			intentSetting.setClass(BabyGrowth.this, BabyInfoEdit.class);
        			bundle.putBoolean(BabyCarePlus.IS_UPDATE, false);
        			intentSetting.putExtras(bundle);
        			BabyGrowth.this.startActivity(intentSetting);	            
        		}
        		else if(position ==length+2){        			
        			Intent intentEditProfile = new Intent();
        			intentEditProfile.setClass(BabyGrowth.this, BabyInfoEdit.class);
        			//intent to BabyInfo
        			SharedPreferences.Editor editor = mSharedPreferences.edit();
    				// Clears a flag used by the profile editor before opening it in update mode
    				// for the current baby; without a current baby only a toast is shown.
    				editor.putBoolean("isDrop_image_uri", false);
    				editor.commit();	
    				intentEditProfile.putExtra(BabyCarePlus.IS_UPDATE, true);
    				intentEditProfile.putExtra(BabyCarePlus.BABY_ID, mBabyID);
        			if(mBabyID!=0){        				
        				BabyGrowth.this.startActivity(intentEditProfile);        				
        			}
        			else {
            			Toast.makeText(getApplicationContext(),
            					BabyGrowth.this.getResources().getString(R.string.no_baby),
	                               Toast.LENGTH_SHORT).show();
        			}
        		}
        		// Action items must not stay selected, so the spinner is returned to the current
        		// baby, or to the first entry when there is none.
        		if(mBabyID!=0)
        		{
        			getSupportActionBar().setSelectedNavigationItem(ids.indexOf(mBabyID));
        		}
        		else{
        		getSupportActionBar().setSelectedNavigationItem(0);
        		}
        	} else {
        		// The first callback on a real baby entry comes from the initial setup, so it only
        		// records the position and does nothing else.
        		if(mPosition == -1){
        			mPosition = position;
        			return false;
        		}        				
        		// Choosing the baby already shown just refreshes the icon and keeps this screen.
        		if(mBabyID == ids.get(itemPosition)){        			
        			changeBabyIcon(ids.get(itemPosition));
        			return false;
        			}
   		        // Existing screens show the old baby, so they are finished before the new ID is
   		        // saved and a fresh BabyGrowth is started; "is_changed_baby" makes Back go to the
   		        // main screen afterwards.
   		        restartBabyCareMain();
				
				changeBabyIcon(ids.get(itemPosition));
				SharedPreferences.Editor editor = mSharedPreferences.edit();
    			editor.putInt( BabyCarePlus.BABY_ID, ids.get(itemPosition) );
    			editor.putBoolean("is_changed_baby", true);
    			editor.commit(); 
    			Intent intent = new Intent();
                intent.setClass( BabyGrowth.this, BabyGrowth.class );
                startActivity( intent );  
        	}
        	com.telmelio.util.Log.i("ActionBar Navigation on click", "" + itemPosition );
        	return false;
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Adds the share, add-record and sort actions handled in onOptionsItemSelected.
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate( R.menu.baby_growth_menu, menu );		
		return true;
	}
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Each handled action still falls through to the superclass call at the end.
		int id=item.getItemId();
		if( id == R.id.menu_share)
		{
			Intent intent = new Intent( Intent.ACTION_SEND );
			Calendar calendar = Calendar.getInstance();
			// Today at 23:59:59 is used both for the date in the subject and for the age in days;
			// for example a baby born 10 days ago gives the name, today's date, then the day count
			// with the day suffix.
			calendar.set( Calendar.HOUR_OF_DAY, 23 );
			calendar.set( Calendar.MINUTE, 59 );
			calendar.set( Calendar.SECOND, 59 );

			BabyInfo babyInfo = mDataCenter.getBabyInfoByID( mBabyID );
			mBirthDate = babyInfo.getBirthDate();
			String subject = babyInfo.getBabyName() + " " + mSystemDateFormat.format( calendar.getTime() ) + ", "+
					TimeFormatter.BabyAgeCalculator.getBabyAgeofDays( mBirthDate, calendar ) + getString( R.string.d );
			// The body is the summary assembled by the most recent bind, so it follows the current
			// sort order and units.
			intent.putExtra( Intent.EXTRA_TEXT, mAllBabyGrowth + "\n\n" );
			intent.putExtra( Intent.EXTRA_SUBJECT, subject );
			intent.setType( "text/plain" );
			// The chooser is started only when at least one installed activity can handle a
			// plain-text send.
			if( getPackageManager().queryIntentActivities( intent, 0 ).size() > 0 )
			{
				startActivity( Intent.createChooser( intent, "share_growth" ) );
			}
		}
		else if( id== R.id.menu_add_record)
		{
			// Opens the record editor in create mode with its baby spinner visible.
			Intent intent = new Intent( this, BabyGrowUpEdit.class );
			intent.putExtra( BabyCarePlus.IS_UPDATE, false );
			intent.putExtra( BabyCarePlus.IS_HIDE_CHANGE_BABY_SPINNER, false );

			this.startActivity( intent );
		}
		else if( id == R.id.menu_sort_by )
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( this );
			// The item index is the sort tag: 0 selects the first string and 1 the second,
			// matching the values passed to DataCenter.getAllLifeRecords.
			CharSequence[] items = { this.getString( R.string.growth_end_time_dsc ).toString(), this.getString( R.string.growth_end_time_asc ).toString() };
			builder.setTitle( R.string.growth_up_history_sort_by );
			
			mSortByGrowthTag = mSharedPreferences.getInt( "sortTag", 0 );
			// A negative stored value is clamped to 0 so the dialog always preselects an item.
			if( mSortByGrowthTag < 0 )
			{
				mSortByGrowthTag = 0;
			}
			builder.setSingleChoiceItems( items, mSortByGrowthTag, new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					// A radio click only changes the pending choice; nothing is saved until the
					// Save button.
					mSortByGrowthTag = which;
					com.telmelio.util.Log.v( mSortByGrowthTag + ":" + which );
				}
			} );
			
			// Save is wired as the negative button. It persists the choice under "sortTag",
			// rebuilds the list in that order and resets the pending value to -1.
			builder.setNegativeButton( this.getString( R.string.save ), new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					com.telmelio.util.Log.v( mSortByGrowthTag + ":" + which );
					editor.putInt( "sortTag", mSortByGrowthTag );
					editor.commit();
					
					refreshListRecord( mSortByGrowthTag );
					mSortByGrowthTag = -1;
				}
			} );
			builder.create();
			builder.show();
		}
		
		return super.onOptionsItemSelected( item );
	}
	
	@Override
	protected void onPause()
	{
		// Releases the screen wake lock only when it was acquired, which onResume does under the
		// same preference.
		if( mSharedPreferences.getBoolean( "keep_screen_on", false ) )
		{
			AlarmAlertWakeLock.release();
		}
		super.onPause();		
		if(mDataCenter != null)
		{
			// Closes the database after the superclass pause; onResume reopens it before any
			// query.
			mDataCenter.closeDataBase();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Does not call the superclass, so no saved view state is restored; onResume rebuilds the list
	 * from the database instead.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mDataCenter.openDataBase();
		// Cleared before setContentText so the share text only holds the records bound in this
		// pass.
		mAllBabyGrowth = "";
		if( mSharedPreferences.getBoolean( "keep_screen_on", false ) )
		{
			AlarmAlertWakeLock.acquireScreenWakeLock( this );
		}
		mDataCenter.getLatestLifeRecords( mBabyID );		
		BabyInfo babyInfo = mDataCenter.getBabyInfoByID( mBabyID );
		if( babyInfo != null )
		{
			mBirthDate = babyInfo.getBirthDate();
		}		
		mGrowthListView = (ListView)this.findViewById(R.id.history_list_first);
		// Colours the list for the skin read earlier; the skin refresh at the end of this method
		// affects later calls only.
		ThemeSettings.setListViewColor(mGrowthListView, mBabySkin, this);
		
		setContentText();
		// setContentText has just installed a new adapter, so this notifies that new adapter.
		mGrowthRecordsAdapter.notifyDataSetChanged();
		
		TextView txtBabyAge = (TextView)this.findViewById( R.id.baby_day );
		if( babyInfo != null )
		{
		Calendar birthDate = Calendar.getInstance();
		birthDate.setTimeInMillis( babyInfo.getBirthDate() );

		Calendar todayDate = Calendar.getInstance();		
		// The header shows the age from birth date to now in the format selected by the first and
		// last arguments.
		txtBabyAge.setText( Html.fromHtml(PublicFunction.getBabyAgeInfo( 1, this, birthDate, todayDate,2 )) );		
		}
		
		
		if( mDataCenter.getBabyCount() > 0 )
		{
			mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1 );
			//update
			mBabySkin= mSharedPreferences.getInt(""+mBabyID, 0); 
			mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
			mBabyCarePlus.clear();
			mBabyCarePlus.loadEventInfos();
						
			
		}
		else
		{
			mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1 );
            // With no babies left the skin falls back to 0.
            mBabySkin=0;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// After the default Back handling, the main screen is reopened when another baby was
		// picked from the spinner, since the screens behind were finished at that point.
		super.onBackPressed();
	// Return to the main screen if the selected baby was changed.
		mIsChangeBaby = mSharedPreferences.getBoolean("is_changed_baby", false);
	     if(mIsChangeBaby){			
 			startActivity(new Intent(this, BabyCareMain.class));
 	        finish();
	     }
	}	
	/**
	 * Rebuilds the list for an explicit sort order, used right after the sort dialog saves; the
	 * click listeners installed by setContentText remain on the ListView.
	 */
	private void refreshListRecord( int sortTag )
	{
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();		
		List<Map<String, Object>> bindInfoList = bindGrowUpToHash( mapList, sortTag );
		bindAdapter( bindInfoList );
	}
	
	/**
	 * Rebuilds the list in the stored sort order (default 0) and attaches the tap and long-press
	 * handlers; called from onResume and after a delete.
	 */
	public void setContentText()
	{
		int sortTag = mSharedPreferences.getInt( "sortTag", 0 );		
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();		
		List<Map<String, Object>> bindInfoList = bindGrowUpToHash( mapList, sortTag );
		bindAdapter( bindInfoList );
		mGrowthListView.setOnItemClickListener( listClick );
		mGrowthListView.setOnItemLongClickListener( listLongClick );
	}
	
	
	/**
	 * Appends one row map per life record of the current baby to bindInfoList and rebuilds
	 * mAllBabyGrowth alongside. Returns the list unchanged when the baby cannot be found. Values
	 * of exactly 0 are shown as "N/A" instead of a number.
	 */
	private List<Map<String, Object>> bindGrowUpToHash( List<Map<String, Object>> bindInfoList, int sortTag )
	{
		float weight;
		float height;
		float headSize;
		// df gives one decimal for height and head size, df1 two decimals for kg and decimal lbs;
		// for example 3.5 becomes "3.50" with df1.
		DecimalFormat df = new DecimalFormat("##0.0");
		df.setGroupingUsed( true );
		
		DecimalFormat df1 = new DecimalFormat("##0.00");
		df1.setGroupingUsed( true );		
		
		// The sort tag is passed through so DataCenter returns the records already ordered.
		LifeRecord[] allLifeRecord = mDataCenter.getAllLifeRecords( mBabyID, sortTag );	
		
		BabyInfo babyInfo = mDataCenter.getBabyInfoByID( mBabyID );
		if( babyInfo == null )
		{
			return bindInfoList;
		}
        String babyName = babyInfo.getBabyName();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis( babyInfo.getBirthDate() );
        
        // Weight unit 0 is kilograms, 1 decimal pounds, 2 pounds plus ounces; height_unit and
        // head_unit true mean centimetres, false inches.
        int kg_lb = mSharedPreferences.getInt( "weight_unit", 0 );	
        boolean height_unit = mSharedPreferences.getBoolean( "height_unit", true );
        boolean head_unit = mSharedPreferences.getBoolean( "head_unit", true );
        
        // Age format for each row's age text, defaulting to 1.
        int ageinfoType = mSharedPreferences.getInt( Preferences.AGE_CALCULATE_METHOD, 1 );
        
        String kg_lb_string;
        String cm_inch_string_1;
        String cm_inch_string_2;
        
        // Unit labels start as cm and kg and are only replaced inside the loop; once switched to
        // inch they stay switched for the following records.
        kg_lb_string = getString( R.string.kg );
        cm_inch_string_1 = getString( R.string.cm );
        cm_inch_string_2 = getString( R.string.cm );
        
        // The share text is rebuilt from the full record list on every bind
        mAllBabyGrowth = "";
        
        Map<String, Object> map = null;
        Calendar calendar = Calendar.getInstance();
        String weightUnitFirst,weightUnitSecond,weightValueFirst,heightUnit,headSizeUnit,weightValueSecond;
        String heightValue, headSizeValue;
        String weightSimple, heightSimple, headSizeSimple;
       	// A null or empty record array leaves the list empty and the share text blank.
       	if (allLifeRecord != null && allLifeRecord.length>0){
       	for( int i = 0; i < allLifeRecord.length; i++ )
       	{
       		LifeRecord lifeRecord = allLifeRecord[i];
       		weight = lifeRecord.getWeight();
       		height = lifeRecord.getHeight();
       		headSize = lifeRecord.getHeadSize();
       		
       		if( !height_unit )
       		{
       			cm_inch_string_1 = getString( R.string.inch );
       			// Converts cm to inches: 50 cm times 0.39372 is 19.686, shown by df as "19.7".
       			height = (float)( height*0.39372 );
       		}
       		
       		if( !head_unit )
       		{
       			headSize = (float)( headSize*0.39372 );
       			cm_inch_string_2 = getString( R.string.inch );
       		}
       		
       		if(kg_lb == 0)
            {
            	kg_lb_string = getString( R.string.kg );
            }
       		else if(kg_lb == 1)
       		{
       			// Converts kg to decimal pounds: 3.5 kg times 2.204622 is 7.716177, shown as
       			// "7.72".
       			weight = (float)( weight*2.204622 );
           		kg_lb_string = getString( R.string.lbs );
       		}
        	else if(kg_lb == 2)
        	{
        		// Split pounds into whole pounds and ounces
        		weight = (float)(weight*2.204622);
        		// Whole pounds and the remainder in sixteenths: 3.5 kg is 7.716177 lb, so 7 lb and
        		// (0.716177 times 16 = 11.46) truncated to 11 oz.
        		mBabyWeightIntegral = (int)weight;
        		mBabyWeightDecimal = weight - mBabyWeightIntegral;        		
        		mWeightDecimal = (int)(mBabyWeightDecimal * 16);
        	}		
          			
       		calendar.setTimeInMillis( lifeRecord.getStartTime() );         
       		String note = lifeRecord.getNote();
            // Age at the record's start time, in the configured format; the text may contain HTML,
            // which the adapter renders with Html.fromHtml.
            String days = PublicFunction.getBabyAgeInfo( ageinfoType, this, birth, calendar,1 );
           
            // A height of 0 is treated as not measured: no value and " N/A" in place of the unit.
            if(height == 0)
            {  
            	heightSimple = getString( R.string.height_simple );
            	heightValue = "";
            	heightUnit = " N/A";
            }
            else
            {  
            	heightSimple = getString( R.string.height_simple );
            	heightValue = " " + df.format( height );
         		heightUnit = cm_inch_string_1;
            }
                            
            if(headSize == 0)
            {
                headSizeSimple = getString( R.string.head_simple );
                headSizeValue = "";
                headSizeUnit = " N/A";
            }
            else
            {
            	headSizeSimple = getString( R.string.head_simple );
                headSizeValue = " " + df.format( headSize );
                headSizeUnit = cm_inch_string_2;
            }
            // Date and time of the record, the time in 24-hour or 12-hour form according to
            // "is24HoursFormat" (default 24-hour).
            String date = mSystemDateFormat.format(new Date( lifeRecord.getStartTime() )) + " " 
        			+ TimeFormatter.formatTime( new Date( lifeRecord.getStartTime() ), mSharedPreferences.getBoolean( "is24HoursFormat", true ) );
            // Pounds-and-ounces mode fills both weight value/unit pairs; a weight of 0 shows only
            // " N/A".
            if(kg_lb == 2 )
            {
            	if (weight == 0)
            	{
            		weightSimple = getString( R.string.weight_simple );            
            		weightValueSecond = "";
            		weightValueFirst = "";
            		weightUnitSecond = "";
            		weightUnitFirst = " N/A";
            	}
            	else
            	{
            		weightSimple = getString( R.string.weight_simple );
            		weightValueFirst = " " + mBabyWeightIntegral;
            		weightUnitFirst = getString( R.string.lbs );
            		weightValueSecond = " " + mWeightDecimal;
            		weightUnitSecond = getString( R.string.oz );
            		      
	            }
            	map = addToMap(lifeRecord.getLifeRecordID(),weightValueFirst,weightUnitFirst,weightValueSecond,weightUnitSecond,
            				   heightValue, heightUnit,headSizeValue,headSizeUnit,weightSimple, heightSimple, headSizeSimple,
            				   days,note,date);
            	// Share line for this record; height is always printed as a number here, so a
            	// missing height appears as "0.0" rather than "N/A".
            	mAllBabyGrowth = mAllBabyGrowth + "\n\t" + babyName + " " +  getString( R.string.height ) + df.format( height ) + cm_inch_string_1 + ", " 
            								 +  weightValueFirst + weightUnitFirst + " " + weightValueSecond + weightUnitSecond + "," + headSizeValue + headSizeUnit + " ," + days + " " + note + "," + date;     	
            
            }
            // Kilogram and decimal-pound modes use only the first weight pair; the second pair is
            // passed as empty strings so the row shows nothing there.
            if(kg_lb == 0 || kg_lb == 1)
            {
            	// Stays " N/A" with an empty value when the weight is 0, otherwise replaced by the
            	// unit label.
            	weightUnitFirst = " N/A";
            	if (weight == 0)
            	{
                    weightSimple = getString( R.string.weight_simple );
            		weightValueFirst = "";
            	}
            	else
            	{
	            	weightSimple = getString( R.string.weight_simple );
            		weightValueFirst =  " "+ df1.format( weight );
            		weightUnitFirst = kg_lb_string;
            		      
	            }
            	
            	map = addToMap(lifeRecord.getLifeRecordID(),weightValueFirst,weightUnitFirst,"","",
        				heightValue, heightUnit,headSizeValue,headSizeUnit,weightSimple, heightSimple, headSizeSimple,
        				days,note,date);
            	mAllBabyGrowth = mAllBabyGrowth + "\n\t" + babyName + " " +  getString( R.string.height ) + df.format( height ) + cm_inch_string_1 + 
            					 ", " +  getString( R.string.weight ) + ":" + df1.format(weight) + kg_lb_string + " ," + getString( R.string.head ) + df.format(headSize) + cm_inch_string_2 + "," + days  + " " + note + "," + date;
            }           
            // One map per record, in the order DataCenter returned them.
            bindInfoList.add( map );
       	}      	
       	}       
		return bindInfoList;
	}
	
	
	/**
	 * Packs one row into a map under the keys that GrowthRecordsAdapter.getView reads; "id" holds
	 * the record ID, later set as the row view's ID.
	 */
	private Map<String, Object> addToMap( int id, String weightValueFirst, String weightUnitFirst,String weightValueSecond,String weightUnitSecond, String heightValue, 
			String heightUnit, String headSizeValue, String headSizeUnit,String weightSimple, String heightSimple, String headSizeSimple,String days, String note, String date )
	{
		 Map<String, Object> map = new HashMap<String, Object>();
		 map.put( "id", id );
	    map.put( "weightFirst", weightValueFirst );
	    map.put( "weightSecond", weightValueSecond );
	    map.put( "weightUnitFirst", weightUnitFirst );
	    map.put( "weightUnitSecond", weightUnitSecond);
	    map.put( "height", heightValue );
	    map.put( "heightUnit", heightUnit );
	    map.put( "headSize", headSizeValue );
	    map.put( "headSizeUnit", headSizeUnit );    
	    map.put( "weightSimple", weightSimple );
	    map.put( "heightSimple", heightSimple );
	    map.put( "headSizeSimple", headSizeSimple );
	    map.put( "days", days );
	    map.put( "note", note );
	    map.put( "date", date );
		 return map;
	}
	
	/**
	 * Creates a new adapter over the given list for each rebuild and sets it on the ListView; row
	 * contents are filled by the overridden getView, not by SimpleAdapter's from/to binding.
	 */
	private void bindAdapter( List<Map<String, Object>> bindInfoList )
	{
		String[] from = new String[0];
		int[] to = new int[] { R.id.weight_first, R.id.weight_unit_first,R.id.weight_second, R.id.weight_unit_second, R.id.height, R.id.height_unit, R.id.txt_growth_age_info, R.id.txt_growth_note, R.id.txt_growth_birthday_info  };
        mGrowthRecordsAdapter = new GrowthRecordsAdapter(this,bindInfoList, R.layout.baby_growth_list_item , from, to );
        mGrowthListView.setAdapter(  mGrowthRecordsAdapter );
		
	}
	
	
	/**
	 * The footer's first segment is this screen; the other three open BabyGrowUpStatistics with
	 * chart index 0, 1 or 2 and finish this activity, so Back does not return here.
	 */
	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if ( group.getId() == R.id.segment_text )
			{
				if( checkedId == R.id.button_one )
				{
					// Already showing the growth list

				}
				else if( checkedId == R.id.button_two )
				{
					Intent intent = new Intent( BabyGrowth.this, BabyGrowUpStatistics.class );
					intent.putExtra( SHOW_LIFE_RECORD, 0 );
					startActivity( intent );
					finish();
				}
				else if( checkedId == R.id.button_three )
				{
					Intent intent = new Intent( BabyGrowth.this, BabyGrowUpStatistics.class );
					intent.putExtra( SHOW_LIFE_RECORD, 1 );
					startActivity(intent);
					finish();
				}
				else if( checkedId == R.id.button_four )
				{
					Intent intent = new Intent( BabyGrowth.this, BabyGrowUpStatistics.class );
					intent.putExtra( SHOW_LIFE_RECORD, 2 );
					startActivity(intent);
					finish();
				}
			}
			
		}};
	/**
	 * Renders growth rows from the maps built by bindGrowUpToHash, caching each row's text views
	 * in a ViewHolder tag so recycled rows skip repeated findViewById calls.
	 */
	public static class GrowthRecordsAdapter extends SimpleAdapter
	{
		private LayoutInflater mInflater;
		List<Map<String, Object>> mGrowthRecords = new ArrayList<Map<String, Object>>();

		public GrowthRecordsAdapter( Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to )
		{
			super( context, data, resource, from, to );
			mInflater = LayoutInflater.from( context );
			// Keeps the same list object that was handed to SimpleAdapter, so getView reads
			// exactly the rows the adapter counts.
			this.mGrowthRecords = data;
		}

		/**
		 * Inflates a row only when there is no view to recycle, otherwise reuses the cached
		 * holder, then writes every field from the map at this position. Each text is overwritten
		 * on every call, so a recycled view never keeps values from another record.
		 */
		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			ViewHolder holder;

			if( convertView == null )
			{
				convertView = mInflater.inflate( R.layout.baby_growth_list_item, null );
				holder = new ViewHolder();
				holder.mGrowthWeightFirst = (TextView)convertView.findViewById( R.id.weight_first );
				holder.mGrowthWeightSecond = (TextView)convertView.findViewById( R.id.weight_second );
				holder.mGrowthWeightUnitFirst = (TextView)convertView.findViewById( R.id.weight_unit_first );
				holder.mGrowthWeightUnitSecond = (TextView)convertView.findViewById( R.id.weight_unit_second );
				holder.mGrowthHeight = (TextView)convertView.findViewById( R.id.height );
				holder.mGrowthHeightUnit = (TextView)convertView.findViewById( R.id.height_unit );		
				holder.mGrowthHeadSize = (TextView)convertView.findViewById( R.id.headsize );	
				holder.mGrowthHeadSizeUnit =(TextView)convertView.findViewById( R.id.headsize_unit );	
				holder.historyDays =(TextView)convertView.findViewById( R.id.txt_growth_age_info );
				holder.historyNote = (TextView)convertView.findViewById( R.id.txt_growth_note );
				holder.historyDate =(TextView)convertView.findViewById( R.id.txt_growth_birthday_info );
				holder.headSizeSimple = (TextView)convertView.findViewById( R.id.headSizeSimple );
				holder.weightSimple = (TextView)convertView.findViewById( R.id.weightSimple );
				holder.heightSimple = (TextView)convertView.findViewById( R.id.heightSimple );
				convertView.setTag( holder );			
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			// Skin 3 keeps the layout's own date colour; any other skin sets it to black.
			if (mBabySkin==3)
			{
				
			}
			else
			{
				holder.historyDate.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.black));
			}
			holder.headSizeSimple.setText( mGrowthRecords.get( position ).get( "headSizeSimple" ).toString() );
			holder.weightSimple.setText( mGrowthRecords.get( position ).get( "weightSimple" ).toString() );
			holder.heightSimple.setText( mGrowthRecords.get( position ).get( "heightSimple" ).toString() );
			holder.mGrowthHeight.setText( mGrowthRecords.get( position ).get( "height" ).toString() );
			holder.mGrowthHeightUnit.setText( mGrowthRecords.get( position ).get( "heightUnit" ).toString() );
			holder.mGrowthWeightFirst.setText( mGrowthRecords.get( position ).get( "weightFirst" ).toString() );
			holder.mGrowthWeightSecond.setText( mGrowthRecords.get( position ).get( "weightSecond" ).toString() );
			holder.mGrowthWeightUnitFirst.setText( mGrowthRecords.get( position ).get( "weightUnitFirst" ).toString() );
			holder.mGrowthWeightUnitSecond.setText( mGrowthRecords.get( position ).get( "weightUnitSecond" ).toString() );
			holder.mGrowthHeadSize.setText( mGrowthRecords.get( position ).get( "headSize" ).toString() );
			holder.mGrowthHeadSizeUnit.setText( mGrowthRecords.get( position ).get( "headSizeUnit" ).toString() );
			holder.historyDays.setText(Html.fromHtml( mGrowthRecords.get( position ).get( "days" ).toString() ));
			// Rows without a note hide the note view; the visibility is set both ways because
			// recycled views may come from rows with or without notes.
			if ( PublicFunction.isStringNullorEmpty( (String) mGrowthRecords.get( position ).get( "note" ) ) )
			{
				holder.historyNote.setVisibility( View.GONE );
			}
			else
			{
				holder.historyNote.setVisibility( View.VISIBLE );
    			holder.historyNote.setText( mGrowthRecords.get( position ).get( "note" ).toString() );
			}			
			holder.historyDate.setText( mGrowthRecords.get( position ).get( "date" ).toString() );
			// The record id is stored as the view id for the click handlers
			convertView.setId( Integer.parseInt( mGrowthRecords.get( position ).get( "id" ).toString() ) );
			return convertView;
		}

		private static class ViewHolder
		{
			TextView historyDays;
			TextView mGrowthWeightFirst;
			TextView mGrowthWeightSecond;
			TextView mGrowthWeightUnitFirst;
			TextView mGrowthWeightUnitSecond;
			TextView mGrowthHeight;
			TextView mGrowthHeightUnit;
			TextView mGrowthHeadSize;
			TextView mGrowthHeadSizeUnit;
			TextView weightSimple;
			TextView heightSimple;
			TextView headSizeSimple;
			TextView historyNote;
			TextView historyDate;
		}
	}
	
	/**
	 * Opens the record dialog for the tapped row, reading the record ID from the view ID set in
	 * getView; does nothing while mIsMoveTouch is true.
	 */
	public AdapterView.OnItemClickListener listClick = new AdapterView.OnItemClickListener()
	{	
		@Override
		public void onItemClick( AdapterView<?> parent, View convertView, int position, long id )
		{
			if( mIsMoveTouch )
			{
				return;
			}
			growUpClick( convertView.getId() );
		}
	};

	/**
	 * A long press opens the same dialog and returns true to consume the event.
	 */
	private AdapterView.OnItemLongClickListener listLongClick = new AdapterView.OnItemLongClickListener()
	{
		public boolean onItemLongClick( AdapterView<?> parent, View convertView, int position, long id )
		{
			growUpClick( convertView.getId() );
			return true;
		}
	};
	
	/**
	 * Shows edit, share and delete actions for one life record; id is the record ID taken from the
	 * row view.
	 */
	private void growUpClick( final int id )
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder( this );
		dialog.setTitle( R.string.grow_up_history );
		dialog.setIcon( R.drawable.ic_growup_bullet );
		dialog.setPositiveButton( R.string.edit, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				// Opens the editor in update mode for this record with the baby spinner hidden, so
				// the record cannot be moved to another baby there.
				Intent intent = new Intent( BabyGrowth.this, BabyGrowUpEdit.class );				
				intent.putExtra( BabyCarePlus.IS_UPDATE, true );
				intent.putExtra( BabyCarePlus.IS_HIDE_CHANGE_BABY_SPINNER, true );
				intent.putExtra( "lifeRecordId", id );
				BabyGrowth.this.startActivity( intent );
			}
		} );
		dialog.setNeutralButton( R.string.share, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{		
				// Share text is the record summary from PublicFunction.getGrowthInfo for the
				// current baby, followed by today's date on an indented line; the subject also
				// carries today's date.
				Format format = TimeFormatter.getSystemDateFormat( BabyGrowth.this );
				String datetime = "\n\t\t\t\t\t\t"+ format.format( new Date(System.currentTimeMillis() ) );		
				String growthString = PublicFunction.getGrowthInfo( id, BabyGrowth.this, mBabyID );
				String valueText = growthString + datetime;
				Date date = new Date();
				DateFormat formatter7 = TimeFormatter.getSystemDateFormat( BabyGrowth.this );
				String subject = BabyGrowth.this.getString(R.string.share_grow_up_info);  
				Intent intent = null;
				intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, subject+" "+formatter7.format(date));
				intent.putExtra(Intent.EXTRA_TEXT, valueText);                
				startActivity(Intent.createChooser(intent,
						BabyGrowth.this.getString(R.string.share_grow_up_info)));		
			}
		} );
		
		dialog.setNegativeButton( R.string.delete, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				// Deletion needs a second confirmation; Cancel just closes that dialog.
				AlertDialog.Builder dialog2 = new AlertDialog.Builder( BabyGrowth.this );
				dialog2.setTitle( R.string.delete );
				dialog2.setMessage( R.string.record_delete );

				dialog2.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						com.telmelio.util.Log.e( "ID", "id: " + id + " " );
						// After deleting, the list and share text are rebuilt from the database so
						// the removed record disappears at once.
						mDataCenter.deletedEvent( id );
						setContentText();
						mGrowthRecordsAdapter.notifyDataSetChanged();
					}

				} );
				dialog2.setNegativeButton( R.string.cancel, null );
				dialog2.create().show();
			}
		} );
		
		dialog.create().show();	
	}
}
