/*
 * Runs the screen that attaches a photo, a date and time and a note to the current baby, then
 * stores it as a photo event. onCreate picks the starting image from one of three places: a shared
 * stream (ACTION_SEND), an "imagepath" extra that opens an existing event for editing, or a
 * temporary photo recorded in the "savePhotoTemporary" preferences. The camera, the gallery and
 * the rotate buttons then replace or turn the working bitmap mBitmap and the stored path
 * mPhotoFileName, while currentCalendar holds the chosen time. savePhoto writes the turned image
 * if needed and either updates the edited row or inserts a new one. It then clears the temporary
 * preferences, opens History and asks the photo widget to refresh.
 */
package com.telmelio.babycare.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.exifinterface.media.ExifInterface;

import com.telmelio.babycare.dialog.CustomTimePickerDialog;
import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.provider.BabyCareStaticConstant;
import com.telmelio.babycare.provider.BabyPhoto;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.StoragePermissionProvider;
import com.telmelio.babycare.util.AsyncImageLoader;
import com.telmelio.babycare.util.BitmapHelper;
import com.telmelio.babycare.util.PictureHelper;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyPhotoWidgetProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class AddPhoto extends BaseEventActivity implements OnClickListener {
	//go back
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
	    // Only the toolbar home item is acted on, but true is returned for every item, so any menu
	    // selection counts as handled.
	    switch (item.getItemId()) { 
	        case android.R.id.home:     
	        	// CLEAR_TOP brings an existing BabyCareMain forward and closes the activities
	        	// above it, rather than stacking a new copy on top of this screen.
	        	Intent intent = new Intent(this, BabyCareMain.class);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(intent);
	        	finish();
	        	break;
	        }
	    return true; 
	}
	
	// Constants
	private static final int REQUEST_CODE_GALLERY  = 0x0;
	/**
	 * Permission request codes: 0 for gallery and 1 for camera. These are delivered to
	 * onRequestPermissionsResult, a separate channel from the codes 1 and 3 that
	 * startActivityForResult passes to onActivityResult.
	 */
	private static final int REQUEST_CODE_CAMERA   = 0x1;
	private static final String EXTRA_PERMISSIONS =
	        "android.permission.READ_EXTERNAL_STORAGE";
	private static final String CAMERA_PERMISSIONS =
	        "android.permission.CAMERA";
	/**
	 * Static, so the value is shared by every instance. onCreate reloads it from the temporary
	 * preferences each time.
	 */
	private static Boolean isFreshPhoto;
	
	
	//DATABASE
	private BabyCareSQLiteOpenHelper myDataBaseAdapter;
	
	
	//Settings
	private boolean mIs24HoursFormat;
	private int mBabySkin;
	private int mBabyID;

	
	//UI Variable
	private ImageButton mBtnLeft;
	private ImageButton mBtnRight;
	private Button mBtnPhotoDate;
	private Button mBtnPhotoTime;
	private Button mBtnTakePhoto;
	private Button mBtnScanGallery;
	private Button mBtnSave;
	private Button mBtnCancel;
	private ImageView mImgView;
	private EditText mEdtPhotoNote;
	private LinearLayout mAddRecorderLayout;
	private ScrollView mScrollView;
	private LinearLayout mLinearLayoutTop,mBottomButtonBar;

	
	
	/**
	 * Holds either a full path or a bare file name. A bare name is resolved under IMAGE_PATH, both
	 * when loading in onCreate and when savePhoto writes a turned image.
	 */
	private String mPhotoFileName = null;
	private SimpleDateFormat mSimpleDateFormat;
	private DateFormat mDateFormat;
	private SharedPreferences mSaveData;
	private int mActivityId;
	private final Calendar currentCalendar = Calendar.getInstance();
	private Bitmap currentBitmap = null;
	/**
	 * Working bitmap that rotation and saving act on. savePhoto compares it by identity with
	 * resizedBitmap to tell whether a rotation was the latest change to the image.
	 */
	private Bitmap mBitmap = null;  //this is the photo
	private Bitmap resizedBitmap=null;
	private String currentNoteContent = "";
	/**
	 * Set only when an "imagepath" extra opens an existing event. In that case eventid names the
	 * row that savePhoto updates instead of inserting a new one.
	 */
	private boolean isUpdate=false;
	private File file;
	private String imageName=null;
	private int eventid;
	private BabyPhoto event;
	private AsyncImageLoader mAsyncImageLoader;

	
	// Gallery support
	private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
	
	private DataCenter mDataCenter;
	private SharedPreferences mSharePreference;
	/**
	 * Converts dp to pixels, rounding to the nearest whole pixel for positive values. For example,
	 * 10 dp at density 2.0 gives 20.0 + 0.5 = 20.5, which the int cast truncates to 20. At density
	 * 1.5 it gives 15.5, which truncates to 15.
	 */
	public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Load baby settings before applying the theme.
		mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		// The baby id defaults to 1. The skin index is stored under the baby id as its key, so
		// baby 3 reads key "3", and it defaults to 0. Both are read here because the theme must be
		// chosen before the activity inflates any views.
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt(String.valueOf(mBabyID), 0);
		
		ThemeSettings.setTheme(this);
		
		super.onCreate(savedInstanceState);
		
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Clear translucent status and navigation bars
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		View decorView = window.getDecorView();
		
		// Set comprehensive layout flags for transparent system bars + edge-to-edge
		decorView.setSystemUiVisibility(
		    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 
		    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
		    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		);
		
		// Enable edge-to-edge display using AndroidX compatibility
		WindowCompat.setDecorFitsSystemWindows(window, false);
		
		Log.d("AddPhoto", "Edge-to-edge setup completed - transparent status/nav bars");
		
		setContentView(R.layout.add_photo);
		
		// Set up edge-to-edge root content view insets handling
		View rootContentView = findViewById(android.R.id.content);
		// Returning the insets unchanged lets them keep flowing down to the child views, such as
		// the spacers, which size themselves from them.
		if (rootContentView instanceof ViewGroup && ((ViewGroup) rootContentView).getChildCount() > 0) {
			View rootView = ((ViewGroup) rootContentView).getChildAt(0);
			ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
				// Manual implementation pattern - let individual views handle their own insets
				return insets;
			});
		}
		
		// Set up edge-to-edge insets handling for the content layout
		initializeSpacers();
		// Asks for a fresh insets pass, so the spacer listeners installed just above receive
		// heights right away.
		ViewCompat.requestApplyInsets(findViewById(R.id.layout_tab_content));
		
		// Force light system bar icons
		int flags = decorView.getSystemUiVisibility();
		// Clearing the light-bar flags gives light icons. The navigation-bar flag exists only from
		// API 26, so older versions clear just the status-bar flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decorView.setSystemUiVisibility(flags);
		
		mAsyncImageLoader = new AsyncImageLoader(this);
		
		//DB
		mDataCenter = new DataCenter(this);
		
		// The pattern comes from TimeFormatter, chosen by the DATE_FORMAT preference index, which
		// defaults to 0.
		mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(
				getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(Preferences.DATE_FORMAT, 0), false));

		mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		// For example, a quarter past two in the afternoon shows as "14:15" in 24-hour mode and as
		// "02:15 PM" otherwise.
		mIs24HoursFormat = mSaveData.getBoolean("is24HoursFormat",true);
		if (mIs24HoursFormat) {
			mSimpleDateFormat = new SimpleDateFormat("HH:mm");
		} else {
			mSimpleDateFormat = new SimpleDateFormat("hh:mm a");
		}
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		
		// findViews must run before the isFreshPhoto read below, because it is the step that
		// assigns mSharePreference.
		findViews();
		myDataBaseAdapter = new BabyCareSQLiteOpenHelper(this);
		
		Intent intent = getIntent();
		String action = intent.getAction();
		
		myDataBaseAdapter = new BabyCareSQLiteOpenHelper(AddPhoto.this);
		isFreshPhoto = mSharePreference.getBoolean("isFreshPhoto", false);
		
		com.telmelio.util.Log.e("actionString", action+"---------");
		com.telmelio.util.Log.e("bundle", getIntent().getExtras()+"---------");
		
		// Shared-image path. The stream URI is resolved to a file path. If that file exists, its
		// name is used. Otherwise the path text is treated as a name under IMAGE_PATH.
		if (action != null && action.equals(Intent.ACTION_SEND)) {
			Uri u = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			String uri=BitmapHelper.getRealPathFromURI(this,u);
			String string=String.valueOf(intent.getParcelableExtra(Intent.EXTRA_STREAM));
			com.telmelio.util.Log.i("string", string);
			if(uri!=null&&!uri.equals("")){
				File myFile=new File(uri);
				if(myFile.exists()){
					com.telmelio.util.Log.i("imagefind","file exist");
					mPhotoFileName = myFile.getName();
					currentBitmap = mAsyncImageLoader.displayBitmap(uri, mPhotoFileName);
					mImgView.setImageBitmap(currentBitmap);
					com.telmelio.util.Log.i("mAsyncImageLoader", "OK");
					mBitmap = currentBitmap;
					
					// Compress the image file after getting bitmap from URI
					mAsyncImageLoader.changeToMinPicture(uri, 224, 224,mPhotoFileName);
					  
				}else {
					com.telmelio.util.Log.i("imagefind","file not exist");
					// If neither the direct path nor the IMAGE_PATH candidate exists,
					// currentBitmap keeps its earlier value (null on a first start), and that is
					// what the view shows.
					File file1=new File(BabyCareStaticConstant.IMAGE_PATH+"/"+uri);
					if(file1.exists()){
						mPhotoFileName = uri;
						currentBitmap = mAsyncImageLoader.displayBitmap(BabyCareStaticConstant.IMAGE_PATH+ "/" + uri, uri);
					}
					mBitmap = currentBitmap;
					mImgView.setImageBitmap(currentBitmap);
					com.telmelio.util.Log.i("mAsyncImageLoaderelse", "OK");
					// Compress the existing file path
					mAsyncImageLoader.changeToMinPicture(BabyCareStaticConstant.IMAGE_PATH+"/"+uri, 224, 224,mPhotoFileName);
				}
				
			}else {
				// No usable path was found, so the stream is copied into the private file
				// "temp_image". An IOException shows img_error and finishes. The return stops the
				// rest of onCreate, including the picker registration.
				File file1=new File(getFilesDir().getAbsolutePath(), "temp_image");
				InputStream inputStream = null;
				try {
					file1.createNewFile();
					inputStream=getContentResolver().openInputStream((Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM));
					FileOutputStream fileOutputStream = new FileOutputStream(file1);

					PictureManager pictureManager = new PictureManager();
					pictureManager.copyAndClose(inputStream,fileOutputStream);
				} catch (IOException e) {
					Toast.makeText(this, R.string.img_error, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				Uri uri1=Uri.fromFile(file1);
				String imgpath = uri1.toString();
				if (imgpath.contains("file://")) {
					imgpath = imgpath.replace("file://", "");
				}else if (imgpath.contains("content://")) {
					imgpath = BitmapHelper.getRealPathFromURI(this, uri1);
				}
				com.telmelio.util.Log.i("imgpath", imgpath);
				PictureHelper pictureHelper=new PictureHelper();
				// The name is taken from the imageName field of a new PictureHelper, not from the
				// copied file.
				mPhotoFileName = pictureHelper.imageName;
				currentBitmap = mAsyncImageLoader.displayBitmap(imgpath,
						mPhotoFileName);
				mImgView.setImageBitmap(currentBitmap);
				com.telmelio.util.Log.i("mAsyncImageLoadercopy", imageName+imgpath);
				// Compress the copied image file
				mAsyncImageLoader.changeToMinPicture(imgpath, 224, 224,mPhotoFileName);
				mBitmap = currentBitmap;
				
			}

		} else {
		// Normal launch. activityId defaults to 1, and StartDate defaults to the current time.
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {	
						
			mActivityId = bundle.getInt("activityId", 1);
			currentCalendar.setTimeInMillis(bundle.getLong("StartDate", System.currentTimeMillis()));
			com.telmelio.util.Log.v("time2"+bundle.getLong("StartDate", System.currentTimeMillis()));
			// A non-empty "imagepath" switches to edit mode. The event loaded by "imageeventid"
			// supplies the time, which overrides StartDate, and its note when the note is
			// non-empty.
			if(bundle.getString("imagepath")!=null&&!bundle.getString("imagepath").equals("")){
				String paming=bundle.getString("imagepath");
				File file1=new File(paming);
				if(file1.exists()){
					currentBitmap = mAsyncImageLoader.displayBitmap(paming);
					mPhotoFileName = file1.getName();
				}else {
					File file2=new File(BabyCareStaticConstant.IMAGE_PATH+"/"+paming);
					if(file2.exists()){
				currentBitmap = mAsyncImageLoader.displayBitmap(BabyCareStaticConstant.IMAGE_PATH+"/"+paming);
				mPhotoFileName = paming;
					}
				}
				mBitmap = currentBitmap;
				isUpdate = true;
				eventid = bundle.getInt("imageeventid",0);
				event = mDataCenter.getBabyPhotoByID(eventid);
				currentCalendar.setTimeInMillis(event.getCreateTime());
				
				if(event.getNote()!=null&&!event.getNote().equals("")){
					currentNoteContent = event.getNote();
					}	
				}
	}	
		}
		// The temporary photo is restored only when a "photoUri" is stored and isFreshPhoto is
		// true. Because this runs after the intent branches, it replaces any bitmap and name they
		// set.
		if(mSharePreference.getString("photoUri", null)!=null&&isFreshPhoto){
			String photoTemporaryUri = mSharePreference.getString("photoUri", null);	
					file = new File(photoTemporaryUri);
					if(file.exists()){		
						
						currentBitmap = mAsyncImageLoader.displayBitmap(photoTemporaryUri);					
						mPhotoFileName = file.getName();
					}else {
						File file2=new File(BabyCareStaticConstant.IMAGE_PATH+"/"+photoTemporaryUri);
						if(file2.exists()){
						currentBitmap = mAsyncImageLoader.displayBitmap(BabyCareStaticConstant.IMAGE_PATH+"/"+photoTemporaryUri);
						mPhotoFileName = photoTemporaryUri;
						}
					}
					mBitmap = currentBitmap;
		}
		
		// Initialize photo picker launcher
		initializePhotoPicker();
		
		initializePhotoViews();

	}

	/**
	 * Fills the date and time labels from currentCalendar, wires the click listeners, and shows
	 * the current bitmap if there is one. It restores the saved note text, or sets the hint when
	 * the note is empty. onConfigurationChanged calls it again after the views are rebuilt.
	 */
	private void initializePhotoViews() {
		com.telmelio.util.Log.e("intializeviews");
		mBtnPhotoDate.setText(mDateFormat.format(currentCalendar.getTime()));
		mBtnPhotoTime.setText(mSimpleDateFormat.format(currentCalendar.getTime()));	
		
		setListeners();		
		
		if(currentBitmap!=null){
			mImgView.setImageBitmap(currentBitmap);
		}
		
		if(currentNoteContent!=null&&!currentNoteContent.equals("")){
			mEdtPhotoNote.setText(currentNoteContent);
		} else {
			mEdtPhotoNote.setHint(getString(R.string.note));
		}

	}
		
	@Override
	protected void onResume() {
		super.onResume();
		setViewBackground();
	}

	/**
	 * mBabySkin indexes the ThemeSettings arrays, so it must lie within their length.
	 */
	private void setViewBackground() {//set background
		ThemeSettings.setBackground(mScrollView, mBabySkin);		
		mLinearLayoutTop.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);		
		mBottomButtonBar.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
		ThemeSettings.setEditTextColor(mBabySkin, mEdtPhotoNote);//set the text color for EditText
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnTakePhoto);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnScanGallery);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnPhotoDate);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnPhotoTime);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnCancel);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnSave);
    }

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		com.telmelio.util.Log.e("onActivityResult");
		// Handles results that carry extras. Code 1 comes from PictureManager with "imageUri" and
		// "imageName". Code 3 comes from the camera with a "data" bitmap. A result with no extras
		// is dropped.
		if (Activity.RESULT_OK == resultCode && null != data) {

			Bundle bundle =data.getExtras();
			if (bundle==null) {
				Log.d("AddPhoto", "No extras in result (likely Photo Picker result)");
				return;
			}
			com.telmelio.util.Log.i("info:----", requestCode + "   " + resultCode + "    "
					+ bundle.toString()+"dataurl:"+data.toURI());
			String imageUri = bundle.getString("imageUri");
			imageName = bundle.getString("imageName");
			// Set before the switch. The camera case replaces it with a generated name.
			mPhotoFileName = imageName;

			switch (requestCode) {

			// picture chosen through PictureManager
			case 1: {
				currentBitmap = mAsyncImageLoader.displayBitmap(imageUri, imageName);
				mBitmap = currentBitmap;
				mImgView.setImageBitmap(currentBitmap);
				
				// Compress the selected image file
				mAsyncImageLoader.changeToMinPicture(imageUri, 224, 224,imageName);

			}
				break;

			// photo taken with the camera
			case 3: {
				// Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small bitmap in the
				// "data" extra, so that bitmap is the image kept here.
				mBitmap = (Bitmap)data.getExtras().get("data");
				imageName = BabyInfoEdit.setFileName();
				mPhotoFileName = imageName;

				// A rotation of 0 leaves the orientation unchanged. The created bitmap replaces
				// both mBitmap and currentBitmap.
				Matrix matrix = new Matrix();
				matrix.setRotate(0);
				currentBitmap=Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
				mBitmap = currentBitmap;
				mImgView.setImageBitmap(currentBitmap);
				
				// Compress the captured photo file
				mAsyncImageLoader.changeToMinPicture(currentBitmap, 224, 224, imageName);
				// Writes the bitmap as JPEG at quality 100 to the path named by mPhotoFileName,
				// deleting any existing file first. A failure to create the file is only printed.
				// Other errors show the "save error" toast.
				try {
					File f = new File(mPhotoFileName);
					if (f.exists()) {
						f.delete();
					}
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(f));

					currentBitmap.compress(CompressFormat.JPEG, 100, bos);

					bos.flush();
					bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch (Exception e) {
					Toast.makeText(AddPhoto.this, "save error",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
				break;
			}
		}
	}

	@Override
	protected void findViews() {
		// Besides the views, this assigns mSharePreference, the "savePhotoTemporary" store that
		// onCreate and savePhoto read and clear.
		mBtnPhotoDate = (Button) findViewById(R.id.btnDate);
		mBtnPhotoTime = (Button) findViewById(R.id.btn_photo_time);
		mBtnTakePhoto = (Button) findViewById(R.id.btnCamera);
		mBtnScanGallery = ((Button) findViewById(R.id.btnGallery));
		mImgView = ((ImageView) findViewById(R.id.img_photo));
		mEdtPhotoNote = ((EditText) findViewById(R.id.edt_photo_note));
		mBtnSave = (Button) findViewById(R.id.btnSave);
		mBtnCancel = (Button) findViewById(R.id.btnCancel);
		mAddRecorderLayout = (LinearLayout) findViewById(R.id.layout_add_record_categroy_photo);
		mBtnLeft = (ImageButton) findViewById(R.id.rotate_left);
		mBtnRight = (ImageButton) findViewById(R.id.rotate_right);
		mBottomButtonBar = (LinearLayout) findViewById(R.id.bottom_buttom_bar);
		mScrollView=(ScrollView) findViewById(R.id.event_content_scroll_view);
		mLinearLayoutTop=(LinearLayout) findViewById(R.id.layout_add_category_photo);
		mSharePreference = getSharedPreferences("savePhotoTemporary", 0);
	}
	
	/**
	 * setContentView replaces every view, so the image as drawn and the note text are captured
	 * first. Then the spacers, the view references, the contents and the theme are set up again,
	 * in that order. mBitmap is not touched, so later rotations still start from it.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		//if orientation is changed,save bitmap to currentBitmap. reset content view
		mImgView.setDrawingCacheEnabled(true);
		currentBitmap = Bitmap.createBitmap(mImgView.getDrawingCache());
		mImgView.setDrawingCacheEnabled(false);
		currentNoteContent = mEdtPhotoNote.getText().toString();
		com.telmelio.util.Log.e("onconfigchanged");
		setContentView(R.layout.add_photo);
		initializeSpacers();
		ViewCompat.requestApplyInsets(findViewById(R.id.layout_tab_content));
		
		findViews();
		initializePhotoViews();		
		setViewBackground();
	}
  
	@Override
	protected void setListeners() {
		mBtnTakePhoto.setOnClickListener(this);
		mBtnScanGallery.setOnClickListener(this);
		mBtnPhotoDate.setOnClickListener(this);
		mBtnPhotoTime.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mAddRecorderLayout.setOnClickListener(this);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}
	
	/**
	 * Initialize the photo picker launcher for modern Android approach
	 */
	private void initializePhotoPicker() {
		// The picker passes null when the user closes it without choosing, and that case is
		// ignored.
		pickMedia = registerForActivityResult(
			new ActivityResultContracts.PickVisualMedia(),
			uri -> {
				if (uri != null) {
					// Handle the selected photo
					handlePhotoPickerResult(uri);
				}
			}
		);
	}
	
	/**
	 * Handle the result from the modern photo picker using Uri-based copying
	 * @param uri The selected photo's Uri
	 */
	private void handlePhotoPickerResult(Uri uri) {
		try {
			Log.d("AddPhoto", "Photo Picker URI: " + uri.toString());
			
			// Generate filename using existing BabyInfoEdit logic
			String finalPath = BabyInfoEdit.setFileName();
			// Only the last path segment of the generated path is kept, as the display or file
			// name.
			imageName = new File(finalPath).getName();
			
			Log.d("AddPhoto", "Final path: " + finalPath);
			Log.d("AddPhoto", "Image name: " + imageName);
			
			// Get image dimensions without loading full bitmap
			InputStream inputStream = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image size. The stream is then closed and reopened,
			// because decoding consumes it.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			
			int originalWidth = options.outWidth;
			int originalHeight = options.outHeight;
			Log.d("AddPhoto", "Original image size: " + originalWidth + "x" + originalHeight);
			
			// Calculate sample size for downsampling to manageable size
			int maxDim = 2048; // Maximum dimension before downsampling
			int sampleSize = 1;
			if (originalWidth > maxDim || originalHeight > maxDim) {
				// Uses a power-of-two sample, rounded down. For example, 5000x3000 gives 5000/2048
				// = 2 and 3000/2048 = 1, so the sample is 2 and the decode is 2500x1500. For
				// 3000x1000 the integer division gives 1, so the image decodes at full size.
				sampleSize = Integer.highestOneBit(Math.max(originalWidth / maxDim, originalHeight / maxDim));
				Log.d("AddPhoto", "Using sample size: " + sampleSize);
			}

			
			// Decode downsampled bitmap
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			inputStream = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			
			if (bitmap == null) {
				throw new IOException("Failed to decode bitmap from URI");
			}
			
			Log.d("AddPhoto", "Decoded bitmap size: " + bitmap.getWidth() + "x" + bitmap.getHeight());
			
			// Save bitmap to designated location
			String savedPath = null;
			// From Android 10 the file goes through MediaStore. IS_PENDING 1 keeps the entry
			// hidden from other apps until the write completes, and the update below sets it to 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// Android 10+ (Scoped Storage) - Use MediaStore
				ContentValues contentValues = new ContentValues();
				contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
				contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/BabyCare");
				contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
				
				ContentResolver resolver = getContentResolver();
				Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				
				if (insertUri != null) {
					try {
						OutputStream outputStream = resolver.openOutputStream(insertUri);
						if (outputStream != null) {
							bitmap.compress(CompressFormat.JPEG, 85, outputStream);
							outputStream.flush();
							outputStream.close();
							
							contentValues.clear();
							contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
							resolver.update(insertUri, contentValues, null, null);
							
							// Get the actual file path
							Cursor cursor = resolver.query(insertUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								savedPath = cursor.getString(columnIndex);
								cursor.close();
							}
							
							Log.d("AddPhoto", "Saved to MediaStore: " + savedPath);
						}
					} catch (Exception e) {
						Log.e("AddPhoto", "Failed to write to MediaStore", e);
						resolver.delete(insertUri, null, null);
						throw e;
					}
				}
			} else {
				// Android 9 and below - Use traditional file system
				File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File babyCareDir = new File(picturesDir, "BabyCare");
				babyCareDir.mkdirs();
				
				File targetFile = new File(babyCareDir, imageName);
				FileOutputStream fos = new FileOutputStream(targetFile);
				bitmap.compress(CompressFormat.JPEG, 85, fos);
				fos.flush();
				fos.close();
				
				savedPath = targetFile.getAbsolutePath();
				
				// Notify media scanner
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(Uri.fromFile(targetFile));
				sendBroadcast(mediaScanIntent);
				
				Log.d("AddPhoto", "Saved to Pictures/BabyCare: " + savedPath);
			}
			
			if (savedPath == null) {
				throw new IOException("Failed to save photo");
			}
			
			// Update UI with the new photo
			mPhotoFileName = savedPath;
			currentBitmap = bitmap;
			mBitmap = bitmap;
			mImgView.setImageBitmap(bitmap);
			
			Log.d("AddPhoto", "Photo saved successfully: " + savedPath);
			Log.d("AddPhoto", "Photo processing completed successfully");
			
		} catch (Exception e) {
			Log.e("AddPhoto", "Error handling photo picker result", e);
			Toast.makeText(this, R.string.img_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Check if media permissions are granted
	 * @return true if media permissions are granted, false otherwise
	 */
	private boolean hasMediaPermissions() {
		// From API 33 this returns true without a check. Below that, it checks
		// READ_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Android 13+ uses granular media permissions
			return true; // Photo Picker doesn't need runtime permissions
		} else {
			// Android 12 and below use legacy storage permissions
			return ContextCompat.checkSelfPermission(this, EXTRA_PERMISSIONS) == PackageManager.PERMISSION_GRANTED;
		}
	}
	
	/**
	 * Check if camera permissions are granted
	 * @return true if camera permissions are granted, false otherwise
	 */
	private boolean hasCameraPermissions() {
		return ContextCompat.checkSelfPermission(this, CAMERA_PERMISSIONS) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Request media permissions or launch photo picker
	 */
	private void requestMediaPermissions() {
		// From API 33 the picker is opened instead of asking for permission. Below that, the
		// answer arrives in onRequestPermissionsResult under code 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Android 13+ uses Photo Picker
			launchPhotoPicker();
		} else {
			// Android 12 and below use legacy storage permissions
			ActivityCompat.requestPermissions(this, new String[]{EXTRA_PERMISSIONS}, REQUEST_CODE_GALLERY);
		}
	}
	
	/**
	 * Launch the modern photo picker for gallery selection
	 */
	private void launchPhotoPicker() {
		// ImageOnly limits the picker to images. The result comes back through the callback
		// registered in initializePhotoPicker.
		pickMedia.launch(
			new PickVisualMediaRequest.Builder()
				.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
				.build()
		);
	}
	
	/**
	 * Request camera permissions
	 */
	private void requestCameraPermissions() {
		ActivityCompat.requestPermissions(this, new String[]{CAMERA_PERMISSIONS}, REQUEST_CODE_CAMERA);
	}

	@Override
	protected void initializeValues() {
	}

	@Override
	public void onClick(View view) {
		new StoragePermissionProvider();
		
		int id = view.getId();
		// Opens AddRecorder at the current chosen time and closes this screen.
		if (id == R.id.layout_add_record_categroy_photo) {
		   	Intent i = new Intent(this, AddRecorder.class);
		   	Bundle bundle = new Bundle();
		   	bundle.putLong("StartDate", currentCalendar.getTimeInMillis());
		   	i.putExtras(bundle);
		   	startActivity(i);
		   	finish();

		} else if (id == R.id.btnDate) {
			showDatePickerDialog();

		} else if (id == R.id.btn_photo_time) {
			showTimePickerDialog(mIs24HoursFormat);

		} else if (id == R.id.btnCamera) {//go camera
			if (!hasCameraPermissions()) {
				requestCameraPermissions();
			}else {
				// Only camera 0 is inspected. Capture starts with request 3 when its facing is
				// back or front. With no cameras, nothing happens.
				int numberOfCameras = Camera.getNumberOfCameras();
				
                if (numberOfCameras > 0) {
    				CameraInfo info = new CameraInfo();
    				Camera.getCameraInfo(0, info);
    				if (info.facing == CameraInfo.CAMERA_FACING_BACK
    						|| CameraInfo.CAMERA_FACING_FRONT == (info.facing)) {

    					Intent getImageByCamera = new Intent(
    							MediaStore.ACTION_IMAGE_CAPTURE);
    					startActivityForResult(getImageByCamera, 3);
    					
    				} else {// if cameraid != 0
    					AlertDialog.Builder builder = new AlertDialog.Builder(
    							this);
						builder.setTitle(R.string.tips_camera);
						builder.setMessage(R.string.photo_tips);
						builder.setPositiveButton(R.string.ok, null);
						
    					builder.show();
    				}}
			}

		} else if (id == R.id.btnGallery) {//go gallery
			// From API 33 the picker opens directly. Below that, the storage permission is
			// requested if missing, or else PictureManager opens with request 1, and its result
			// arrives in onActivityResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// Android 13+ uses Photo Picker - no permissions needed
				launchPhotoPicker();
			} else if (!hasMediaPermissions()) {
				requestMediaPermissions();
			} else {
				// Android 12 and below use legacy PictureManager
				Intent intent = new Intent(this, PictureManager.class);
				intent.putExtra("FromCaremaOrGallery", 1);
				intent.putExtra("IsShowDialog", false);
				startActivityForResult(intent, 1);
			}

		} else if (id == R.id.btnSave) {//save
			// savePhoto already finishes this screen and starts History.
			savePhoto();
			finish();

		} else if (id == R.id.btnCancel) {//cancel
			finish();
			
		} else if (id == R.id.rotate_left) {//rotate left
			imageRatate(-90);
			
		} else if (id == R.id.rotate_right) {//rotate right
			imageRatate(90);
		}
	}
	
	
	
	/**
	 * Repeats the gallery and camera branches of onClick once a request is granted. grantResults
	 * can be empty when the request is interrupted, so the length is checked before reading the
	 * first entry.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
		case REQUEST_CODE_GALLERY:
			if (grantResults.length>0&&(grantResults[0]==PackageManager.PERMISSION_GRANTED)) {
				Intent intent = new Intent(this, PictureManager.class);
				intent.putExtra("FromCaremaOrGallery", 1);
				intent.putExtra("IsShowDialog", false);
				startActivityForResult(intent,
						1);
			} else {
				Toast.makeText(this, R.string.permission_help_image, Toast.LENGTH_SHORT).show();
			}
			break;
			
		case REQUEST_CODE_CAMERA:
			if (grantResults.length>0&&(grantResults[0]==PackageManager.PERMISSION_GRANTED)) {
				int numberOfCameras = Camera.getNumberOfCameras();
				
				if (numberOfCameras > 0) {
					CameraInfo info = new CameraInfo();
					Camera.getCameraInfo(0, info);
					if (info.facing == CameraInfo.CAMERA_FACING_BACK
							|| CameraInfo.CAMERA_FACING_FRONT==(info.facing)) {
						
						Intent getImageByCamera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(getImageByCamera, 3);
						
					} else {// if cameraid != 0
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle(R.string.tips_camera);
						builder.setMessage(R.string.photo_tips);
						builder.setPositiveButton(R.string.ok, null);
						
						builder.show();
					}}
			}else {
				Toast.makeText(this, R.string.permission_help_camera, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Rotates the displayed photo.
	 * @param paramInt rotation in degrees
	 */
	private void imageRatate(int paramInt) {//render the image
		Matrix localMatrix = new Matrix();
		localMatrix.setRotate(paramInt);
		// Each call rotates mBitmap again, so rotations add up, for example two right turns give
		// 180 degrees. Only the in-memory bitmap and the view change here; savePhoto writes the
		// turned bitmap over the picture file it stores.
		if (mBitmap==null) {
			Toast.makeText(this, getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
		}else {
			// With filtering on, a 90-degree turn swaps the dimensions. For example, a 400x300
			// bitmap becomes 300x400.
			resizedBitmap = Bitmap.createBitmap(mBitmap,0,0, mBitmap.getWidth(),
				mBitmap.getHeight(), localMatrix, true);
		mBitmap = resizedBitmap;
		mImgView.setImageBitmap(resizedBitmap);
		}
		
	}

	/**
	 * Only the year, month and day change, and the hour and minute are kept. Calendar and
	 * DatePicker both count months from 0.
	 */
	private void showDatePickerDialog() {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				currentCalendar.set(year, monthOfYear, dayOfMonth);
				mBtnPhotoDate.setText(mDateFormat.format(currentCalendar.getTime()));
			}
		}, currentCalendar.get(Calendar.YEAR), 
		currentCalendar.get(Calendar.MONTH),
		currentCalendar.get(Calendar.DAY_OF_MONTH)).show();
		
	}
	
	/**
	 * The dialog is themed for the current skin. The title and the OK text are set after show,
	 * because AlertDialog creates its buttons only when shown, and getButton returns null before
	 * that.
	 */
	private void showTimePickerDialog(final boolean is24h) {
		// time picker dialog
		CustomTimePickerDialog tpd = new CustomTimePickerDialog(new ContextThemeWrapper(
				this, ThemeSettings.getDialogTheme(mBabySkin)),
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						currentCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						currentCalendar.set(Calendar.MINUTE, minute);
						mBtnPhotoTime.setText(mSimpleDateFormat.format(currentCalendar.getTime()));
					}
				}, currentCalendar
						.get(Calendar.HOUR_OF_DAY), currentCalendar
						.get(Calendar.MINUTE), is24h);
		tpd.show();
		tpd.setTitle(TimeFormatter.formatTime(currentCalendar
				.get(Calendar.HOUR_OF_DAY), currentCalendar
				.get(Calendar.MINUTE), is24h));
		tpd.getButton(CustomTimePickerDialog.BUTTON_POSITIVE).setText(
				getString(R.string.ok));
	}

	/**
	 * Builds a photo event in which the start, create and last-modify times all equal captureTime.
	 * The default time zone id is stored, and the same path is used for both the photo and the
	 * thumbnail. isWithTimezone is not read.
	 */
	private void insertPhoto(final String filePath, final String content,
			final long captureTime, final boolean isWithTimezone) {
		final long createTime = captureTime;
		final long modificationTime = createTime;
		final String timezone = TimeZone.getDefault().getID();
		BabyPhoto event = new BabyPhoto(
				mBabyID,//int babyId
				1,
				captureTime,//long startTime,
				createTime,//long createTime,
				content,//String note,
				filePath,//String photoPath,
				EnumManager.EventType.PHOTO,//int type, 
				modificationTime,//long lastModify,
				filePath,//String thumbnailPath,
				timezone,//String timezone,
				EnumManager.RecordStatus.NORMAL,//int status,
				"",//extra string
				""//extra string
			);
		mDataCenter.insertPhoto(event);
	}
	
	/**
	 * With no file name, only a toast is shown, but the temporary preferences are still cleared
	 * and History still opens. Otherwise the edited row is updated, or a new one is inserted.
	 */
	private void savePhoto() {
		if(mPhotoFileName == null || mPhotoFileName.equals("")) {
			Toast.makeText(this, getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
		} else {
			// Writes the image only when the latest change was a rotation. If the user rotates and
			// then picks another picture, mBitmap no longer equals resizedBitmap, so nothing is
			// written here.
			if (resizedBitmap != null && mBitmap == resizedBitmap) {
				// The photo shown was turned: it is stored as shown, in the file it names or, for
				// a name only, under IMAGE_PATH.
				File file = new File(mPhotoFileName);
				// Uses the path if it exists, and otherwise IMAGE_PATH joined with the name.
				// try-with-resources closes the stream even when compress fails.
				try (FileOutputStream out = new FileOutputStream(file.exists() ? file
						: new File(BabyCareStaticConstant.IMAGE_PATH, mPhotoFileName))) {
					mBitmap.compress(CompressFormat.JPEG, 85, out);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.img_error, Toast.LENGTH_SHORT).show();
				}
			}
			if(isUpdate){
				myDataBaseAdapter.updateEventNoteAndPath(eventid, mEdtPhotoNote.getText().toString(), currentCalendar.getTimeInMillis(), mPhotoFileName);
    		}else {
			insertPhoto(mPhotoFileName, mEdtPhotoNote.getText().toString(),
					currentCalendar.getTimeInMillis(), true);
			}
		}
		// Clearing these keys keeps the next opening of this screen from restoring this photo.
		// commit writes them synchronously before the screen is finished.
		final SharedPreferences.Editor editor = mSharePreference.edit();
		editor.putString("photoUri", null);
		editor.putString("photoDate", null);
		editor.putString("photoTime", null);
		editor.putBoolean("isFreshPhoto", false);
		editor.commit();
		finish();
  
        Intent intent = null;
        intent = new Intent(this, History.class);
        startActivity(intent);
        // setPackage limits the refresh broadcast to this app's own receivers.
        sendBroadcast(new Intent(BabyPhotoWidgetProvider.REFRESH_PHOTO_ACTION).setPackage(getPackageName()));
	}

	@Override
	protected void setStartAndEndCalendar(Event event) {
		
	}
	
	/**
	 * Converts a quarter-turn count to degrees. For example, 3 gives 270.
	 */
	private int getLocation(int mLastRotationIndex) {	
		return mLastRotationIndex * 90;
	}

	//get the picture angle
	public int getDegree(String path) { 
		int degree  = 0;
	    try {
	        ExifInterface exifInterface = new ExifInterface(path);
	        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	        
	        //get time
	        String time =exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
	        if(exifInterface.getAttribute(ExifInterface.TAG_DATETIME)!=null)
	        {	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
	        	Date date;
				try {
					date = simpleDateFormat.parse(time);
					currentCalendar.setTime(date);
				} catch (ParseException e) {					
					e.printStackTrace();
				}
			}
	        
	        switch (orientation) { 
	        case ExifInterface.ORIENTATION_ROTATE_90: 
	            degree = 90; 
	            break; 
	        case ExifInterface.ORIENTATION_ROTATE_180: 
	            degree = 180; 
	            break; 
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (NullPointerException e) {
	        e.printStackTrace();
	    }
		return degree; 
	}
	
	/**
	 * Apply theme-based colors to system bars
	 */
	private void applySystemBarColors(int babySkin) {
		ThemeSettings.applySystemBarColors(this, babySkin, "AddPhoto");
	}
	
	/**
	 * Initialize spacer views with window insets listeners for edge-to-edge support
	 */
	private void initializeSpacers() {
		View statusBarSpacer = findViewById(R.id.status_bar_spacer);
		View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
		View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
		ScrollView scrollView = (ScrollView) findViewById(R.id.event_content_scroll_view);
		
		// Set up status bar inline spacer (for elements on the same row as buttons)
		if (statusBarSpacerInline != null) {
			// Besides setting the height, this listener reapplies the system bar colors for the
			// current skin on every insets pass.
			ViewCompat.setOnApplyWindowInsetsListener(statusBarSpacerInline, (v, insets) -> {
				Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
				ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
				layoutParams.height = statusInsets.top;
				v.requestLayout();
				// Also apply the correct color when insets change
				applySystemBarColors(mBabySkin);
				return insets;
			});
		}
		
		// Set up status bar spacer if it exists
		if (statusBarSpacer != null) {
			ViewCompat.setOnApplyWindowInsetsListener(statusBarSpacer, (v, insets) -> {
				Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
				ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
				layoutParams.height = statusInsets.top;
				v.requestLayout();
				return insets;
			});
		}
		
		// Set up navigation bar spacer
		if (navigationBarSpacer != null) {
			ViewCompat.setOnApplyWindowInsetsListener(navigationBarSpacer, (v, insets) -> {
				Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
				ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
				layoutParams.height = navInsets.bottom;
				v.requestLayout();
				return insets;
			});
		} else {
			Log.w("AddPhoto", "Navigation bar spacer is null!");
		}
		
		// Returns the insets unconsumed, so the views inside the scroll view still receive them.
		if (scrollView != null) {
			ViewCompat.setOnApplyWindowInsetsListener(scrollView, (v, insets) -> {
				// Let individual views handle their own insets
				return insets;
			});
		}
		
		// Apply the correct spacer colors based on baby skin
		ThemeSettings.applySpacerColors(statusBarSpacer, statusBarSpacerInline, navigationBarSpacer, mBabySkin, "AddPhoto");
	}
}
