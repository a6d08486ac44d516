/*
 * Configures a home-screen photo widget by letting the user pick one baby from the database and
 * choose between a fixed photo and random photos. onCreate decides between creating and updating
 * the widget from the launching extras. initialization wires the views and fills the spinner, and
 * it must run before the update branch restores the saved spinner position and random flag. The
 * save listener writes settings to shared preferences under keys suffixed with the widget id,
 * which the update path reads back, and then pushes a widget update.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

import java.util.List;

public class BabyPhotoWidgetConfig extends Activity {
	
	//被选中的宝贝ID
	public static int mTheSelectBabyID;
	/**
	 * Host-assigned widget id; it is appended to every per-widget preference key.
	 */
	private int mAppWidgetId;
	private Bundle mExtras;
	private SharedPreferences mSaveData;  //存放被选中的宝贝ID的数据
	
	//定义所有的宝贝信息变量
	private List<BabyInfo> mAllBabys;
	private DataCenter mDataCenter = null;
	private String[] mBabyNamesStrings;
	private Bitmap[] mBabyPhotosBitmaps;
	
	//定义宝贝选择下拉框BaseAdapter对象
	private BaseAdapter mBabyListAdapter;
	
	private Button mSaveButton;
	private Spinner mSelectBabySpinner;
	private RadioButton mCommonRadioButton, mRandomRadioButton;
	private LinearLayout mSetdialogLinearLayout;
	
	private Boolean mIsRandomBoolean = false; //标识是否设置了randomphoto
	
	@ Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//初始化主题
		ThemeSettings.setTheme(this);
	
		//调用父类的onCreate方法
		super.onCreate(savedInstanceState);
		
		//打开数据库
		mDataCenter = new DataCenter(this);
		// Opened before initialization because fillBabyNameToSpinner reads every baby from it and
		// then closes it.
		mDataCenter.openDataBase();
		
		//加载自定义窗口
		setContentView(R.layout.select_baby_to_photo_widget);

		//内容区域避开系统栏
		if (Build.VERSION.SDK_INT >= 35) {
			// From API 35 the content is drawn edge to edge, so the listener pads the content view
			// by the system-bar insets.
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (view, insetsCompat) -> {
				Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
				view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				// Returning the insets unconsumed lets child views still receive them.
				return insetsCompat;
			});
		}
	
		//默认设置结果为：RESULT_CANCELED
		setResult(RESULT_CANCELED);
		
		//从别的Activity获取数据包
		mExtras = getIntent().getExtras();
		//打开默认存储用户配置信息的配置文件
    	mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME , 0);
		//根据数据包和答案来确定是创建新的宝贝信息还是显示当前宝贝信息
		if (this.judgeUpdateOrCreateWidget(mExtras)) {
			if (mExtras != null) {
				// If extras are null the id keeps its field default of 0, which equals
				// INVALID_APPWIDGET_ID, so the check below covers both cases.
				mAppWidgetId = mExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
			}
			if (mAppWidgetId == 0) {
				// finish() only schedules closing and onCreate keeps going, so initialization
				// still runs on this pass.
				finish();
			}
			this.initialization();
		} else {
			this.initialization();
			// This branch is reached only when extras exist with type "UPDATE". Keys append the
			// id, so for example widget 17 reads "TheSelectedBabyIDToWidget17".
			mAppWidgetId = mExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			mTheSelectBabyID = mSaveData.getInt("TheSelectedBabyIDToWidget"
					+ mAppWidgetId, -1);
			//显示当前选择宝贝名称
			int position = this.getPositionByBabyID(mTheSelectBabyID);
			// An id not in the list maps to position 0, the first baby.
			mSelectBabySpinner.setSelection(position);
			//读取是否随机显示照片的设置
			mIsRandomBoolean = mSaveData.getBoolean(
					"photoisrandom" + mAppWidgetId, false);
			// Only a saved true changes the UI; otherwise the radio state from the layout is kept.
			if (mIsRandomBoolean) {
				mRandomRadioButton.setChecked(true);
				mSetdialogLinearLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@ Override
	protected void onPause() {
		super.onPause();
	}

	@ Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns true (create) for null extras or any type other than "UPDATE". A missing "type"
	 * makes getString return null, and the resulting exception is swallowed, so the result stays
	 * true.
	 */
	protected Boolean judgeUpdateOrCreateWidget(Bundle extras) {
		// 判斷是否為更新已有的widget
		Boolean judgeResult = true;
		try {
			if (extras != null) {
				if (extras.getString("type").contentEquals("UPDATE")) {
					judgeResult = false;
				}
			}
		} catch (Exception e) {
		}
		return judgeResult;
	}

	protected void initialization() {

		// 初始化画面组件
		mSelectBabySpinner = (Spinner) findViewById(R.id.spinnerSelectBaby);
		mSelectBabySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes mAllBabys directly because the adapter is built from
						// that list in the same order.
						mTheSelectBabyID = mAllBabys.get(position).getBabyID();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mSaveButton = (Button) findViewById(R.id.buttonWidgetSave);
		// btnSaveClick is assigned in its field initializer, so it is already set when onCreate
		// runs.
		mSaveButton.setOnClickListener(btnSaveClick);

		// 填充宝贝名称到下拉框
		this.fillBabyNameToSpinner();

		mSetdialogLinearLayout = (LinearLayout) findViewById(R.id.setDialogLinearLayout);
		// 设置点击调出宝贝照片设置窗口
		mSetdialogLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent Setting_Intent = new Intent();
				Setting_Intent.setClass(BabyPhotoWidgetConfig.this, Preferences.class);
				startActivity(Setting_Intent);		
			}
		});
		//选择普通照片，隐藏照片设置
		mCommonRadioButton = (RadioButton) findViewById(R.id.commonRadioButton);
		mCommonRadioButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each button disables its own clicks once chosen and re-enables the other, so
				// tapping the checked option does not replay the animation.
				if (mCommonRadioButton.isChecked()) {
					Animation alphaAnimation = AnimationUtils.loadAnimation(
							BabyPhotoWidgetConfig.this, R.anim.my_alpha_action);
					mSetdialogLinearLayout.setAnimation(alphaAnimation);
					mSetdialogLinearLayout.setVisibility(View.GONE);
					mCommonRadioButton.setClickable(false);
					mRandomRadioButton.setClickable(true);
				}				
			}
		});
		//选择随机取选定照片组
		mRandomRadioButton = (RadioButton) findViewById(R.id.randomRadioButton);
		mRandomRadioButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mRandomRadioButton.isChecked()) {
					Animation scaleAnimation = AnimationUtils.loadAnimation(
							BabyPhotoWidgetConfig.this, R.anim.my_scale_action);
					mSetdialogLinearLayout.setAnimation(scaleAnimation);
					mSetdialogLinearLayout.setVisibility(View.VISIBLE);
					mCommonRadioButton.setClickable(true);
					mRandomRadioButton.setClickable(false);
				}				
			}
		});
	}

	View.OnClickListener btnSaveClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Saving needs at least one baby; with an empty list a toast is shown and the activity
			// stays open.
			if (mAllBabys.size() > 0) {				
				SharedPreferences.Editor editSP = mSaveData.edit();
				editSP.putInt("TheSelectedBabyIDToWidget" + mAppWidgetId,
						mTheSelectBabyID);
				// "AppWidgetID" has no suffix and holds the id of the widget configured most
				// recently.
				editSP.putInt("AppWidgetID", mAppWidgetId);
				// Stores the constant type 2 under a per-widget key.
				editSP.putInt("WidgetType" + mAppWidgetId, 2);
				editSP.putBoolean(
						"photoisrandom" + mAppWidgetId, mRandomRadioButton.isChecked());
				// commit writes synchronously, so the keys are stored before the widget update and
				// finish.
				editSP.commit();
				// Push widget update with the newly selected baby
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(BabyPhotoWidgetConfig.this);
				BabyWidgetData.updatePhotoWidget(mTheSelectBabyID,
						getBaseContext(), appWidgetManager, mAppWidgetId);
				// Only creation returns RESULT_OK with the widget id. An update keeps the
				// RESULT_CANCELED set in onCreate.
				if (judgeUpdateOrCreateWidget(mExtras)) {
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							mAppWidgetId);
					setResult(RESULT_OK, resultValue);
				}
				// Finish
				finish();
			} else {
				Toast.makeText(BabyPhotoWidgetConfig.this,
				BabyPhotoWidgetConfig.this.getString(R.string.no_baby_prompt_of_widget),
				Toast.LENGTH_LONG).show();
			}
		}
	};

	protected int getPositionByBabyID(int babyID) {
		for (int i = 0; i < mAllBabys.size(); i++) {
			if (babyID == mAllBabys.get(i).getBabyID())
				return i;
		}
		// Fallback for an unknown id, such as the -1 default when nothing was saved.
		return 0;
	}
	
	@ Override
	protected void onDestroy() {
		mDataCenter.closeDataBase();
		super.onDestroy();
	}

	private void fillBabyNameToSpinner() {

		// The whole list is loaded once and the database is closed at once. Names and photos are
		// then cached in arrays indexed like mAllBabys.
		mAllBabys = mDataCenter.getAllBabyInfo();
		mDataCenter.closeDataBase();
		// With no babies the spinner gets no adapter and stays empty.
		if (mAllBabys != null && mAllBabys.size() > 0) {
			mBabyNamesStrings = new String[mAllBabys.size()];
			mBabyPhotosBitmaps = new Bitmap[mAllBabys.size()];
			BabyInfo babyInfo;
			for (int i = 0; i < mAllBabys.size(); i++) {
				babyInfo = mAllBabys.get(i);
				mBabyNamesStrings[i] = babyInfo.getBabyName();
				// Photos are fetched once here, so getView does not reload them for each row.
				mBabyPhotosBitmaps[i] = BabyWidgetData.getBabyPhoto(babyInfo, this);
			}
			
			// 为了能够将宝贝头像显示在设置下拉框中，重写一下BaseAdapter类
			mBabyListAdapter = new BaseAdapter() {
				public int getCount() {
					return mAllBabys.size();
				}

				public Object getItem(int position) {
					// The spinner listener works from position, so getItem and getItemId carry no
					// data.
					return null;
				}

				public long getItemId(int position) {
					return 0;
				}

				public View getView(int position, View convertView,
						ViewGroup parent) {
					// A new row is built on every call, and convertView is ignored. Each row shows
					// the photo followed by the name.
					LinearLayout nameLinearLayout = new LinearLayout(BabyPhotoWidgetConfig.this);
					nameLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
					nameLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
					nameLinearLayout.setPadding(5, 5, 5, 5);
					// 将宝贝头像显示到下拉框中
					ImageView image = new ImageView(BabyPhotoWidgetConfig.this);
					try {
						image.setImageBitmap(mBabyPhotosBitmaps[position]);
					} catch (Exception e) {
						// Falls back to a bundled drawable if setting the bitmap throws.
						image.setImageResource(R.drawable.action_bar_divider);
					}
					nameLinearLayout.addView(image);
					TextView babyNameTextView = new TextView(BabyPhotoWidgetConfig.this);
					babyNameTextView.setText("   " + mBabyNamesStrings[position]);
					babyNameTextView.setTextSize(20);
					babyNameTextView.setTextColor(Color.BLACK);
					nameLinearLayout.addView(babyNameTextView);
					return nameLinearLayout;
				}
			};
			mSelectBabySpinner.setAdapter(mBabyListAdapter);
		}
	}
}
