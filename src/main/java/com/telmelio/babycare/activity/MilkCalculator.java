/*
 * Shows how much milk a baby should get per feeding and over the rest of today, using three fixed
 * daily totals in millilitres. On start and on every resume, initialize() reads the selected baby
 * from preferences and the database. It counts today's feeds and the average feeds per day, over
 * the last 7 days or, for babies 1 to 7 days old, since birth. From these it fills the per-feeding
 * fields and the notes text with the share of each total still due. The Calculate button instead
 * divides the totals by a feed count the user types, and Reset clears the inputs and rebuilds the
 * notes from the stored average. All amounts go through getDesUnitData, which converts millilitres
 * to the unit chosen in preferences, and the window draws edge to edge with inset listeners
 * keeping content clear of the system bars.
 */
package com.telmelio.babycare.activity;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the selected baby, its database handle and the feed statistics shared by initialize(), the
 * button listener and the notes formatter; the database is opened in onCreate and onResume and
 * closed in onPause.
 */
public class MilkCalculator extends AppCompatActivity {

	private EditText mFeedTimesEdt;
	private TextView mAvarageTimesTxt;
	private TextView mAvarageAmountTxt;
	private TextView mLowAmountTxt;
	private TextView mHighAmountTxt;
	private TextView mNotesContentTxt;
	private Button mCalculateBtn;
	private Button mResetBtn;
	private SharedPreferences mSharedPreferences;
	private int mBabyID, mBabySkin;
	protected BabyInfo mBabyInfo;
	private LinearLayout linearLayoutTitle;
	private TextView mLowAmountInfoTxt;
	private TextView mHighAmountInfoTxt;
	private TextView mMilkCalculatorTxt;
	private TextView mMilkCalculatorLimitTxt;
	private TextView mAvarageTimesInfoTxt;
	private TextView mAvarageAmountInfoTxt;
	private TextView mNoteTxt;
	private TextView mNoteContentTxt;
	private View mLineFirst;
	private View mLineSecond;
	private ScrollView mBodyScrollView;
	/**
	 * Number of feeds logged today; getForecastBreastAmountInfo reads it as the count already
	 * given, so initialize() must set it before any notes text is built.
	 */
	private int mFeedTimes = 0;
	private DataCenter mDataCenter;
	private int mFeedUnitType;
	/**
	 * Average feeds per day set by initialize(); it is reset to 0 there first, so a baby aged 0
	 * days leaves it 0, and Reset reuses it to rebuild the notes.
	 */
	private float mAvarageFeedTimes = 0;
	/**
	 * Daily totals in millilitres, since getDesUnitData converts from ML; divided by a feed count
	 * they give a per-feeding amount, e.g. 750 / 6 = 125, and scaled by the share of feeds still
	 * to come they give today's remainder.
	 */
	private static final float sLOW_STANDARD = 570f;
	private static final float sHIGH_STANDARD = 900f;
	private static final float sAVARAGE_STANDARD = 750f;
	public Bitmap babyImage;
	protected String mImgUri;
	private String mBabyName;
	private View mRootView;
	private View mStatusBarOverlay;
	private View mNavigationBarSpacer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		// Mode 0 is MODE_PRIVATE; the selected baby id defaults to 1, and its skin is stored under
		// the id written as a string key.
		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);

		Bundle extras = getIntent().getExtras();

		try { // 從Widget開啟
			// A normal launch has no extras, so getInt on null throws and the empty catch falls
			// through to the preference reads below; a widget launch stores the widget's baby as
			// the selected one.
			int mAppWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			// mBabyID and mBabySkin are read again after this block, so they follow the widget's
			// baby just as initialize() does.
			int theBabyID = mSharedPreferences.getInt("TheSelectedBabyIDToWidget" + mAppWidgetId, -1);
			if (theBabyID != -1) {
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putInt(BabyCarePlus.BABY_ID, theBabyID);
				// commit() writes synchronously, so the re-read below and the later read in
				// initialize() both see the widget's baby.
				editor.commit();
			}
		} catch (Exception e) { }
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);

		setContentView(R.layout.milk_calculator);

		findView();
		// Must follow findView(), because it installs its listener on the scroll view that
		// findView() looks up.
		setupEdgeToEdgeInsets();
		ensureStatusBarOverlay();
		mDataCenter = new DataCenter(MilkCalculator.this);
		// Opened here because initialize() queries the database before onResume runs.
		mDataCenter.openDataBase();
		mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
		mFeedUnitType = mSharedPreferences.getInt("feed_unit", 0);
		initialize();
		mCalculateBtn.setOnClickListener(btnOnClickListener);
		mResetBtn.setOnClickListener(btnOnClickListener);
		initViewBackground();
		// Runs after ensureStatusBarOverlay so the overlay exists and receives the same tonal
		// colour as the window's status bar.
		applyCalculatorSystemBarColors();
		ThemeSettings.applySpacerColors(null, null, mNavigationBarSpacer, mBabySkin, "MilkCalculator");
	}

	private void applyCalculatorSystemBarColors() {
		ThemeSettings.applySystemBarColors(this, mBabySkin, "MilkCalculator");
		int statusBarColor = ThemeSettings.getStatusBarTonalColor(mBabySkin);
		getWindow().setStatusBarColor(statusBarColor);
		if (mStatusBarOverlay != null) {
			mStatusBarOverlay.setBackgroundColor(statusBarColor);
		}
	}

	/**
	 * Adds a zero-height view at the top of the decor view once, then sizes it to the status-bar
	 * inset on every insets pass; since the window no longer fits system windows, content lies
	 * under the status bar and this view paints its colour there.
	 */
	private void ensureStatusBarOverlay() {
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		if (mStatusBarOverlay == null) {
			mStatusBarOverlay = new View(this);
			mStatusBarOverlay.setClickable(false);
			mStatusBarOverlay.setFocusable(false);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, Gravity.TOP);
			decorView.addView(mStatusBarOverlay, params);
		}
		ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
			int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
			ViewGroup.LayoutParams lp = mStatusBarOverlay.getLayoutParams();
			lp.height = topInset;
			mStatusBarOverlay.setLayoutParams(lp);
			// Returned unconsumed so the listeners installed in setupEdgeToEdgeInsets still
			// receive the insets.
			return insets;
		});
		ViewCompat.requestApplyInsets(decorView);
	}
	
	private void setupEdgeToEdgeInsets() {
		mRootView = findViewById(R.id.milk_calculator_root);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

		// The original paddings are captured once, so each insets pass adds the left and right
		// system-bar insets to them instead of piling up; top and bottom stay as laid out.
		if (mBodyScrollView != null) {
			final int scrollLeft = mBodyScrollView.getPaddingLeft();
			final int scrollTop = mBodyScrollView.getPaddingTop();
			final int scrollRight = mBodyScrollView.getPaddingRight();
			final int scrollBottom = mBodyScrollView.getPaddingBottom();
			mBodyScrollView.setClipToPadding(false);
			ViewCompat.setOnApplyWindowInsetsListener(mBodyScrollView, (view, insets) -> {
				view.setPadding(
					scrollLeft + insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
					scrollTop,
					scrollRight + insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
					scrollBottom);
				return insets;
			});
		}

		if (mNavigationBarSpacer != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (view, insets) -> {
				// The spacer takes the navigation bar's height so the bottom of the screen is not
				// drawn under it.
				int height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = height;
				view.setLayoutParams(layoutParams);
				return insets;
			});
		}

		if (mRootView != null) {
			// Starts an insets pass so the listeners above run without waiting for a layout
			// change.
			ViewCompat.requestApplyInsets(mRootView);
		}
	}

	private void initViewBackground() {
		ActionBar actionBar = getSupportActionBar();
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// set Title color
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.milk_calculator) + "</font>"));		
		if (mBabyID != 0) {
			changeBabyIcon(mBabyID);
		} else {
			changeBabyIcon(0);
		}
		ThemeSettings.setActionBarBackgroundColor(getSupportActionBar(), mBabySkin, this);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mCalculateBtn);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mResetBtn);		
		ThemeSettings.setEditTextColor(mBabySkin, mFeedTimesEdt);
		ThemeSettings.setTextColor(mMilkCalculatorTxt, mBabySkin);
		ThemeSettings.setTextColor(mMilkCalculatorLimitTxt, mBabySkin);
		ThemeSettings.setTextColor(mAvarageTimesInfoTxt, mBabySkin);
		ThemeSettings.setTextColor(mAvarageTimesTxt, mBabySkin);
		ThemeSettings.setTextColor(mAvarageAmountInfoTxt, mBabySkin);
		ThemeSettings.setTextColor(mAvarageAmountTxt, mBabySkin);
		ThemeSettings.setTextColor(mLowAmountInfoTxt, mBabySkin);
		ThemeSettings.setTextColor(mLowAmountTxt, mBabySkin);
		ThemeSettings.setTextColor(mHighAmountInfoTxt, mBabySkin);
		ThemeSettings.setTextColor(mHighAmountTxt, mBabySkin);
		ThemeSettings.setTextColor(mNoteContentTxt, mBabySkin);
		ThemeSettings.setTextColor(mNotesContentTxt, mBabySkin);
		ThemeSettings.setTextColor(mNoteTxt, mBabySkin);
	}
	
	/**
	 * Looks the baby up again and shows its photo as the action bar's up indicator; a missing
	 * file, a null path (new File throws) or any other exception leaves mImgUri null, so
	 * getBabyImage falls back to the default avatar. Position 0 skips the lookup.
	 */
	public void changeBabyIcon(int position) {
		if (position != 0) {
			mBabyInfo = mDataCenter.getBabyInfoByID(position);//查詢資料庫
			try {
	    		File babyimg = new File(mBabyInfo.getImgUri());
	    		if (babyimg.exists()) {
	    			mImgUri = mBabyInfo.getImgUri();//取得存放在資料庫中的圖檔路徑
	    		} else {
	    			mImgUri = null;
	    		}
			} catch (Exception e) {
				mImgUri = null;
			}
		} else {
			mImgUri = null;
		}
		Bitmap tempBitmap = getBabyImage(mImgUri);
		BitmapDrawable tempBid = new BitmapDrawable(tempBitmap);
		getSupportActionBar().setHomeAsUpIndicator(tempBid);
	}
	
	/**
	 * Decodes the file at url, or the default avatar when url is null or cannot be decoded, and
	 * keeps the scaled result in babyImage as well as returning it.
	 */
	public Bitmap getBabyImage(String url) {
		if (url != null) {
			babyImage = BitmapFactory.decodeFile(url);
			if (babyImage == null) {
				babyImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar);
			}
		} else {
			babyImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The avatar is scaled to a 100dp square.
		int px = PublicFunction.dip2px(MilkCalculator.this, 100);
		int py = PublicFunction.dip2px(MilkCalculator.this, 100);
		babyImage = Bitmap.createScaledBitmap(babyImage, px, py, true);
		return babyImage;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button carries the baby's avatar; tapping it closes the calculator.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_calculate) {
				// Holds the typed number of feeds per day; 0 means the text was empty or illegal.
				float feedAmount = getInputFeedTimes();
				// E.g. 6 feeds gives 750 / 6 = 125, 570 / 6 = 95 and 900 / 6 = 150 mL per feeding
				// before unit conversion.
				if (feedAmount != 0) {
					String amountunit = Events.getFeedUnit(MilkCalculator.this, mFeedUnitType);
					mAvarageAmountTxt.setText(getDesUnitData(sAVARAGE_STANDARD
							/ feedAmount, mFeedUnitType)
							+ amountunit);
					mLowAmountTxt.setText(getDesUnitData(sLOW_STANDARD
							/ feedAmount, mFeedUnitType)
							+ amountunit);
					mHighAmountTxt.setText(getDesUnitData(sHIGH_STANDARD
							/ feedAmount, mFeedUnitType)
							+ amountunit);
					// Only counts above 1 redo the notes, treating the typed count as the day's
					// expected feeds against today's logged mFeedTimes.
					if (feedAmount > 1) {
						String tempString = getForecastBreastAmountInfo(feedAmount, amountunit);
						mNotesContentTxt.setText(Html.fromHtml(tempString));
					}
				} else if (!PublicFunction.isTextIllegal(mFeedTimesEdt.getText().toString())) {
					Toast.makeText(MilkCalculator.this,
							getString(R.string.number_illegal),
							Toast.LENGTH_LONG).show();
				}			
			} else if (id == R.id.btn_reset) {
				String amountunit = Events.getFeedUnit(MilkCalculator.this, mFeedUnitType);
				mAvarageAmountTxt.setText("");
				mFeedTimesEdt.setText("");
				mHighAmountTxt.setText("");
				mLowAmountTxt.setText("");
				// Uses the average from the last initialize(), returning the notes to the
				// statistics-based forecast.
				String tempString = getForecastBreastAmountInfo(mAvarageFeedTimes , amountunit);
				mNotesContentTxt.setText(Html.fromHtml(tempString));
			}
		}
	};

	private void findView() {
		mBodyScrollView = findViewById(R.id.body_scollview);
		mCalculateBtn = findViewById(R.id.btn_calculate);
		mResetBtn = findViewById(R.id.btn_reset);
		mAvarageAmountTxt = findViewById(R.id.edt_avarage_amount);
		mLowAmountTxt = findViewById(R.id.edt_low_amount);
		mHighAmountTxt = findViewById(R.id.edt_high_amount);
		mFeedTimesEdt = findViewById(R.id.edt_avarage_times_per_day);
		mNotesContentTxt = findViewById(R.id.notes_content);
		mLineFirst = findViewById(R.id.view_line_milk_first);
		mLineSecond = findViewById(R.id.view_line_milk_second);
		mNoteContentTxt = findViewById(R.id.txt_note_content);
		linearLayoutTitle = findViewById(R.id.statisticsTitle);
		mMilkCalculatorTxt = findViewById(R.id.textview_milk_calculator);
		mMilkCalculatorLimitTxt = findViewById(R.id.textview_milk_calculator_limit);
		mAvarageTimesTxt = findViewById(R.id.txt_average_times_per_day);		
		mAvarageTimesInfoTxt = findViewById(R.id.textview_avarage_feed_times_introduction);
		mAvarageAmountInfoTxt = findViewById(R.id.textview_average_per_feeding);
		mLowAmountInfoTxt = findViewById(R.id.textview_low_range); 
		mHighAmountInfoTxt = findViewById(R.id.textview_high_range);
		mNoteTxt = findViewById(R.id.text_notes);
	}

	/**
	 * Recomputes from the database today's feed count, the average feeds per day and the forecast;
	 * a baby aged 0 days returns before the notes and amount fields are touched.
	 */
	private void initialize() {
		mNoteContentTxt.setText(Html.fromHtml(getString(R.string.notes_content)));
		// Read from preferences again; after onCreate's widget handling this equals mBabyID.
		int userID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		int skinID = mSharedPreferences.getInt(String.valueOf("" + userID), 0);
		// Shows up to two decimals for the hint, e.g. 7.43 or 8.
		DecimalFormat df = new DecimalFormat("##0.## ");
		mLineFirst.setBackgroundDrawable(ThemeSettings.setViewLineColor(skinID, this.getBaseContext()));
		mLineSecond.setBackgroundDrawable(ThemeSettings.setViewLineColor(skinID, this.getBaseContext()));

		mAvarageAmountTxt.setBackgroundResource(ThemeSettings.theme_save_cancel_background[skinID]);
		mLowAmountTxt.setBackgroundResource(ThemeSettings.theme_save_cancel_background[skinID]);
		mHighAmountTxt.setBackgroundResource(ThemeSettings.theme_save_cancel_background[skinID]);
		mNotesContentTxt.setBackgroundResource(ThemeSettings.theme_save_cancel_background[skinID]);
		mNoteContentTxt.setBackgroundResource(ThemeSettings.theme_save_cancel_background[skinID]);
		
		Calendar now = Calendar.getInstance();
		BabyInfo info = mDataCenter.getBabyInfoByID(userID);
		long baby_age = TimeFormatter.BabyAgeCalculator.getBabyAgeofDays(info.getBirthDate(), now);
		mAvarageFeedTimes = 0;
		String amountunit = Events.getFeedUnit(this, mFeedUnitType);
		// Clearing hours, minutes and seconds of now gives today's start; the count window runs
		// from there for 24 hours.
		Date d = now.getTime();
		d.setHours(0);
		d.setMinutes(0);
		d.setSeconds(0);
		long l = d.getTime();
		mFeedTimes = (int) mDataCenter.getFeedTimesInDay(userID, l, l + 24 * 60 * 60 * 1000);
		mBabyName = info.getBabyName();
		if (baby_age > 7) {
			// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms still fits in an int. E.g. 56 feeds in that
			// week gives 8.0 per day.
			mAvarageFeedTimes = mDataCenter.getFeedTimesInDay(userID, System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, System.currentTimeMillis()) / 7.0f;
			String tempString = getForecastBreastAmountInfo(mAvarageFeedTimes, amountunit);
			mNotesContentTxt.setText(Html.fromHtml(tempString));
			mFeedTimesEdt.setHint(df.format(mAvarageFeedTimes));
			float defaultAverage = 0;
			// Guarded so a week without feeds does not divide by zero; the result is total amount
			// over total feeds.
			if (mAvarageFeedTimes != 0) defaultAverage = mDataCenter.getFeedAmountInDay(userID, System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, System.currentTimeMillis()) / (mAvarageFeedTimes * 7);
			setDefaultEditAmount(mFeedTimes, mAvarageFeedTimes, defaultAverage, amountunit);
		} else if (baby_age == 0) {
			// No full day to average over yet, so the fields keep whatever text they already have.
			return;
		} else {
			// E.g. 15 feeds over a 3-day-old baby's life gives 5.0 per day.
			mAvarageFeedTimes = mDataCenter.getFeedTimesInDay(userID, info.getBirthDate(), System.currentTimeMillis()) / (float) baby_age;
			String tempString = getForecastBreastAmountInfo(mAvarageFeedTimes, amountunit);
			mNotesContentTxt.setText(Html.fromHtml(tempString));
			mFeedTimesEdt.setHint(df.format(mAvarageFeedTimes));
			float defaultAverage = 0;
			if (mAvarageFeedTimes != 0) defaultAverage = mDataCenter.getFeedAmountInDay(userID, info.getBirthDate(), System.currentTimeMillis()) / (mAvarageFeedTimes * ((float) baby_age));
			setDefaultEditAmount(mFeedTimes, mAvarageFeedTimes, defaultAverage, amountunit);
		}
	}

	/**
	 * Fills the per-feeding fields with the part of each daily total still due today, (1 -
	 * feedTimes / average) times the standard. E.g. average 8 and 2 feeds today leave 0.75, giving
	 * 427.5, 675 and 562.5 mL. It shows n/a when the average is below 1 or today's feeds already
	 * reach it.
	 */
	private void setDefaultEditAmount(int feedTimes, float mAvarageFeedTimes,
			float avarageAmount, String amountunit) {
		if (mAvarageFeedTimes < 1 || feedTimes >= mAvarageFeedTimes || mAvarageFeedTimes == 0){
			mLowAmountTxt.setText("n/a");
			mHighAmountTxt.setText("n/a");
			mAvarageAmountTxt.setText("n/a");
		} else {
			mLowAmountTxt.setText(getDesUnitData(
					((1 - (float) feedTimes / mAvarageFeedTimes) * sLOW_STANDARD),
					mFeedUnitType)
					+ amountunit);
			mHighAmountTxt.setText(getDesUnitData(
					((1 - (float) feedTimes / mAvarageFeedTimes) * sHIGH_STANDARD),
					mFeedUnitType)
					+ amountunit);
			mAvarageAmountTxt
					.setText(getDesUnitData(
							((1 - (float) feedTimes / mAvarageFeedTimes) * sAVARAGE_STANDARD),
							mFeedUnitType) + amountunit);
		}
		
	}

	/**
	 * Builds the notes from resume_milk_amount with the baby's name, today's count mFeedTimes and
	 * the remaining low and high amounts, each followed by the unit. The int cast truncates, so an
	 * average of 0.9 counts as below 1; unlike setDefaultEditAmount, a count equal to the average
	 * is not n/a but yields 0.00.
	 */
	private String getForecastBreastAmountInfo(float feedTimes, String amountUnit) {
		String forecastAmountString;
		if ((int) feedTimes < 1 || mFeedTimes > feedTimes){
			forecastAmountString = String.format(getString(R.string.resume_milk_amount),
					mBabyName, mFeedTimes, "n/a", amountUnit,
					"n/a", amountUnit);
		} else {		
			forecastAmountString = String.format(getString(R.string.resume_milk_amount),
					mBabyName, mFeedTimes, getDesUnitData((1 - (float) mFeedTimes / feedTimes) * sLOW_STANDARD, mFeedUnitType),
					amountUnit, getDesUnitData((1 - (float) mFeedTimes / feedTimes) * sHIGH_STANDARD, mFeedUnitType),
					amountUnit);
		}
		return forecastAmountString;
	}

	/**
	 * Returns 0 for empty text and for illegal text, showing a toast only for illegal text;
	 * otherwise returns the parsed value.
	 */
	private float getInputFeedTimes() {
		if (PublicFunction.isTextIllegal(mFeedTimesEdt.getText().toString())) {
			Toast.makeText(MilkCalculator.this,
					getString(R.string.number_illegal), Toast.LENGTH_LONG)
					.show();
		} else if (mFeedTimesEdt.getText().toString().length() > 0) {
			return PublicFunction.getFeedAmount(mFeedTimesEdt.getText()
					.toString());
		}
		return 0;
	}

	/**
	 * Converts a millilitre amount to the unit at index unitType of LiquidUnit.values() and
	 * formats it with two decimals; unitType comes from the feed_unit preference, default 0.
	 */
	private String getDesUnitData(float Amount, int unitType) {
		return PublicFunction.formatDecimaltoPercent(Events.getFeedAmountByUnit(EnumManager.LiquidUnit.ML,
				EnumManager.LiquidUnit.values()[unitType], Amount), "##0.00");
	}

	@Override
	protected void onResume() {
		// Reopens the database closed in onPause and recomputes, so feeds logged while the screen
		// was away show up; the elapsed time is logged.
		long starttime = System.currentTimeMillis();
		mDataCenter.openDataBase();
		initialize();
		applyCalculatorSystemBarColors();
		super.onResume();
		Log.v("MilkCalculatorcreateTime:" + (System.currentTimeMillis() - starttime));		
	}

	@Override
	protected void onPause() {
		// Closed while the activity is out of the foreground; onResume reopens it before querying.
		if (mDataCenter != null) mDataCenter.closeDataBase();
		super.onPause();
	}
}
