/*
 * Lets the user pick a baby and four shortcut slots for a small home-screen widget, then saves
 * them in shared preferences keyed by widget id, redraws that widget and asks a refresh service to
 * run once. onCreate chooses between create mode and update mode from the "type" extra: create
 * mode starts from a default shortcut order, while update mode reloads the stored baby id and
 * shortcut order. initialization looks up the views, fills both adapters and attaches listeners
 * that write each selection into mShortcuts and the static mTheSelectBabyID, which the save click
 * then reads. The database is opened in onCreate, closed once the baby list has been read, and
 * closed again in onDestroy.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.babycareplus.widget.BabyWidgetRefreshService;
import com.telmelio.babycareplus.widget.WidgetServiceStarter;

import java.util.List;

public class BabyLittleWidgetConfig extends Activity {
	
	/**
	 * Shortcut choice per slot: entry i holds the spinner position chosen for slot i, which is an
	 * index into BabyWidgetData.SHORTCUTS_STRINGS.
	 */
	private int[] mShortcuts;
	private List<BabyInfo> mAllBabys;
	private SharedPreferences mSaveData;
	private Spinner mSelectBabySpinner, mShortcut1Spinner, mShortcut2Spinner, mShortcut3Spinner,
					mShortcut4Spinner, mShortcut5Spinner, mShortcut6Spinner, mShortcut7Spinner, mShortcut8Spinner;
	private String[] mBabyNamesStrings, mShortcutsStrings;
	private int[] mShortcutsImages;
	/**
	 * Label ids for eight shortcut rows; initialization hides rows 5 to 8, so only the first four
	 * are shown.
	 */
	private final int[] mShortcutsTextIds= {R.id.shortcutText1, R.id.shortcutText2, R.id.shortcutText3, R.id.shortcutText4,
						R.id.shortcutText5, R.id.shortcutText6, R.id.shortcutText7, R.id.shortcutText8};
	private Bitmap[] mBabyPhotosBitmaps;
	private BaseAdapter  mBabyListAdapter, mShortcutsAdapter; 
	private Button mSaveButton;
	private int mAppWidgetId;
	private Bundle mExtras;
	/**
	 * Static, so it is shared by every instance; it is set by the baby spinner listener or loaded
	 * from preferences in update mode.
	 */
	public static int mTheSelectBabyID;
	private DataCenter mDataCenter;
	
	View.OnClickListener btnSaveClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Saving needs at least one baby; with none, a toast is shown and the activity stays
			// open.
			if(mAllBabys.size()>0){
				SharedPreferences.Editor editor = mSaveData.edit();
				// Keys carry the widget id as a suffix so that each widget keeps its own settings,
				// e.g. widget 12 uses "TheSelectedBabyIDToWidget12" and "ShortcutsSort12".
				editor.putInt("TheSelectedBabyIDToWidget"
						+mAppWidgetId, mTheSelectBabyID);
				// This key has no suffix, so it only holds the id of the most recently saved
				// widget.
				editor.putInt("AppWidgetID", mAppWidgetId);
				editor.putString("ShortcutsSort"
						+mAppWidgetId, BabyWidgetData.getStringByIntArray(mShortcuts));
				editor.putInt("WidgetType" + mAppWidgetId, 1);
				// commit writes synchronously, so the values are stored before the widget is
				// redrawn below.
				editor.commit();
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BabyLittleWidgetConfig.this);
				BabyWidgetData.updateLittleWidget(mTheSelectBabyID, getBaseContext(), appWidgetManager, mAppWidgetId);
			
				// A failure to start the refresh service is only logged, so the save still
				// completes and the activity still closes.
				try{
					WidgetServiceStarter.startOnce(BabyLittleWidgetConfig.this, 
							new Intent(BabyLittleWidgetConfig.this, BabyWidgetRefreshService.class).putExtra("one_shot", true));
				}catch(Exception e){
					Log.w("BabyLittleWidgetConfig", "Failed to start widget refresh service: "+e.getMessage());
				}

				// RESULT_OK with the widget id is returned only in create mode; in update mode the
				// RESULT_CANCELED set in onCreate stays in place.
				if(judgeUpdateOrCreateWidget(mExtras)){
					Intent intent = new Intent();
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
					setResult(RESULT_OK, intent);
				}
				
				finish();
		
			}
			else{
				Toast.makeText(BabyLittleWidgetConfig.this, getString(R.string.no_baby_prompt_of_widget), Toast.LENGTH_LONG).show();
			}
		}
	};


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it covers the views inflated from the
		// layout.
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);

		mDataCenter=new DataCenter(this);
		mDataCenter.openDataBase();

		setContentView(R.layout.select_baby_to_widget);

		// On API 35 and above the window is drawn edge to edge, so the root view is padded by the
		// system bar insets to keep the form clear of the status and navigation bars.
		if (Build.VERSION.SDK_INT >= 35) {
			View rootView = findViewById(android.R.id.content);
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}

		// Set early so that leaving before a save reports a cancel, which tells the widget host
		// that configuration did not finish.
		setResult(RESULT_CANCELED);
		
		mExtras = getIntent().getExtras();
		mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);	
		if(judgeUpdateOrCreateWidget(mExtras)){
			if (mExtras != null) {
				mAppWidgetId = mExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
						AppWidgetManager.INVALID_APPWIDGET_ID);
            }

			if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				finish();
			}
			
			initialization();

			// Default shortcut order for a newly created widget
			mShortcuts = new int[]{0, 1, 2, 3, 4, 5, 6, 7}; 
		}
		else{
			initialization();
			// In this branch mExtras cannot be null, because judgeUpdateOrCreateWidget returns
			// false only for a non-null bundle whose type is "UPDATE".
			mAppWidgetId = mExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			mTheSelectBabyID = mSaveData.getInt("TheSelectedBabyIDToWidget"+mAppWidgetId, -1);
			mSelectBabySpinner.setSelection(getPositionByBabyID(mTheSelectBabyID));
			

			// The order is stored as a string and parsed back into an int array; "0,1,2,3" is used
			// when this widget has no saved order.
			mShortcuts = BabyWidgetData.getIntArrayByString(
					mSaveData.getString("ShortcutsSort"+mAppWidgetId, "0,1,2,3"));
		}
		
		// Only the four visible spinners are set; each selection is the stored position for that
		// slot.
		mShortcut1Spinner.setSelection(mShortcuts[0]);
		mShortcut2Spinner.setSelection(mShortcuts[1]);
		mShortcut3Spinner.setSelection(mShortcuts[2]);
		mShortcut4Spinner.setSelection(mShortcuts[3]);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Returns false (update) only when extras exist and their "type" string is exactly "UPDATE".
	 * Null extras, any other value, and a missing type (whose null string throws inside the try)
	 * all return true (create), e.g. type "NEW" gives true.
	 */
	protected Boolean judgeUpdateOrCreateWidget(Bundle extras){
		try{
			if(extras!=null){
				if(extras.getString("type").contentEquals("UPDATE"))return false;
				else return true;
			}
		}catch(Exception e){
			return true;
		}
		return true;
	}
	
	protected void initialization(){
		
		// Builds labels such as "Shortcut 1:" from index+1 and hides labels 5 to 8.
		for(int index=0;index<mShortcutsTextIds.length;index++){
			TextView text=(TextView) findViewById(mShortcutsTextIds[index]);
			text.setText(getResources().getString(R.string.short_cut) + " " + (index+1) + ":");
			if(index>3){
				text.setVisibility(View.GONE);
			}
		}
		
		mShortcut1Spinner=(Spinner) findViewById(R.id.shortcutSpinner1);
		mShortcut2Spinner=(Spinner) findViewById(R.id.shortcutSpinner2);
		mShortcut3Spinner=(Spinner) findViewById(R.id.shortcutSpinner3);
		mShortcut4Spinner=(Spinner) findViewById(R.id.shortcutSpinner4);
		
		mShortcut5Spinner=(Spinner) findViewById(R.id.shortcutSpinner5);
		mShortcut6Spinner=(Spinner) findViewById(R.id.shortcutSpinner6);
		mShortcut7Spinner=(Spinner) findViewById(R.id.shortcutSpinner7);
		mShortcut8Spinner=(Spinner) findViewById(R.id.shortcutSpinner8);

		// Spinners 5 to 8 are looked up but hidden and never given an adapter.
		mShortcut5Spinner.setVisibility(View.GONE);
		mShortcut6Spinner.setVisibility(View.GONE);
		mShortcut7Spinner.setVisibility(View.GONE);
		mShortcut8Spinner.setVisibility(View.GONE);

		mSelectBabySpinner=(Spinner) findViewById(R.id.spinnerSelectBaby);
		mSaveButton=(Button) findViewById(R.id.buttonWidgetSave);
		
		mSaveButton.setOnClickListener(btnSaveClick);
		
		// Adapters are filled before the listeners are attached.
		fillBabyNameToSpinner();
		fillShortcutsToSpinner();
		
		
		mSelectBabySpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			
			@Override
			public void onItemSelected(AdapterView<?> spinner, View selectedView, int position, long id) {
				// The position maps straight into mAllBabys because the adapter lists the babies
				// in that same order.
				mTheSelectBabyID=mAllBabys.get(position).getBabyID(); 
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> spinner) {
				
			}	
		});
		
		mShortcut1Spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
		
			@Override
			public void onItemSelected(AdapterView<?> spinner, View selectedView, int position, long id) {
				mShortcuts[0] = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> spinner) {
				
			}
			
		});
		
		mShortcut2Spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
		
			@Override
			public void onItemSelected(AdapterView<?> spinner, View selectedView, int position, long id) {
				mShortcuts[1] = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> spinner) {
				
			}
			
		});
		
		mShortcut3Spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
		
			@Override
			public void onItemSelected(AdapterView<?> spinner, View selectedView, int position, long id) {
				mShortcuts[2] = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> spinner) {
				
			}
			
		});
		
		mShortcut4Spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
		
			@Override
			public void onItemSelected(AdapterView<?> spinner, View selectedView, int position, long id) {
				mShortcuts[3] = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> spinner) {
				
			}
			
		});

	}

	/**
	 * Linear search by baby id; an id that is not found, such as the -1 default, falls back to
	 * position 0.
	 */
	protected int getPositionByBabyID(int babyID){
		for(int index=0;index<mAllBabys.size();index++){
			if(babyID==mAllBabys.get(index).getBabyID()){
				return index;
			}
		}
		return 0;
	}
	
	@Override
	protected void onDestroy() {
		// Closes the DataCenter opened in onCreate.
		mDataCenter.closeDataBase();
		super.onDestroy();
	}
	
	/**
	 * Resolves each string resource id into text once, then builds a single adapter that all four
	 * shortcut spinners share.
	 */
	private void fillShortcutsToSpinner(){
		
		mShortcutsStrings = new String[BabyWidgetData.SHORTCUTS_STRINGS.length];
		for(int index=0;index<mShortcutsStrings.length;index++) {
			mShortcutsStrings[index] = getBaseContext().getString(BabyWidgetData.SHORTCUTS_STRINGS[index]);
		}
		
		mShortcutsImages = BabyWidgetData.SHORTCUTS_IMAGES;	
		
		// getItem and getItemId are not used to read selections; the listeners work from the
		// position alone.
		mShortcutsAdapter  = new BaseAdapter(){

			@Override
			public int getCount() {
				return mShortcutsStrings.length;
			}

			@Override
			public Object getItem(int location) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is built on each call and convertView is ignored.
				LinearLayout layout=new LinearLayout(BabyLittleWidgetConfig.this);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setPadding(2, 2, 2, 2);
				
				ImageView image=new ImageView(BabyLittleWidgetConfig.this);	
				// If the image array has no entry at this position, or the resource cannot be set,
				// a bullet drawable is shown in its place.
				try{
					image.setImageResource(mShortcutsImages[position]);
				}catch(Exception e){
					image.setImageResource(R.drawable.ic_growth_bullet);
				}
				layout.addView(image);
				
				TextView textview=new TextView(BabyLittleWidgetConfig.this);
				textview.setText(mShortcutsStrings[position]);
				textview.setTextSize(19);
				textview.setTextColor(Color.BLACK);
				layout.addView(textview);
				
				return layout;
			}		
		};
		

		mShortcut1Spinner.setAdapter(mShortcutsAdapter);
		mShortcut2Spinner.setAdapter(mShortcutsAdapter);
		mShortcut3Spinner.setAdapter(mShortcutsAdapter);
		mShortcut4Spinner.setAdapter(mShortcutsAdapter);
	}
	
	/**
	 * Loads every baby, then fills the name and photo arrays in list order so that adapter
	 * position, name, photo and mAllBabys all share the same index.
	 */
	private void fillBabyNameToSpinner(){
		mAllBabys = mDataCenter.getAllBabyInfo();
		
		// With a null or empty list no adapter is attached, and the save click later shows the
		// no-baby prompt.
		if(mAllBabys != null && mAllBabys.size()>0){
			mBabyNamesStrings = new String[mAllBabys.size()];
			mBabyPhotosBitmaps = new Bitmap[mAllBabys.size()];
			for(int index=0;index<mAllBabys.size();index++) {
				BabyInfo theBaby = mAllBabys.get(index);
				mBabyNamesStrings[index] = theBaby.getBabyName();
				// Photos are produced once here, so getView only reads the array and does not
				// reload them each time a row is drawn.
				mBabyPhotosBitmaps[index] = BabyWidgetData.getBabyPhoto(theBaby, this);
			}
			mBabyListAdapter  = new BaseAdapter(){

				@Override
				public int getCount() {
					return mAllBabys.size();
				}

				@Override
				public Object getItem(int location) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					LinearLayout layout=new LinearLayout(BabyLittleWidgetConfig.this);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setGravity(Gravity.CENTER_VERTICAL);
					layout.setPadding(5, 5, 5, 5);
					
					ImageView image=new ImageView(BabyLittleWidgetConfig.this);	
					try{
						// If setting the photo throws, a divider drawable is shown instead.
						image.setImageBitmap(mBabyPhotosBitmaps[position]);						
					}catch(Exception e){
						image.setImageResource(R.drawable.action_bar_divider);
					}
					layout.addView(image);
					
					TextView textview=new TextView(BabyLittleWidgetConfig.this);
					textview.setText("   "+mBabyNamesStrings[position]);
					textview.setTextSize(20);
					textview.setTextColor(Color.BLACK);
					layout.addView(textview);
					
					return layout;
				}		
			};
			
			mSelectBabySpinner.setAdapter(mBabyListAdapter);
		}
		// The database is closed as soon as the baby list has been read, since the list is the
		// only data this screen takes from it.
		mDataCenter.closeDataBase();
	}
}
