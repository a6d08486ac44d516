/*
 * Builds the configuration screen for a home-screen widget: the user picks one baby and assigns
 * one of the shortcut options to each of eight slots, and on save the choices are stored in shared
 * preferences under keys suffixed with the widget id. onCreate reads the intent extras to decide
 * whether a new widget is being created or an existing one edited, calls initialization to fill
 * and wire the spinners, then restores or defaults the selections. The spinner listeners write
 * into mTheSelectBabyID and mShortcuts. The save listener reads both, commits them, redraws the
 * widget, starts the refresh service and finishes.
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

/**
 * @讓使用者選擇Widget的baby
 * @描述
 * 先讓使用者選擇所要Widget的baby/baby圖像，再選擇各個快捷功能
 * 按下儲存才成功被建Widget成功
 */
public class BabyWidgetConfig extends Activity {	
	
	/**
	 * Opened in onCreate; fillBabyNameToSpinner closes it again once the babies are read, and
	 * onDestroy closes it once more.
	 */
	private DataCenter mDataCenter;
	/**
	 * Loaded once; its order is the baby spinner's order, so a spinner position indexes this list
	 * directly.
	 */
	private List<BabyInfo> mAllBabys;	
	private String mBabyNamesStrings[]; //所有寶寶名字
	private Spinner mShortcut1Spinner,mShortcut2Spinner,mShortcut3Spinner,mShortcut4Spinner;
	private Spinner mShortcut5Spinner,mShortcut6Spinner,mShortcut7Spinner,mShortcut8Spinner;
	private Spinner mSelectBabySpinner;
	private Button mSaveButton;
	private BaseAdapter mBabyListAdapter; //印出寶寶名字
	private Bitmap mBabyPhotosBitmaps[]; //所有寶寶圖像
	private BaseAdapter mShortcutsAdapter; //印出快捷選項
	/**
	 * Static, so the value is shared by every instance of this screen; set by the baby spinner
	 * listener or restored from preferences, then read by the save listener.
	 */
	public static int mTheSelectBabyID;
	private String[] mShortcutsStrings;
	private int[] mShortcutsImages;
	/**
	 * Eight entries, one per slot, each holding a position in the shortcut adapter; for example
	 * {2,0,...} means slot 1 shows option 2. It must be assigned before the spinner listeners
	 * write into it; both onCreate branches assign it.
	 */
	private int[] mShortcuts;
	private SharedPreferences mSaveData;
	private int mAppWidgetId;
	private Bundle mExtras;
	/**
	 * Label views in slot order; initialization labels them with the short_cut string followed by
	 * 1 to 8 and a colon.
	 */
	private int[] mShortcutsTextIds = {R.id.shortcutText1,R.id.shortcutText2,R.id.shortcutText3,R.id.shortcutText4,
									   R.id.shortcutText5,R.id.shortcutText6,R.id.shortcutText7,R.id.shortcutText8};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout inflates
		// with it.
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		mDataCenter = new DataCenter(this);		
		mDataCenter.openDataBase();
		setContentView(R.layout.select_baby_to_widget);

		//edge-to-edge: 以系統列的 insets 作為內容的 padding
		if (Build.VERSION.SDK_INT >= 35) {
			// From API 35 the window draws behind the system bars, so the content root is padded
			// by the bar insets to keep the controls visible; the insets are returned unconsumed.
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (view, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});
		}

		// The result defaults to cancelled, so leaving without saving tells the widget host the
		// configuration did not complete.
		setResult(RESULT_CANCELED);
		
		mExtras = getIntent().getExtras();		
		mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		
		// Create path: the widget id must come from the extras; if it is missing, finish is
		// requested and the cancelled result stands.
		if(judgeUpdateOrCreateWidget(mExtras)){
			//先判斷是建立Widget but bundle 卻沒有傳值過來
			if(mExtras != null) mAppWidgetId = mExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) finish();

			initialization();	
			// Default order maps slot i to option i.
			mShortcuts = new int[]{0,1,2,3,4,5,6,7};//default值
		}
		else{//更新
			// Update path: the baby id saved under this widget id is restored, -1 when absent, and
			// mapped to a spinner position; for saved id 7 with babies [3,7] the position is 1.
			initialization();	
			//從這個Widget id取出儲存的 寶寶id,shortcuts
			mAppWidgetId = mExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			mTheSelectBabyID = mSaveData.getInt("TheSelectedBabyIDToWidget"+mAppWidgetId, -1);
			mSelectBabySpinner.setSelection(getPositionByBabyID(mTheSelectBabyID));	
			// The stored comma-separated order is parsed back into eight positions; with nothing
			// stored the default order 0 to 7 is used.
			mShortcuts = BabyWidgetData.getIntArrayByString(mSaveData.getString("ShortcutsSort"+mAppWidgetId,"0,1,2,3,4,5,6,7"));
		}

		// Each spinner shows its slot's stored option; the listener then writes the same value
		// back into mShortcuts.
		mShortcut1Spinner.setSelection(mShortcuts[0]);
		mShortcut2Spinner.setSelection(mShortcuts[1]);
		mShortcut3Spinner.setSelection(mShortcuts[2]);
		mShortcut4Spinner.setSelection(mShortcuts[3]);
		mShortcut5Spinner.setSelection(mShortcuts[4]);
		mShortcut6Spinner.setSelection(mShortcuts[5]);
		mShortcut7Spinner.setSelection(mShortcuts[6]);
		mShortcut8Spinner.setSelection(mShortcuts[7]);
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
	 * <li>{@link #judgeUpdateOrCreateWidget(Bundle)}
	 * @create:判斷這次是建立或更新Widget
	 * @param data:intent的Extras
	 * @return true為建立,false更新
	 */
	protected Boolean judgeUpdateOrCreateWidget(Bundle data){
		// Returns false only when the extras hold a "type" string equal to "UPDATE"; a null bundle
		// or missing type throws, the exception is swallowed, and true (create) is returned.
		// Extras carrying only EXTRA_APPWIDGET_ID therefore mean create.
		try {
			String type = data.getString("type");
			if(type.contentEquals("UPDATE")) return false;				
		} catch (Exception ignored) {
	      
		}
		return true;
	}
	
	/**
	 * <li>{@link #initialization()}
	 * @描述:初始化與code's design
	 */
	@SuppressWarnings("cast")
	protected void initialization(){
		//初始化快捷按鈕文字		
		for (int i = 0; i < mShortcutsTextIds.length; i++) {
			((TextView) findViewById(mShortcutsTextIds[i])).setText(getResources().getString(R.string.short_cut)+" "+(i+1)+":");
		}
		
		// Views are looked up here, so this must run after setContentView and before any spinner
		// selection is set.
		mShortcut1Spinner = (Spinner)findViewById(R.id.shortcutSpinner1);
		mShortcut2Spinner = (Spinner)findViewById(R.id.shortcutSpinner2);
		mShortcut3Spinner = (Spinner)findViewById(R.id.shortcutSpinner3);
		mShortcut4Spinner = (Spinner)findViewById(R.id.shortcutSpinner4);
		mShortcut5Spinner = (Spinner)findViewById(R.id.shortcutSpinner5);
		mShortcut6Spinner = (Spinner)findViewById(R.id.shortcutSpinner6);
		mShortcut7Spinner = (Spinner)findViewById(R.id.shortcutSpinner7);
		mShortcut8Spinner = (Spinner)findViewById(R.id.shortcutSpinner8);
		mSelectBabySpinner = (Spinner)findViewById(R.id.spinnerSelectBaby);
		mSaveButton = (Button)findViewById(R.id.buttonWidgetSave);
		
		mSaveButton.setOnClickListener(btnSaveClick);		
		
		// The baby spinner is filled first; all eight shortcut spinners then share a single
		// adapter.
		fillBabyNameToSpinner();
		fillShortcutsToSpinner();
		
		//選擇baby事件
		mSelectBabySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mAllBabys because the adapter was built from that same
				// list.
				mTheSelectBabyID = mAllBabys.get(position).getBabyID();				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//選擇快捷1事件
		mShortcut1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each shortcut listener stores its spinner's position into its own slot; slot 1
				// is index 0.
				mShortcuts[0] = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//選擇快捷2事件
		mShortcut2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mShortcuts[1] = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//選擇快捷3事件
		mShortcut3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mShortcuts[2] = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//選擇快捷4事件
		mShortcut4Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mShortcuts[3] = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//選擇快捷5事件
		mShortcut5Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mShortcuts[4] = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//選擇快捷6事件
		mShortcut6Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mShortcuts[5] = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//選擇快捷7事件
		mShortcut7Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mShortcuts[6] = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//選擇快捷8事件
		mShortcut8Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mShortcuts[7] = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	/**
	 * <li>{@link #getPositionByBabyID(int)}
	 * @描述:取得寶寶在第幾個位置之id,用來還原上次的點選之用
	 * @param inputBabyID:用這個id去找寶寶的位置
	 * @return 回傳寶寶的位置,找不到則回傳0
	 */
	protected int getPositionByBabyID(int inputBabyID){
		// Linear scan by baby id; a missing id, such as a baby deleted since the widget was saved,
		// falls back to position 0, the first baby.
		for(int i = 0 ; i < mAllBabys.size() ; i++){
			if(inputBabyID == mAllBabys.get(i).getBabyID())
				return i;
		}
		return 0;
	}
	
	@Override
	protected void onDestroy() {
		// Called even though fillBabyNameToSpinner already closed the database after loading.
		mDataCenter.closeDataBase();
		super.onDestroy();
	}
	
	/**
	 * <li>{@link #btnSaveClick}
	 * @描述:儲存Widget設定並更新Widget
	 */
	View.OnClickListener btnSaveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saving needs at least one baby; otherwise a toast is shown and the screen stays
			// open.
			if(mAllBabys != null && mAllBabys.size() > 0){
				SharedPreferences.Editor editor = mSaveData.edit();
				// Suffixing each key with the widget id keeps several widgets' settings apart;
				// "AppWidgetID" holds only the most recently saved id.
				editor.putInt("TheSelectedBabyIDToWidget"+mAppWidgetId, BabyWidgetConfig.mTheSelectBabyID); //存id
				editor.putInt("AppWidgetID", mAppWidgetId);
				// The eight positions are stored as one string, in the form the update path parses
				// in onCreate.
				editor.putString("ShortcutsSort"+mAppWidgetId, BabyWidgetData.getStringByIntArray(mShortcuts)); //儲存快捷排列成字串
				editor.putInt("WidgetType"+mAppWidgetId, 0);
				// commit writes synchronously, so the values are stored before the widget is
				// redrawn below.
				editor.commit();	
				
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BabyWidgetConfig.this);	
				// Redraws this widget at once with the chosen baby rather than waiting for the
				// next refresh.
				BabyWidgetData.updateAppWidget(mTheSelectBabyID, getBaseContext(), appWidgetManager, mAppWidgetId);
				
				// A failure to start the refresh service is only logged; the settings stay saved
				// and the screen still finishes.
				try{
					Intent intent = new Intent(BabyWidgetConfig.this, BabyWidgetRefreshService.class);
					intent.putExtra("one_shot", true);
					WidgetServiceStarter.startOnce(BabyWidgetConfig.this, intent);
				}
				catch(Exception e){
					Log.w("BabyWidgetConfig", "Failed to start widget refresh service: " + e.getMessage());
				}
				
				// Only the create path returns RESULT_OK with the widget id; on the update path
				// the cancelled result from onCreate is kept.
				if(judgeUpdateOrCreateWidget(mExtras)){				
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
					setResult(RESULT_OK, resultValue);	
				}		
				finish();
			}
			else
				Toast.makeText(BabyWidgetConfig.this, getString(R.string.no_baby_prompt_of_widget), Toast.LENGTH_LONG).show();
			
		}
	};
	
	/**
	 * <li>{@link #fillShortcutsToSpinner()}
	 * @描述:把快捷的資料填滿到spinner裡面
	 */
	private void fillShortcutsToSpinner(){
		// Shortcut labels are resource ids, resolved to text once here; the array length sets the
		// number of options.
		mShortcutsStrings = new String[BabyWidgetData.SHORTCUTS_STRINGS.length];
		for (int i = 0; i < mShortcutsStrings.length; i++) {
			mShortcutsStrings[i] = getBaseContext().getString(BabyWidgetData.SHORTCUTS_STRINGS[i]);
		}
		
		// Image i belongs to label i; the array is used by reference.
		mShortcutsImages = BabyWidgetData.SHORTCUTS_IMAGES;
		
		mShortcutsAdapter = new BaseAdapter() {
			@Override
		    public int getCount() { return mShortcutsStrings.length; }
		    @Override
		    public Object getItem(int position) { return null; }
		    @Override
		    public long getItemId(int position) { return 0; }
		    
		    // A new row is built on every call and the recycled view is ignored; each row shows
		    // the option's icon and its label.
		    @Override public View getView(final int position, View view, ViewGroup parent) {
		    	LinearLayout mLayout = new LinearLayout(BabyWidgetConfig.this);
		        mLayout.setOrientation(LinearLayout.HORIZONTAL);
		        mLayout.setGravity(Gravity.CENTER_VERTICAL);
		        mLayout.setPadding(2, 2, 2, 2);	        
		        
		        ImageView imageBabyPhoto = new ImageView(BabyWidgetConfig.this);
		        try
		        {
		        	// If the image array is shorter than the label array, the index error is
		        	// caught and a bullet icon is shown instead.
		        	imageBabyPhoto.setImageResource(mShortcutsImages[position]);
		        }
		        catch (Exception e)
		        {
		        	imageBabyPhoto.setImageResource(R.drawable.ic_growth_bullet);
		        }		        
		        mLayout.addView(imageBabyPhoto);		  		        
		        
		        TextView mTextView = new TextView(BabyWidgetConfig.this);
		        mTextView.setText(mShortcutsStrings[position]);
		        mTextView.setTextSize(19);
		        mTextView.setTextColor(Color.BLACK);
		        mLayout.addView(mTextView);   	
		        
		        return mLayout;
		    }
		};
		
		mShortcut1Spinner.setAdapter(mShortcutsAdapter);
		mShortcut2Spinner.setAdapter(mShortcutsAdapter);
		mShortcut3Spinner.setAdapter(mShortcutsAdapter);
		mShortcut4Spinner.setAdapter(mShortcutsAdapter);
		mShortcut5Spinner.setAdapter(mShortcutsAdapter);
		mShortcut6Spinner.setAdapter(mShortcutsAdapter);
		mShortcut7Spinner.setAdapter(mShortcutsAdapter);
		mShortcut8Spinner.setAdapter(mShortcutsAdapter);
	}
	
	/**
	 * <li>{@link #fillBabyNameToSpinner()}
	 * @描述:把寶寶名稱填滿到spinner裡面
	 */
	private void fillBabyNameToSpinner(){
		//get all baby and change to array
		mAllBabys = mDataCenter.getAllBabyInfo();
		// With no babies the spinner gets no adapter, and the save button later shows the no-baby
		// prompt.
		if(mAllBabys != null && mAllBabys.size() > 0)
		{
			BabyInfo babyInfo;
			mBabyNamesStrings = new String[ mAllBabys.size()];
			mBabyPhotosBitmaps = new Bitmap[mAllBabys.size()];
			for (int i = 0; i < mAllBabys.size(); i++) {
				babyInfo = mAllBabys.get(i);
				mBabyNamesStrings[i] = babyInfo.getBabyName();
				// Every photo is loaded here, up front, so getView only indexes the array.
				mBabyPhotosBitmaps[i] = BabyWidgetData.getBabyPhoto(babyInfo, this);
			}
			
			mBabyListAdapter = new BaseAdapter() {
			    @Override
			    public int getCount() { return mAllBabys.size(); }
			    @Override
			    public Object getItem(int position) { return null; }
			    @Override
			    public long getItemId(int position) { return 0; }

			    @Override public View getView(final int position, View view, ViewGroup parent) {
			        LinearLayout mLayout = new LinearLayout(BabyWidgetConfig.this);
			        mLayout.setOrientation(LinearLayout.HORIZONTAL);
			        mLayout.setGravity(Gravity.CENTER_VERTICAL);
			        mLayout.setPadding(5, 5, 5, 5);	    
			        
			        ImageView imageBabyPhoto = new ImageView(BabyWidgetConfig.this);
			        try
			        {
			        	// Any failure setting the photo is caught and a divider drawable is shown
			        	// in its place.
			        	imageBabyPhoto.setImageBitmap(mBabyPhotosBitmaps[position]);
			        }
			        catch (Exception e)
			        {
			        	imageBabyPhoto.setImageResource(R.drawable.action_bar_divider);
			        }		        
			        mLayout.addView(imageBabyPhoto);
			        
			        TextView mTextView = new TextView(BabyWidgetConfig.this);
			        
			        // Leading spaces separate the name from the photo.
			        mTextView.setText("   "+mBabyNamesStrings[position]);
			        mTextView.setTextSize(20);
			        mTextView.setTextColor(Color.BLACK);
			        mLayout.addView(mTextView);  
			        
			        return mLayout;
			    }
			};
			mSelectBabySpinner.setAdapter(mBabyListAdapter);
		}
		// The database is needed only to load the babies, so it is closed as soon as the list is
		// built.
		mDataCenter.closeDataBase();
	}
}
