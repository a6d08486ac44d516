/*
 * Records one growth entry (weight, height, head size, note and date/time) for the current baby,
 * either as a new record or as an edit of an existing one. onCreate binds the views, reads the
 * record id and update flag from the intent, and builds the DataCenter. onResume reopens the
 * database, rereads the unit preferences, and loads either the record being edited or the baby's
 * previous measurements as hints, converting them into the chosen units for display. Button
 * listeners open dialogs that parse input into shared fields. The save listener converts those
 * values back to centimetres and kilograms, writes the record, and opens BabyGrowth.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.dialog.CustomTimePickerDialog;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.util.AlarmAlertWakeLock;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All entry state lives in fields shared by the lifecycle callbacks, the listeners and the dialog
 * callbacks. mHeight, mHeadSize and mFormatWeight stay in the display unit while editing, while
 * mWeight is kept in kilograms.
 */
public class BabyGrowUpEdit extends AppCompatActivity {
	private BabyCarePlus mBabyCarePlus;
	
	/**
	 * Holds the record's time. onResume seeds it from the edited record or from now, and the save
	 * listener rebuilds it from mYear through mMinute.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	
	private LifeRecord mLifeRecord;
	public Bitmap babyImage;
	private Button mCancel;
	private int mLifeRecordId;
	/**
	 * True means centimetres, which is also the preference default. The dialog titles show cm when
	 * true, and the 0.393701 conversions in onResume and save run only when false.
	 */
	private boolean mHeightUnit;
	private boolean mHeadUnit;
	private Button mDatePickerBtn;
	private Button mTimePickerBtn;
	private Button mHeadSizeBtn;
	private TextView mLastWeightTxt;
	private TextView mLastHeightTxt;
	private TextView mLastHeadTxt;
	private int mDay;
	private int mMonth;
	private int mYear;
	private int mHour;
	private int mMinute;
	private boolean mIsUpdate;
	private SharedPreferences mSharedPreferences;
	private Button mHeightUnitBtn;
	private Button mSaveData;
	private EditText mNoteEdit;
	/**
	 * Start times of the previous weight, height and head-size records. A value of 0 means no
	 * earlier record, which onResume shows as the no-data text.
	 */
	private long mLastWeightTime;
	private long mLastHeightTime;
	private long mLastHeadSizeTime;
	private BabyInfo mBabyInfo;
	private boolean mIs24HoursFormat;
	private boolean mIsHideChangeBabySpinner=false;
	
	private DataCenter mDataCenter;
	DecimalFormat mDecimalForamt = new DecimalFormat("##0.00");
	private int mPosition = -1;
	private boolean mIsChangeBaby=false;
	
	private int mBabyID;

	private float mHeadSize;

	private float mHeight;

	private float mWeight;

	
	private Button mWeightUnitBtn;
	/**
	 * Holds one of the three WEIGHT_UNIT constants, reread from the "weight_unit" preference on
	 * every onResume.
	 */
	private int mWeightUnit;
	/**
	 * Weight in the display unit. For pounds and ounces, the pounds go in the integer part and the
	 * ounces in the hundredths, so 7 lb 7 oz is held as 7.07.
	 */
	private float mFormatWeight;
	private String mAmountNote="";
	
    private String mAmount;
	private String mImgUri;
	private String langue;
	
	private static final int WEIGHT_UNIT_KG = 0;
	private static final int WEIGHT_UNIT_LBS = 1;
	private static final int WEIGHT_UNIT_LBS_AND_OZ = 2;
	
	/**
	 * Earlier values used for hints and labels. In update mode they are the edited record's own
	 * values, converted to inches in onResume when the matching unit preference is false.
	 */
	private float mLastHeadSize;

	private float mLastHeight;

	private float mLastWeight;
	
	private long mLifeRecordCreateTime;
	private ArrayList<Integer> ids;
	private int num;
	
	/**
	 * Static, so every instance shares it. It is read from a preference whose key is the baby id
	 * as a string.
	 */
	private static int mBabySkin ;
	// System UI spacers
	private View mStatusBarSpacerTop;
	private View mStatusBarSpacerInline;
	private View mNavigationBarSpacer;
	
	@Override
	public void onCreate(Bundle icicle) {// onCreate開始
		// Initialize theme before calling setContentView
		ThemeSettings.setTheme(this);
		super.onCreate(icicle);

		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);

			// The baby id defaults to 1 and the skin to 0 when the preferences have no value yet.
			mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
			mBabySkin = mSharedPreferences.getInt("" + mBabyID, 0);

			// Enable edge-to-edge display
			Window window = getWindow();
			// The app draws the system bar backgrounds and lays content out behind the status and
			// navigation bars. The spacers sized in initializeSpacers keep content clear of them.
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

			// Enable edge-to-edge display with modern API
			WindowCompat.setDecorFitsSystemWindows(window, false);

			ThemeSettings.applySystemBarColors(this, mBabySkin, "BabyGrowUpEdit");

			setContentView(R.layout.baby_growth_record_edit);
			ThemeSettings.applySystemBarColors(this, mBabySkin, "BabyGrowUpEdit");
			View rootView = findViewById(android.R.id.content);
			if (rootView instanceof ViewGroup) {
				ViewGroup rootViewGroup = (ViewGroup) rootView;
				if (rootViewGroup.getChildCount() > 0) {
					View firstChild = rootViewGroup.getChildAt(0);
					// This listener returns the insets untouched. The first child therefore
					// applies no padding of its own, and the insets still get dispatched down to
					// the spacer views.
					ViewCompat.setOnApplyWindowInsetsListener(firstChild, (v, insets) -> insets);
				}
			}

			// Initialize spacers and apply window insets
			initializeSpacers();

			// findViews must run before setListener, initActionBar and setViewBackground, because
			// all three use the bound views.
			findViews();

			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			// The launching intent must carry extras, since getExtras() is dereferenced directly.
			// lifeRecordId falls back to 0 when the key is absent.
			mLifeRecordId = extras.getInt("lifeRecordId");
			mIsUpdate = extras.getBoolean(BabyCarePlus.IS_UPDATE, false);
			mIsHideChangeBabySpinner = extras.getBoolean(BabyCarePlus.IS_HIDE_CHANGE_BABY_SPINNER, false);

			// 實體化DataCenter
			mDataCenter = new DataCenter(this);
			// 取得目前Baby的個人資訊
			mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);

			mBabyCarePlus = ((BabyCarePlus) this.getApplicationContext());
			langue = getResources().getConfiguration().locale.getCountry();
			// initActionBar reads mBabyInfo and mDataCenter, so it has to follow their creation
			// just above.
			setListener();
			initActionBar();
			setViewBackground();
	}// onCreate結束
	
	/**
	 * Each spacer the current layout contains gets a listener that sets its height to the matching
	 * system bar inset. Spacers missing from the layout are null and get skipped.
	 */
	private void initializeSpacers() {
		// Initialize spacer views based on layout type
		mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

		// Apply status bar spacer insets - try both layout types
		if (mStatusBarSpacerTop != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
				// The top inset is in pixels and becomes the spacer's exact height.
				int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
				// Set the height of the spacer to match the status bar height
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = statusBarHeight;
				v.setLayoutParams(params);
				v.requestLayout();
				android.util.Log.d("BabyGrowUpEdit", "Set top status bar spacer height: " + statusBarHeight);
				return insets;
			});
		}

		if (mStatusBarSpacerInline != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerInline, (v, insets) -> {
				int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
				// Set the height of the spacer to match the status bar height
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = statusBarHeight;
				v.setLayoutParams(params);
				v.requestLayout();
				android.util.Log.d("BabyGrowUpEdit", "Set inline status bar spacer height: " + statusBarHeight);
				return insets;
			});
		}

		// Apply navigation bar spacer insets
		if (mNavigationBarSpacer != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
				int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
				// Set the height of the spacer to match the navigation bar height
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = navigationBarHeight;
				v.setLayoutParams(params);
				v.requestLayout();
				android.util.Log.d("BabyGrowUpEdit", "Set navigation bar spacer height: " + navigationBarHeight);
				return insets;
			});
		}

		// Apply theme colors to spacers
		ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, mNavigationBarSpacer, mBabySkin, "BabyGrowUpEdit");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int index = item.getItemId();
		// The Up arrow finishes this screen, and the item is still passed to super afterwards.
		if (index == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The title is the baby's name wrapped in a white font tag, which Html.fromHtml turns into
		// styled text.
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"+ BabyWidgetData.getBabyName(mBabyInfo)+"</font>"));
	
		// An id of 0 goes down changeBabyIcon's default-avatar path.
		if (mBabyID != 0) {
			changeBabyIcon(mBabyID);
		} else {
			changeBabyIcon(0);
		}
		// Set action bar background color based on theme
		ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
	}

	/**
	 * Finishes every non-null activity registered in ThemeSettings.activityList, then empties the
	 * list so none is finished twice.
	 */
	public static void restartBabyCareMain() {
		int num = ThemeSettings.activityList.size();
		for (int i = 0; i < num; i++) {
			if (ThemeSettings.activityList.get(i) != null) {
				((Activity) ThemeSettings.activityList.get(i)).finish();
			}
		}
		ThemeSettings.activityList.clear();
	}

	/**
	 * For a nonzero id this reloads mBabyInfo and uses the image path only if that file exists.
	 * Any exception, such as new File(null) throwing NullPointerException, falls back to null,
	 * which selects the built-in avatar. The scaled bitmap becomes the Up indicator.
	 */
	public void changeBabyIcon(int babyID) {
		if (babyID != 0) {
			mBabyInfo = mDataCenter.getBabyInfoByID(babyID);

			// Load the imageview_baby_info
	
			try {
				File imgUriFlie = new File(mBabyInfo.getImgUri());
				if (imgUriFlie.exists()) {
					mImgUri = mBabyInfo.getImgUri();
				} else {
					mImgUri =null;
				}
			} catch (Exception e) {
				mImgUri =null;
			}

		} else {
			mImgUri =null;
		}
		Bitmap b = getBabyImage(mImgUri);
		BitmapDrawable mBitmapDrawable = new BitmapDrawable(b);
	
		getSupportActionBar().setHomeAsUpIndicator(mBitmapDrawable);
	}

	// 取得處理後的寶貝頭像
    public Bitmap getBabyImage(String imageFilePath) {
        // Decode the resource stream to a bitmap
        if (imageFilePath != null) {
            babyImage = BitmapFactory.decodeFile(imageFilePath);
            // decodeFile returns null for a missing or undecodable file, in which case the
            // built-in avatar is used instead.
            if (babyImage == null) {
                babyImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_avatar);
            }
        } else {// 内建default avatar
            babyImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_avatar);
        }

        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 再縮成適合的大小
        int widthPx = PublicFunction.dip2px(this, 100);
        int heightPx = PublicFunction.dip2px(this, 100);
        // Both sides get the same pixel size from dip2px for 100, so a non-square photo is
        // stretched to a square.
        babyImage = Bitmap.createScaledBitmap(babyImage, widthPx, heightPx,
                true);
        return babyImage;

    }

    /**
     * Neither state callback calls super or stores anything, so nothing survives recreation.
     * onResume rebuilds the screen from the preferences and the database.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

	@Override
	protected void onPause() {
		// Releases the wake lock only under the same preference that made onResume acquire it.
		if (mSharedPreferences.getBoolean("keep_screen_on", false)) {
			AlarmAlertWakeLock.release();
		}
		super.onPause();
		// Closes the database. onResume reopens it before any query, and the save listener opens
		// its own.
		mDataCenter.closeDataBase();
	}

	@Override
	protected void onResume() {
		long startTime = System.currentTimeMillis();
		super.onResume();
		// Re-enables the save button, which the save listener disables to block a second tap.
		mSaveData.setEnabled(true);
		
		// Reapply background colors in case of theme change
		ThemeSettings.applySystemBarColors(this, mBabySkin, "BabyGrowUpEdit");
		ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, mNavigationBarSpacer, mBabySkin, "BabyGrowUpEdit");
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		boolean keepScreenOn = mSharedPreferences.getBoolean(
				"keep_screen_on", false);
		if (keepScreenOn) {
			AlarmAlertWakeLock.acquireScreenWakeLock(this);
		}
		mWeightUnit = mSharedPreferences.getInt("weight_unit",
				WEIGHT_UNIT_KG);
		mHeightUnit = mSharedPreferences.getBoolean("height_unit", true);
		mHeadUnit = mSharedPreferences.getBoolean("head_unit", true);
		mIs24HoursFormat = mSharedPreferences.getBoolean("is24HoursFormat", true);
		// The returned suffixes are indexed as used below: 0 for height, 1 for weight, 2 for head
		// size.
		String[] unit = PublicFunction.getUnit(this, mHeightUnit, mWeightUnit,
				mHeadUnit);
		LifeRecord lifeRecord;
		// 開啟資料庫
		mDataCenter.openDataBase();
		// In update mode the record is loaded by id, and both the mLast fields and the current
		// fields take its values, so the labels and dialog hints start from it.
		if (mIsUpdate) {
			lifeRecord = mDataCenter.getLifeRecordById(mLifeRecordId);
			// 將此紀錄的時間毫秒改成日曆的時間 
			mCalendar.setTimeInMillis(lifeRecord.getCreateTime());
			mLifeRecordCreateTime = lifeRecord.getCreateTime();
			mLastHeight = lifeRecord.getHeight();
			mLastWeight = lifeRecord.getWeight();
			mLastHeadSize = lifeRecord.getHeadSize();
			mHeight = lifeRecord.getHeight();
			mWeight = lifeRecord.getWeight();
			mHeadSize = lifeRecord.getHeadSize();
			mNoteEdit.setText(lifeRecord.getNote());
		} else {
			// 取得此寶貝最新的小孩成長紀錄
			lifeRecord = mDataCenter.getLatestLifeRecords(mBabyID);
			// 將日曆設為目前時間
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			if (lifeRecord != null) {
				mLastHeight = mDataCenter.getLastHeightRecord(mBabyID,
						lifeRecord.getCreateTime()).getHeight();
				mLastWeight = mDataCenter.getLastWeightRecord(mBabyID,
						lifeRecord.getCreateTime()).getWeight();
				mLastHeadSize = mDataCenter.getLastHeadSizeLifeRecord(mBabyID,
						lifeRecord.getCreateTime()).getHeadSize();
				mLastHeightTime = mDataCenter.getLastHeightRecord(mBabyID,
						lifeRecord.getCreateTime()).getStartTime();
				mLastWeightTime = mDataCenter.getLastWeightRecord(mBabyID,
						lifeRecord.getCreateTime()).getStartTime();
				mLastHeadSizeTime = mDataCenter.getLastHeadSizeLifeRecord(
						mBabyID, lifeRecord.getCreateTime()).getStartTime();
				mHeight = 0.0f;
				mWeight = 0.0f;
				mHeadSize = 0.0f;
			} else {
				mLastWeightTime = 0;
				mLastHeadSizeTime = 0;
				mLastHeightTime = 0;
				mHeight = 0.0f;
				mHeadSize = 0.0f;
				mWeight = 0.0f;
				mFormatWeight = 0.0f;
			}
		}
	
		// Converts to inches only when a previous value exists. In update mode mHeight equals
		// mLastHeight, so it converts too. Example: 50 cm becomes 19.685 in.
		if (!mHeightUnit & mLastHeight != 0) {// 公分換成inch
			mHeight*=0.393701;
			mLastHeight*=0.393701;
		}
		if (!mHeadUnit & mLastHeadSize != 0) {
            mHeadSize*=0.393701;
            mLastHeadSize*=0.393701;
        }
		// Example: 3.4 kg in pounds is 7.4957. For pounds and ounces, 7.4957 splits into 7 lb and
		// (int)(0.4957 * 16) = 7 oz, packed as 7.07.
		if (mWeightUnit == WEIGHT_UNIT_KG ) {
			mFormatWeight = mLastWeight;
		} else {
			if (mWeightUnit == 1 && mLastWeight != 0) {
				mFormatWeight = (float) (mLastWeight * 2.204622);
			} else if (mWeightUnit == 2 && mLastWeight != 0) {
				float lbsP = (float) (mLastWeight * 2.204622);
				int integerLbsP = (int) lbsP;
				int demicalOzP = (int) ((lbsP - integerLbsP) * 16);
				mFormatWeight = (float) (integerLbsP + demicalOzP * 0.01);

			}
		}

		if (mIsUpdate) {// 更新按鈕的值將它設定成Update過的資料
			 // BigDecimal rounds to one decimal half-up, and going through Double drops any
			 // trailing zeros. Example: 19.685 shows as 19.7. A value of 0 shows only the plain
			 // label.
			 Double d1 = Double.parseDouble(new BigDecimal(mLastHeight)
			 .setScale(1, BigDecimal.ROUND_HALF_UP)
			 .toString());
			 mHeightUnitBtn.setText(mLastHeight == 0.0f ? getString(R.string.height) :
			 getString(R.string.height) + ": " + d1+
			 unit[0]);
			 Double d2 = Double.parseDouble(new BigDecimal(mLastHeadSize)
			 .setScale(1, BigDecimal.ROUND_HALF_UP)
			 .toString());
			 mHeadSizeBtn.setText(mLastHeadSize == 0.0f ? getString(R.string.head) :
				 getString(R.string.head) + ": " + d2+
			 unit[2]);
			// Formats the date as an abbreviated month, day and year, using the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
			String date = sdf.format(lifeRecord.getStartTime());
			
			mDatePickerBtn.setText(date);

			// Uses the same rounding as height, but to two decimals for weight.
			Double d3 = Double.parseDouble(new BigDecimal(mFormatWeight)
					.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			if (mWeightUnit != 2) {

				mWeightUnitBtn.setText(mFormatWeight == 0.0f ? getString(R.string.weight)
						: getString(R.string.weight) + ": " + d3
								+ unit[1]);
				
			} else {

				// Unpacks the stored form: 7.07 gives 7 pounds and round(0.07 * 100) = 7 ounces.
				int integerWeight = (int) mFormatWeight;
				int demicalWeight = Math
						.round((mFormatWeight - integerWeight) * 100);
				mWeightUnitBtn.setText(mFormatWeight == 0.0f ?getString(R.string.weight):
					 getString(R.string.weight)+ ": " + integerWeight + getString(R.string.lbs) + " "
							+ demicalWeight + getString(R.string.oz));
			}
			// The previous-value hints appear only when creating a new record.
			mLastHeadTxt.setVisibility(View.GONE);
			mLastHeightTxt.setVisibility(View.GONE);
			mLastWeightTxt.setVisibility(View.GONE);

		} else {
			mHeadSizeBtn.setText(R.string.head);
			mHeightUnitBtn.setText(R.string.height);
			mWeightUnitBtn.setText(R.string.weight);
			mLastHeadTxt.setVisibility(View.VISIBLE);
			mLastHeightTxt.setVisibility(View.VISIBLE);
			mLastWeightTxt.setVisibility(View.VISIBLE);
			// 顯示目前的日期時間
			Date nowDate = new Date(mCalendar.getTimeInMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
			String date = sdf.format(nowDate);
			mDatePickerBtn.setText(date);

			// 比對此筆成長紀錄，顯示上一筆的記錄
			Double d4 = Double.parseDouble(new BigDecimal(mLastHeadSize)
					.setScale(1, BigDecimal.ROUND_HALF_UP).toString());

			// The resource is chosen by elapsed time. gets fills its first placeholder with the
			// value and its second with the count from getTimeDifferenceBetweenLastRecordAndNow.
			String vString = getValueString(mLastHeadSizeTime);
			String[] sString = new String[] { d4 + unit[2],
					getTimeDifferenceBetweenLastRecordAndNow(mLastHeadSizeTime) };
			mLastHeadTxt
					.setText(mLastHeadSizeTime == 0 ? getString(R.string.no_data)
							+ "."
							: Html.fromHtml(gets(vString, sString)));
			
			Double d5 = Double.parseDouble(new BigDecimal(mLastHeight)
					.setScale(1, BigDecimal.ROUND_HALF_UP).toString());
			vString = getValueString(mLastHeightTime);
			sString = new String[] {
					d5 + unit[0],
					getTimeDifferenceBetweenLastRecordAndNow(mLastHeightTime) };
			mLastHeightTxt
					.setText(mLastHeightTime == 0 ? getString(R.string.no_data)
							+ "."
								: Html.fromHtml(gets(vString, sString)));

			// The weight hint follows the same pattern but has its own unit formatting for pounds
			// and ounces.
			if ((mLastWeightTime == 0)) {
				mLastWeightTxt.setText(R.string.no_data);
			} else {
				String lastWeightTxt = "";
				if (mWeightUnit != 2) {
					Double d6 = Double.parseDouble(new BigDecimal(mFormatWeight)
							.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

					lastWeightTxt = d6 + unit[1];
				} else {
					int integerWeight = (int) mFormatWeight;
					int demicalWeight = Math
							.round((mFormatWeight - integerWeight) * 100);
					lastWeightTxt = integerWeight + getString(R.string.lbs) + ", "
							+ demicalWeight +getString(R.string.oz);
				}
				vString = getValueString(mLastWeightTime);
				sString = new String[] {
						lastWeightTxt,
						getTimeDifferenceBetweenLastRecordAndNow(mLastWeightTime) };
				mLastWeightTxt
						.setText(mLastWeightTime == 0 ? getString(R.string.no_data)
								+ "."
								: Html.fromHtml(gets(vString, sString)));
			}
		}

		// These fields seed the date and time pickers, and the save listener rebuilds mCalendar
		// from them.
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mMinute = mCalendar.get(Calendar.MINUTE);
		mTimePickerBtn.setText(TimeFormatter.formatTime(mHour, mMinute,
				mIs24HoursFormat));
		mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
		com.telmelio.util.Log.v("BabyGrowthUpEdit" + "createTime:"+ 
				(System.currentTimeMillis() - startTime));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The preference is reread on every key press. Back with is_changed_baby set opens
		// BabyCareMain and finishes this screen, and super still handles the key.
		mIsChangeBaby = mSharedPreferences.getBoolean("is_changed_baby", false);
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0 && mIsChangeBaby) {
			Intent i = new Intent(this, BabyCareMain.class);
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Performs literal text replacement rather than String.format. Example: "%1$s, %2$s" with
	 * {"50.0cm","3"} gives "50.0cm, 3".
	 */
	private String gets(String vString, String[] sString) {
		vString = vString.replace("%1$s", sString[0]).replace("%2$s",
				sString[1]);
		return vString;
	}

	private void findViews() {
		mDatePickerBtn = (Button) findViewById(R.id.date_growth);
		mTimePickerBtn = (Button) findViewById(R.id.time_growth);
		mHeightUnitBtn = (Button) findViewById(R.id.height_unit);
		mWeightUnitBtn = (Button) findViewById(R.id.weight_unit);
		mHeadSizeBtn = (Button) findViewById(R.id.head_unit);
		// Binds mButtonAmountUnit here even though the field is declared further down in the
		// class.
		mButtonAmountUnit = (Button) findViewById(R.id.btn_liquid_amount_unit);
		mLastHeightTxt = (TextView) findViewById(R.id.height);
		mLastWeightTxt = (TextView) findViewById(R.id.weight);
		mLastHeadTxt = (TextView) findViewById(R.id.headSize);
		mSaveData = (Button) findViewById(R.id.growth_save);
		mCancel = (Button) findViewById(R.id.growth_cancel);
		mNoteEdit = (EditText) findViewById(R.id.note_edit);
	}

	private void setViewBackground() {
		// Rereads the baby id and skin so the button and EditText colours match the current
		// preferences.
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharedPreferences.getInt("" + mBabyID, 0);
		//設置edittext文字顏色
		ThemeSettings.setEditTextColor(mBabySkin, mNoteEdit);
		// 頁面外觀設定--按鈕
		
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mDatePickerBtn);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mTimePickerBtn);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mHeightUnitBtn);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mWeightUnitBtn);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mHeadSizeBtn);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonAmountUnit);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mCancel);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mSaveData);
	}

   // Set the listener
	private void setListener() {
		mSaveData.setOnClickListener(saveData);
		mCancel.setOnClickListener(cancle);
		mTimePickerBtn.setOnClickListener(setTime);
		mDatePickerBtn.setOnClickListener(setDate);
		
		// Height and head size share one dialog method, selected by choice 1 or 2.
		mHeightUnitBtn.setOnClickListener(cmSettingDialog);
		mWeightUnitBtn.setOnClickListener(kgSettingDialog);
		mHeadSizeBtn.setOnClickListener(headSizeSettingDialog);
		mButtonAmountUnit.setOnClickListener(mButtonAmountUnitClickListener);

	}
	
	   // 點選按鈕，開啟設定頁面
	private Button mButtonAmountUnit;
	/**
	 * Opens the settings screen at its "measurements" section. Unit changes made there take effect
	 * through onResume on return, and the new-record values and labels are reset at that point.
	 */
	private View.OnClickListener mButtonAmountUnitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent mIntent = new Intent();
			mIntent.setClass(BabyGrowUpEdit.this,
					SettingsActivity.class);
			mIntent.putExtra("fragment", "measurements");
			startActivity(mIntent);

		}

	};

	   // 點選weight，開啟輸入體重對話框
	private View.OnClickListener kgSettingDialog = new View.OnClickListener() {
		public void onClick(View v) {
			// In update mode the current display weight becomes the hint; a new record shows 0.
			if (mIsUpdate) {
				showWeightDialog(mFormatWeight);
			} else {
				showWeightDialog(0);
			}
		}
	};

	   // 點選height，開啟輸入身高對話框
	private View.OnClickListener cmSettingDialog = new View.OnClickListener() {
		public void onClick(View v) {
			showHeightAndHeadSizeDialog(mHeight, 1);

		}
	};

	   // 點選headSize，開啟輸入頭圍對話框
	private View.OnClickListener headSizeSettingDialog = new View.OnClickListener() {
		public void onClick(View v) {
			showHeightAndHeadSizeDialog(mHeadSize, 2);

		}
	};

  // 設定日期時間
	private View.OnClickListener setTime = new View.OnClickListener() {
		public void onClick(View v) {
			// The time dialog only stores the hour and minute and updates the button. mCalendar is
			// not touched until save.
			CustomTimePickerDialog tpd = new CustomTimePickerDialog(
					new android.view.ContextThemeWrapper(BabyGrowUpEdit.this, ThemeSettings.getDialogTheme(mBabySkin)),
					new TimePickerDialog.OnTimeSetListener() {

						public void onTimeSet(TimePicker view,
								int hourOfDay, int minute) {
							mHour = hourOfDay;
							mMinute = minute;

							mTimePickerBtn.setText(TimeFormatter
									.formatTime(mHour, minute,
											mIs24HoursFormat));

						}
					}, mHour, mMinute,mIs24HoursFormat);
			tpd.show();

			tpd.setTitle(TimeFormatter.formatTime(mHour, mMinute,
					mIs24HoursFormat));
			// getButton returns the button only once the dialog is shown, which is why this runs
			// after show().
			tpd.getButton(DatePickerDialog.BUTTON_POSITIVE)
					.setText(getString(R.string.ok));
		}
	};

	private View.OnClickListener setDate = new View.OnClickListener() {
		public void onClick(View v) {

			DatePickerDialog dpd = new DatePickerDialog(
					new android.view.ContextThemeWrapper(BabyGrowUpEdit.this, ThemeSettings.getDialogTheme(mBabySkin)),
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// 改變年月日成選取後的年月日
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;

							// 顯示日期的改變
							Date setDate = new Date(mYear - 1900, mMonth,
									mDay);

							// 顯示日期(月份-英文)
							SimpleDateFormat sdf = new SimpleDateFormat(
									"MMM dd,yyyy");
							String date = sdf.format(setDate);
							mDatePickerBtn.setText(date);

						}

					}, mYear, mMonth, mDay);
			dpd.show();
			dpd.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(R.string.ok);

		}
	};

	// 儲存成長紀錄
	private View.OnClickListener saveData = new View.OnClickListener() {
		public void onClick(View v) {
			// Seconds and milliseconds keep whatever mCalendar already held; only year through
			// minute are replaced.
			mCalendar.set(mYear, mMonth, mDay, mHour, mMinute);

			// Saving requires at least one nonzero measurement.
			if (judgeIsAllDataHava()) {
				mSaveData.setEnabled(false);
				// 開啟資料庫
				mDataCenter.openDataBase();
				// 將輸入的值儲存到成長紀錄資料庫
				if (mHeightUnit == false) {
					// Converts inches back to centimetres in place. Example: 19.7 in becomes about
					// 50.04 cm.
					mHeight /= 0.393701;// 換公分
				}
				if (mHeadUnit == false) {
					mHeadSize /= 0.393701;// 換公分
				}
				// The create time and record time both come from the picked date and time, while
				// the update time is now. The id is mLifeRecordId, which is the row that
				// updateLifeRecord targets.
				mLifeRecord = new LifeRecord(mLifeRecordId, // 設定資料ID
						mBabyID, // 設定此資的嬰兒ID
						mCalendar.getTimeInMillis(), // 設此資料新增的時間
						System.currentTimeMillis(), // 設此資經更新的時間
						mCalendar.getTimeInMillis(), // 設定此資料的紀錄時間
						mWeight, // 設定體教紀錄
						mHeight, // 設定身高紀錄
						mHeadSize, // 設定頭圍紀錄
						mNoteEdit.getText().toString(), 0,
						TimeZone.getDefault().getID());

				if (mIsUpdate) {
					mDataCenter.updateLifeRecord(mLifeRecord);

				} else {
					mDataCenter.insertLifeRecord(mLifeRecord);
				
				}
				// 關閉資料庫
				mDataCenter.closeDataBase();
				// 轉到BabyGrowth
				Intent intent = new Intent(BabyGrowUpEdit.this,
						BabyGrowth.class);
				// BabyGrowth is started without finishing this screen.
				startActivity(intent);
			} else {
				// 資料沒有輸入完全
				Toast.makeText(BabyGrowUpEdit.this,
						getString(R.string.value_can_not_all_empty),
						Toast.LENGTH_LONG).show();
			}
		}
	};
	
    //取消
	private View.OnClickListener cancle = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Returns the elapsed count in the largest fitting unit. Examples: 45 s gives "45", 5400 s
	 * gives "1" (hours), and 200000 s gives "2" (days).
	 */
	private String getTimeDifferenceBetweenLastRecordAndNow(long lastRecordTime) {
		long timeForTwo = (System.currentTimeMillis() - lastRecordTime) / 1000;
		String timeForResult = null;
		if (timeForTwo < 60) {
			timeForResult = timeForTwo + "";
		} else if (timeForTwo >= 60 && timeForTwo < 3600) {
			timeForResult = timeForTwo / 60 + "";
		} else if (timeForTwo >= 3600 && timeForTwo < 24 * 3600) {
			timeForResult = timeForTwo / 3600 + "";
		} else if (timeForTwo >= 24 * 3600) {
			timeForResult = timeForTwo / (3600 * 24) + "";
		}
		return timeForResult;
	}

	/**
	 * Uses the same thresholds as getTimeDifferenceBetweenLastRecordAndNow, so the chosen wording
	 * always matches the unit of that count.
	 */
	private String getValueString(long lastRecordTime) {
		long timeForTwo = (System.currentTimeMillis() - lastRecordTime) / 1000;
		android.content.res.Resources res = this.getResources();
		String timeForResult = null;
		if (timeForTwo < 60) {
			
			timeForResult = res.getString(R.string.seconds_ago);
		} else if (timeForTwo >= 60 && timeForTwo < 3600) {
			timeForResult = res.getString(R.string.minute_ago);
		} else if (timeForTwo >= 3600 && timeForTwo < 24 * 3600) {
			timeForResult = res.getString(R.string.hour_ago);
		} else if (timeForTwo >= 24 * 3600) {
			timeForResult = res.getString(R.string.day_ago);
		}
		return timeForResult;
	}

	/**
	 * choice 1 edits height and 2 edits head size. The hint is last formatted to one decimal, in
	 * the display unit.
	 */
	private void showHeightAndHeadSizeDialog(final float last, int choice) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				new android.view.ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)));

		LayoutInflater inflater = getLayoutInflater();
		DecimalFormat df = new DecimalFormat("##0.0");
		String last1 = df.format(last);

		View contentView = inflater.inflate(
				R.layout.edittext_for_button_dialog,
				(ViewGroup) findViewById(R.id.lineatlyout_edit_text));

		final EditText edittext = (EditText) contentView
				.findViewById(R.id.edittxt_amount_value);
		// Text is white for skin 3 and black for every other skin.
		edittext.setTextColor(mBabySkin==3? Color.WHITE:Color.BLACK);
		edittext.setHint(last1);
		dialog.setView(contentView);
		final int tag = choice;
		switch (tag) {
		case 1:
			dialog.setTitle(
					getString(R.string.height)
							+ "("
							+ getString(mHeightUnit ? R.string.cm
									: R.string.inch) + ")")
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mAmount = edittext.getText().toString()
											.trim();
									// Commas become dots so decimal-comma input still parses, for
									// example "50,5" becomes 50.5. A parse failure is swallowed,
									// leaving the field and label unchanged. The label shows the
									// raw typed text.
									mAmountNote = mAmount.replace(',', '.');
									try {
										if (!mHeightUnit) {
											// Both branches store the value as typed; any
											// conversion to centimetres happens only at save.
											mHeight = Float
													.parseFloat(mAmountNote);
											mHeightUnitBtn
													.setText(getString(R.string.height)
															+ ": "
															+ mAmount
															+ getString(R.string.inch));

										} else {
											mHeight = Float
													.parseFloat(mAmountNote);
											mHeightUnitBtn
													.setText(getString(R.string.height)
															+ ": "
															+ mAmount
															+ getString(R.string.cm));
										}
									} catch (Exception e) {
									}

								}
							});
			break;
		case 2:
			dialog.setTitle(
					getString(R.string.head)
							+ "("
							+ getString(mHeadUnit ? R.string.cm
									: R.string.inch) + ")")
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mAmount = edittext.getText().toString()
											.trim();
									mAmountNote = mAmount.replace(',', '.');
									try {
										if (!mHeadUnit) {
											// Head size follows the height rules: the value stays
											// in the display unit here and is converted at save.
											mHeadSize = Float
													.parseFloat(mAmountNote);
											mHeadSizeBtn
													.setText(getString(R.string.head)
															+ ": "
															+ mAmount
															+ getString(R.string.inch));
										} else {
											mHeadSize = Float
													.parseFloat(mAmountNote);
											mHeadSizeBtn
													.setText(getString(R.string.head)
															+ ": "
															+ mAmount
															+ getString(R.string.cm));
										}

									} catch (Exception e) {
									}
								}

							});
			break;
		}
		dialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog.show();
		edittext.setFocusable(true);
		edittext.requestFocus();
		// After 200 ms the timer thread toggles the soft keyboard open for the focused field, and
		// the timer cancels itself after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}, 200);
	}

	/**
	 * Each weight unit gets its own layout and handler. Each handler sets mFormatWeight in the
	 * display unit and mWeight in kilograms.
	 */
	private void showWeightDialog(final float lastWeightRecord) {// 體重紀錄object
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				new android.view.ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)));

		final EditText edittextlbss;
		final EditText edittextoz;
		LayoutInflater inflater = getLayoutInflater();
		DecimalFormat df = new DecimalFormat("##0.00");
		String last1 = df.format(lastWeightRecord);

		switch (mWeightUnit) {
		case WEIGHT_UNIT_KG:
			View contentViewKg = inflater
					.inflate(R.layout.edittext_for_button_dialog,
							(ViewGroup) findViewById(R.id.lineatlyout_edit_text));
			final EditText edittextKg = (EditText) contentViewKg
					.findViewById(R.id.edittxt_amount_value);
			edittextKg.setTextColor(mBabySkin==3? Color.WHITE:Color.BLACK);
			edittextKg.setHint(last1);
			dialog.setView(contentViewKg);
			dialog.setTitle(getString(R.string.weight) + "("
					+ getString(R.string.kg) + ")");
			dialog.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mAmount = edittextKg.getText().toString().trim();
							mAmountNote = mAmount.replace(',', '.');
							try {
								// For kilograms the display value and the stored value are the
								// same number.
								mFormatWeight =mWeight= Float
										.parseFloat(mAmountNote);
								mWeightUnitBtn.setText(getString(R.string.weight)+ ":"+ mAmount+ getString(R.string.kg));
							} catch (Exception e) {

							}
						}
					});
			edittextKg.setFocusable(true);
			edittextKg.requestFocus();
			break;
		case WEIGHT_UNIT_LBS:
			View contentViewLbs = inflater
					.inflate(R.layout.edittext_for_button_dialog,
							(ViewGroup) findViewById(R.id.lineatlyout_edit_text));
			final EditText edittextlbs = (EditText) contentViewLbs
					.findViewById(R.id.edittxt_amount_value);
			edittextlbs.setTextColor(mBabySkin==3? Color.WHITE:Color.BLACK);
			edittextlbs.setHint(last1);
			dialog.setView(contentViewLbs);
			dialog.setTitle(getString(R.string.weight) + "("
					+ getString(R.string.lbs) + ")");
			dialog.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mAmount = edittextlbs.getText().toString().trim();
							mAmountNote = mAmount.replace(',', '.');
							try {
								mFormatWeight = Float.parseFloat(mAmountNote);
								// Converts pounds to kilograms, for example 7.5 lb becomes about
								// 3.402 kg.
								mWeight = (float) (mFormatWeight / 2.204622);
								mWeightUnitBtn.setText(getString(R.string.weight)+ ":"+ mAmount+ getString(R.string.lbs));
							} catch (Exception e) {
							}
						}
					});
			edittextlbs.setFocusable(true);
			edittextlbs.requestFocus();
			break;
		case WEIGHT_UNIT_LBS_AND_OZ:
			View contentViewLbsAndOz = inflater
					.inflate(R.layout.edittext_for_weight_dialog,
							(ViewGroup) findViewById(R.id.linearlayout_weight));

			edittextlbss = (EditText) contentViewLbsAndOz
					.findViewById(R.id.edittext_lbs);
			edittextoz = (EditText) contentViewLbsAndOz
					.findViewById(R.id.edittext_oz);

			DecimalFormat df1 = new DecimalFormat("##0");
			String l = df1.format(lastWeightRecord);
			// The ounce hint is the hundredths part of the packed value, cut to an integer.
			String o = "" + (int) ((lastWeightRecord * 100) % 100);
			edittextlbss.setTextColor(mBabySkin==3? Color.WHITE:Color.BLACK);
			edittextoz.setTextColor(mBabySkin==3? Color.WHITE:Color.BLACK);
			edittextlbss.setHint(l);
			edittextoz.setHint(o);

			dialog.setView(contentViewLbsAndOz);
			dialog.setTitle(getString(R.string.weight) + "("
					+ getString(R.string.lbs) + "+" + getString(R.string.oz)
					+ ")");
			dialog.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String lbs = edittextlbss.getText().toString()
									.trim();
							String oz = edittextoz.getText().toString();
							mAmountNote = lbs.replace(',', '.');
							float lbsF = 0.0f;
							float ozF = 0.0f;
							// A blank or unparsable pound field counts as 0, and the ounce field
							// below follows the same rule.
							if (mAmountNote == "") {
								lbsF = 0.0f;
							} else {
								try {
									lbsF = Float.parseFloat(mAmountNote);
								} catch (Exception e) {
									lbsF = 0.0f;
								}
							}
							mAmountNote = oz.replace(',', '.');
							if (oz == "") {
								ozF = 0.0f;
							} else {
								try {
									ozF = Float.parseFloat(mAmountNote);
								} catch (Exception e) {
									ozF = 0.0f;
								}
							}
							// Packs the input as pounds plus ounces / 100, for example 7 lb 7 oz
							// becomes 7.07.
							mFormatWeight = (float) (lbsF + ozF * 0.01);
							// A zero total leaves mWeight and the label as they were.
							if (mFormatWeight == 0.0f) {
							} else {
								int weight = Math.round(mFormatWeight * 100);
								// Example: 7.07 rounds to 707, giving 7 / 2.204622 + 7 * 0.02838 ≈
								// 3.175 + 0.199 = 3.374 kg.
								mWeight = (float) ((int) (weight / 100) / 2.204622 + (int) (weight % 100) * 0.02838);
								mWeightUnitBtn.setText(getString(R.string.weight)+ ": "+ lbs
														+ getString(R.string.lbs)+ " " + oz
																+ getString(R.string.oz));
							}

						}
					});
			edittextlbss.setFocusable(true);
			edittextlbss.requestFocus();
			break;
		}
		dialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}, 200);
	}

	// 判斷是否至少有一個成長品項有值
	private boolean judgeIsAllDataHava() {
		boolean result = true;//若三個成長都是空的回傳false
		// Returns false only when all three values are exactly 0; a single nonzero measurement is
		// enough to save.
		if (mWeight == 0.0f && mHeight == 0.0f && mHeadSize == 0.0f) {//若三個成長都是空的回傳false
			result = false;
		}
		return result;
	}

}
