/*
 * Backs up or restores three items between the app's private storage and a folder the user picks
 * through the storage access framework: the database, the settings XML file and the current baby's
 * photo. The folder's tree URI is kept in shared preferences under BACKUP_LOCATION_URI, and both
 * dataBackup and dataRestore resolve it through getBackupUri. The intent's action type picks the
 * mode: backup and restore wait for the OK button, while auto backup runs at once from onCreate
 * and then finishes. onCreate must register the folder-picker launcher before loadBackupPath,
 * because that method may launch the picker straight away. A restored database also resets the
 * "is_update" marker so that judgeHaveInsertAllReminderTypes reruns the reminder repair steps.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.documentfile.provider.DocumentFile;

import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.FileUtils;
import com.telmelio.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackupRestoreActivity extends AppCompatActivity {
    
    /**
     * Values for the ACTION_TYPE intent extra; a missing extra reads as 1, so the screen opens in
     * backup mode.
     */
    public final static int ACTION_BACKUP = 1;
    public final static int ACTION_RESTORE = 2;
    public final static int ACTION_AUTO_BACKUP = 3;
    public final static String ACTION_TYPE = "action_type";

    /**
     * Preference key holding the chosen folder's tree URI as a string; while it is absent, backup
     * and restore both stop with a toast.
     */
    public final static String BACKUP_LOCATION_URI = "backup_location_uri";
    
    private int actionType;
    private CheckBox mCheckBoxDatabase;
    private CheckBox mCheckBoxSetting;
    private CheckBox mCheckBoxIcon;
    private Button mButtonBrowse;
    private Button mButtonOk;
    private Button mButtonCancel;
    private EditText mEditTextPath;
    private SharedPreferences mSharedPreferences;
    private int mBabyID;
    private int mBabySkin;
    private BabyCarePlus mBabyCarePlus;
    private DataCenter mDataCenter;
    private View mViewLine;
    private View mStatusBarSpacerTop;
    private View mNavigationBarSpacer;

	/**
	 * Chosen in onResume: the helper already held by DataCenter, or a new one if none exists yet.
	 */
	BabyCareSQLiteOpenHelper mDatabaseHelper;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeSettings.setTheme(this);
        super.onCreate(savedInstanceState);
        
        // Initialize theme settings
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        // The active baby defaults to ID 1, and the skin index is stored under that ID's decimal
        // string, defaulting to 0.
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);

        // Apply edge-to-edge configuration
        Window window = getWindow();
        // With setDecorFitsSystemWindows(false) below, content draws behind the system bars, so
        // the two spacer views sized in initializeSpacers keep it clear of them.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        
        // Clear translucent system bar flags
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        
        // Set basic system UI flags (non-immersive mode)
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        
        // Set system bars background colors
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
        ThemeSettings.applySystemBarColors(this, mBabySkin, "BackupRestoreActivity");

        setContentView(R.layout.backup_restore_activity);

        // Set system bars background colors
        ThemeSettings.applySystemBarColors(this, mBabySkin, "BackupRestoreActivity");
        
        // Apply modern window insets handling for edge-to-edge display
        View contentView = findViewById(android.R.id.content);
        // The root of the inflated layout gets a listener that hands the insets back untouched, so
        // it adds no padding of its own and only the spacers react to bar sizes.
        if (contentView instanceof android.view.ViewGroup) {
            android.view.ViewGroup viewGroup = (android.view.ViewGroup) contentView;
            if (viewGroup.getChildCount() > 0) {
                View rootChildView = viewGroup.getChildAt(0);
                // Disable root view automatic padding handling since we handle spacers manually
                ViewCompat.setOnApplyWindowInsetsListener(rootChildView, (view, insets) -> {
                    // Don't apply padding to root view, let spacers handle it
                    return insets;
                });
            }
        }
        
        // Initialize spacers and apply system insets
        initializeSpacers();

        Intent dataIntent = getIntent();
        // Must be read before findViews and setViewBackground, which use it to hide the email box
        // and to pick the title.
        actionType = dataIntent.getIntExtra(ACTION_TYPE, 1);
        
        // Get singleton object of BabyCarePlus
        mBabyCarePlus = (BabyCarePlus)getApplicationContext();
        
        // Create object of data center
    	mDataCenter = new DataCenter(this);
        
        findViews();
        setListeners();
        // Runs after findViews, because it themes the check boxes and buttons found there,
        // including the email box.
        setViewBackground();
        
        // Register activity result launcher
        mBackupFolderActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Any cancelled pick, or a pick with no URI, leaves the saved location as it was.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Persist read/write permission
                        getContentResolver().takePersistableUriPermission(uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Save the URI
                        mSharedPreferences.edit().putString(BACKUP_LOCATION_URI, uri.toString()).apply();
                        
                        // Update the path display
                        mEditTextPath.setText(FileUtils.getDirectoryName(this, uri));
                    }
                }
            }
        );
        
        // The launcher is assigned just above; loadBackupPath may launch it on first use.
        loadBackupPath();

        if (actionType == ACTION_AUTO_BACKUP) {
            // With no saved folder this opens the picker, whose callback only saves the URI, so
            // the backup itself does not run in this pass.
            Uri backupUri = getBackupUri();
            if (backupUri == null) {
                Toast.makeText(this, "Please configure backup location first.", Toast.LENGTH_LONG).show();
                // Force call folder selection interface
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                mBackupFolderActivityResultLauncher.launch(intent);
            } else {
                // Backs up all three items without email and closes the screen; on an IOException
                // the screen stays open with a toast.
                try {
                    // Automatic backup: all items checked, no email
                    dataBackup(backupUri, true, true, true, false);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Auto backup failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    private void setViewBackground() {
    	ActionBar actionBar = getSupportActionBar();
    	if (actionBar != null) {
    		// Auto backup shares the backup title; any other action value leaves the title
    		// unchanged.
    		switch(actionType) {
		    	case ACTION_BACKUP:
		    		actionBar.setTitle(R.string.backup_category);
		    		break;
		    	case ACTION_RESTORE:
		    		actionBar.setTitle(R.string.restore_category);
		    		break;
		    	case ACTION_AUTO_BACKUP:
		    		actionBar.setTitle(R.string.backup_category);
		    		break;
    		}

	    	actionBar.setDisplayShowTitleEnabled(true);
	    	actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_launcher_babycare);
    	}
    	// The check boxes, buttons and path field styled below are all assigned in findViews,
    	// which must run first.
    	mViewLine.setBackground(setViewLineColor());
    	ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
    	ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxDatabase);
    	ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxIcon);
    	ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxSetting);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckboxSendEmail);
    	ThemeSettings.setCheckBoxTextColor(mBabySkin, mCheckBoxDatabase);
    	ThemeSettings.setCheckBoxTextColor(mBabySkin, mCheckBoxIcon);
		ThemeSettings.setCheckBoxTextColor(mBabySkin, mCheckBoxSetting);
        ThemeSettings.setCheckBoxTextColor(mBabySkin, mCheckboxSendEmail);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonOk);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonCancel);
        ThemeSettings.setButtonTextColor(mBabySkin, mButtonBrowse);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonBrowse);
        ThemeSettings.setEditTextColor(mBabySkin, mEditTextPath);
        
    }

	/**
     * Initialize system spacer views and apply colors
     */
    private void initializeSpacers() {
        // Initialize spacers
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        
        // Apply system insets to spacers using modern approach
        if (mStatusBarSpacerTop != null) {
            // Each time insets arrive, the top spacer's height is set to the status bar's top
            // inset, e.g. an inset of 63 px gives a 63 px spacer.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                android.view.ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = statusBarHeight;
                v.setLayoutParams(params);
                v.requestLayout();
                
                android.util.Log.d("BackupRestoreActivity", "Set top status bar spacer height: " + statusBarHeight);
                return insets;
            });
        }
        
        if (mNavigationBarSpacer != null) {
            // Same as above for the bottom spacer, which takes the navigation bar's bottom inset,
            // e.g. 0 px with gesture navigation hidden or 126 px with a button bar.
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                android.view.ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = navigationBarHeight;
                v.setLayoutParams(params);
                v.requestLayout();
                
                android.util.Log.d("BackupRestoreActivity", "Set navigation bar spacer height: " + navigationBarHeight);
                return insets;
            });
        }
        
        // Apply colors to spacers (only status bar and navigation bar spacer, no content spacer)
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, null, mNavigationBarSpacer, mBabySkin, "BackupRestoreActivity");
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.restore_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Both menu paths close this screen, and the cloud entry opens the cloud login screen
		// first; true is returned for every item, handled or not.
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.restore_from_cloud) {
			Intent intent = new Intent(BackupRestoreActivity.this, CloudLoginActivity.class);
			startActivity(intent);
			finish();
		}
		return true;
	}

    @Override
    protected void onResume() {
        super.onResume(); 
        // Apply color theme consistently on resume
        ThemeSettings.applySystemBarColors(this, mBabySkin, "BackupRestoreActivity");
        // Spacer colours are applied again on each resume, not only once in onCreate.
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, null, mNavigationBarSpacer, mBabySkin, "BackupRestoreActivity");
        
    	// Reuses the helper already held by DataCenter and creates one only when none exists.
    	if (DataCenter.getSQLITE_OPENHELPER() == null) {
    		mDatabaseHelper = new BabyCareSQLiteOpenHelper(this);
    	} else {
    		mDatabaseHelper = DataCenter.getSQLITE_OPENHELPER();
    	}
    }
    
    public Drawable setViewLineColor() {
    	Bitmap bmpTile = null;
    	// The skin index is read again from preferences rather than from mBabySkin; indices 0 to 3
    	// choose the blue, pink, green or black divider tile.
    	int skinthemes = mSharedPreferences.getInt(
				String.valueOf(mBabyID), 0);
		switch(skinthemes) {
			case 0: 
				bmpTile = BitmapFactory.decodeResource(getResources(), R.drawable.diver_line_blue);
				break;
			case 1: 
				bmpTile = BitmapFactory.decodeResource(getResources(), R.drawable.diver_line_pink);
				break;
			case 2:
				bmpTile = BitmapFactory.decodeResource(getResources(), R.drawable.diver_line_green);
				break;
			case 3:
				bmpTile = BitmapFactory.decodeResource(getResources(), R.drawable.diver_line_black);
				break;
		}
		BitmapDrawable myTile = new BitmapDrawable(getResources(), bmpTile);
		// Repeating the tile on both axes lets a small bitmap fill the whole divider view.
		myTile.setTileModeX(Shader.TileMode.REPEAT);
		myTile.setTileModeY(Shader.TileMode.REPEAT);
		return myTile;
    }
    
    /*
     * Get views in restore activity layout
     */
	private CheckBox mCheckboxSendEmail;
    /**
     * Looks up the widgets used by setListeners and setViewBackground, so it must run before both.
     */
    private void findViews() {
    	mCheckBoxDatabase = (CheckBox)findViewById(R.id.cbx_database);
    	mCheckBoxSetting = (CheckBox)findViewById(R.id.cbx_setting_info);
    	mCheckBoxIcon = (CheckBox)findViewById(R.id.cbx_baby_picture);
        mCheckboxSendEmail = findViewById(R.id.cbx_send_email);
    	mEditTextPath = (EditText)findViewById(R.id.edittext_show_path);
    	mButtonBrowse = (Button)findViewById(R.id.browse);
    	mViewLine = findViewById(R.id.view_line);
    	mButtonOk = (Button)findViewById(R.id.ok);
    	mButtonCancel = (Button)findViewById(R.id.cancel);

        // Restore never reads the email box, so it is hidden in that mode.
        if (actionType == ACTION_RESTORE) {
            mCheckboxSendEmail.setVisibility(View.GONE);
        }
    }
    
    /*
     * Set click listener for widgets
     */
    private void setListeners() {
    	// All three buttons share one listener, which branches on the clicked view's ID.
    	mButtonBrowse.setOnClickListener(listener);
    	mButtonOk.setOnClickListener(listener);
    	mButtonCancel.setOnClickListener(listener);
    }
    
    /*
     * Implementation change listener
     */
    View.OnClickListener listener = new View.OnClickListener() {
    	@Override
    	public void onClick(View view) {
    		int id = view.getId();
			// Browse path button click event
			if (id == R.id.browse) {
				// Lets the user pick or change the folder; the launcher callback saves it and
				// updates the path field.
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                mBackupFolderActivityResultLauncher.launch(intent);

			// OK button click event
			} else if (id == R.id.ok) {
				Log.v("check" + mCheckBoxSetting.isChecked() + " " 
						+ mCheckBoxIcon.isChecked() + " " 
						+ mCheckBoxDatabase.isChecked());

                // The URI may be null if no folder was ever chosen; dataBackup and dataRestore
                // then show a toast and return without touching files.
                Uri backupUri = getBackupUri();
                try {
                    if (actionType == ACTION_RESTORE) {
                        dataRestore(backupUri, mCheckBoxSetting.isChecked(), mCheckBoxIcon.isChecked(), mCheckBoxDatabase.isChecked());
                    } else { // ACTION_BACKUP or ACTION_AUTO_BACKUP
                        // The auto backup type also reaches this branch when OK is pressed, and it
                        // then uses the check boxes like a manual backup.
                        dataBackup(backupUri, mCheckBoxSetting.isChecked(), mCheckBoxIcon.isChecked(), mCheckBoxDatabase.isChecked(), mCheckboxSendEmail.isChecked());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(BackupRestoreActivity.this, "Operation failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

			// Cancel button click event
			} else if (id == R.id.cancel) {
				setBack();
			}
    	}
    };
    
    /*
     * Set back from backup restore activity to main activity.
     */
    private void setBack() {
    	// Opens the main screen without finishing this activity.
    	Intent babyCareMainIntent = new Intent(this, BabyCareMain.class);
    	startActivity(babyCareMainIntent);
    }
    
    /*
     * Restart main baby care activity
     */
    public static void restartBabyCareMain(Context context) {
    	// Finishes every non-null activity recorded in ThemeSettings.activityList, then clears the
    	// list so none are finished twice, and starts the main screen from the given context.
    	int nActivityListSize = ThemeSettings.activityList.size();
    	for (int i = 0; i < nActivityListSize; i++) {
    		if (ThemeSettings.activityList.get(i) != null) {
    			((Activity) ThemeSettings.activityList.get(i)).finish();
    		}
    	}
        ThemeSettings.activityList.clear();
        
		Intent intent = new Intent();
		intent.setClass(context, BabyCareMain.class);
        context.startActivity(intent);
    }
    
    /**
     * Assigned in onCreate before loadBackupPath or any click can launch it.
     */
    private ActivityResultLauncher<Intent> mBackupFolderActivityResultLauncher;

    /**
     * Shows the saved folder's name in the path field; on a first start with no saved folder it
     * opens the picker, except in auto backup, where onCreate opens the picker itself.
     */
    private void loadBackupPath() {
        String uriString = mSharedPreferences.getString(BACKUP_LOCATION_URI, null);
        if (uriString != null) {
            // Show the selected path , get absolute path needs through DocumentFile class.
            Uri uri = Uri.parse(uriString);
            mEditTextPath.setText(FileUtils.getDirectoryName(this, uri));
        } else if (actionType != ACTION_AUTO_BACKUP) {
            // Called when it first starts
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            mBackupFolderActivityResultLauncher.launch(intent);
        }
    }

    /**
     * Returns the saved tree URI, or null when none was ever stored.
     */
    private Uri getBackupUri() {
        String uriString = mSharedPreferences.getString(BACKUP_LOCATION_URI, null);
        if (uriString != null) {
            return Uri.parse(uriString);
        }
        return null;
    }

    /**
     * Copies each selected item into the folder under a fixed name, the same name dataRestore
     * looks for, and collects the URIs of the copies that succeed. If email is requested and at
     * least one copy worked, those URIs are shared together; e.g. database and settings copied
     * with no baby photo gives two attachments.
     */
    public void dataBackup(Uri folderUri, boolean includeSettings, boolean includeIcon, boolean includeDatabase, boolean shouldSendEmail) throws IOException {
        List<Uri> createdFiles = new ArrayList<>();

        if (folderUri == null) {
            Toast.makeText(this, "Backup location not set.", Toast.LENGTH_SHORT).show();
            return;
        }

        // fromTreeUri can return null, and exists fails for a folder that can no longer be
        // reached; either case stops the backup with a toast.
        DocumentFile backupDir = DocumentFile.fromTreeUri(this, folderUri);
        if (backupDir == null || !backupDir.exists()) {
            Toast.makeText(this, "Can't access the selected folder!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Backup database
        boolean isDatabaseBackuped = false;
        if (includeDatabase) {
            File dbSrcFile = FileUtils.getDBInData(this);
            if (dbSrcFile != null && dbSrcFile.exists()) {
                // Deleting any earlier copy first leaves a single file under this fixed name for
                // dataRestore to find.
                DocumentFile existingFile = backupDir.findFile("BabyCare.db");
                if (existingFile != null && existingFile.exists()) {
                    existingFile.delete();
                }
                DocumentFile destFile = backupDir.createFile("application/octet-stream", "BabyCare.db");
                if (destFile != null) {
                    // A false result from the copy, or a null destination, leaves this item out of
                    // the email attachments.
                    isDatabaseBackuped = FileUtils.copyFileToUri(this, dbSrcFile, destFile.getUri());
                }
                if (isDatabaseBackuped) {
                    createdFiles.add(destFile.getUri());
                    Toast.makeText(this, "Backup database successfully!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Backup settings
        boolean isSettingBackuped = false;
        if (includeSettings) {
            File settingSrcFile = FileUtils.getSettingConfigDataInData(this);
            if (settingSrcFile != null && settingSrcFile.exists()) {
                String settingFileName = "com.telmelio.babycare.xml";
                // Same delete-then-create step as the database, using the settings file's fixed
                // name.
                DocumentFile existingFile = backupDir.findFile(settingFileName);
                if (existingFile != null && existingFile.exists()) {
                    existingFile.delete();
                }
                DocumentFile destFile = backupDir.createFile("application/octet-stream", settingFileName);
                if (destFile != null) {
                    isSettingBackuped = FileUtils.copyFileToUri(this, settingSrcFile, destFile.getUri());
                }
                if (isSettingBackuped) {
                    createdFiles.add(destFile.getUri());
                    Toast.makeText(this, "Backup settings successfully!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Backup baby icon
        boolean isPictureBackuped = false;
        if (includeIcon) {
            // Creates a DataCenter if none exists before the baby record is read.
            if (mDataCenter == null) {
                mDataCenter = new DataCenter(this);
            }
            BabyInfo currentBaby = mDataCenter.getBabyInfoByID(mBabyID);
            // A missing baby record or an empty image path skips the photo without a message.
            String imgUri = (currentBaby != null) ? currentBaby.getImgUri() : null;
            if (imgUri != null && !imgUri.isEmpty()) {
                File picSrcFile = new File(imgUri);
                if (picSrcFile.exists()) {
                    // The photo is saved under a fixed name whatever its source path, so only one
                    // baby's photo is kept in the folder at a time.
                    DocumentFile existingFile = backupDir.findFile("baby_backup_photo.jpg");
                    if (existingFile != null && existingFile.exists()) {
                        existingFile.delete();
                    }
                    DocumentFile destFile = backupDir.createFile("application/octet-stream", "baby_backup_photo.jpg");
                    if (destFile != null) {
                        isPictureBackuped = FileUtils.copyFileToUri(this, picSrcFile, destFile.getUri());
                    }
                    if (isPictureBackuped) {
                        createdFiles.add(destFile.getUri());
                        Toast.makeText(this, "Backup baby icon successfully!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // Send email with selected files
        if (shouldSendEmail && (isDatabaseBackuped || isSettingBackuped || isPictureBackuped)) {
            sendEmailWithAttachments(this, createdFiles.toArray(new Uri[0]));
        }
    }

    /**
     * Copies each selected item back from the folder by its fixed name and skips any item whose
     * file is absent. The database is handled first, so the photo step reads the baby record after
     * the database copy has been made.
     */
    public void dataRestore(Uri folderUri, boolean includeSettings, boolean includeIcon, boolean includeDatabase) throws IOException {
        if (folderUri == null) {
            Toast.makeText(this, "Restore folder not selected.", Toast.LENGTH_SHORT).show();
            return;
        }

        DocumentFile backupDir = DocumentFile.fromTreeUri(this, folderUri);
        if (backupDir == null || !backupDir.exists()) {
            Toast.makeText(this, "Can't access the selected folder!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Restore database
        if (includeDatabase) {
            DocumentFile dbSrcFile = backupDir.findFile("BabyCare.db");
            if (dbSrcFile != null && dbSrcFile.exists()) {
                File dbDestFile = FileUtils.getDBInData(this);
                // Overwrites the app's database file with the folder's copy.
                FileOutputStream os = new FileOutputStream(dbDestFile);
                FileUtils.copyFileFromUriToFile(this, dbSrcFile.getUri(), os);
                mDataCenter.updateDatabase();
                // Reset the update marker so the reminder check below runs again
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putInt("is_update", -1);
                editor.commit();
    			//调用是否插入全部重要提醒的函数，判断是否丢失某些重要提醒，并且若丢失则进行插入添加
    			judgeHaveInsertAllReminderTypes();
                Toast.makeText(this, "Restore database successfully!", Toast.LENGTH_SHORT).show();
            }
        }

        // Restore settings
        if (includeSettings) {
            String settingFileName = "com.telmelio.babycare.xml";
            DocumentFile settingSrcFile = backupDir.findFile(settingFileName);
            if (settingSrcFile != null && settingSrcFile.exists()) {
                File settingDestFile = FileUtils.getSettingConfigDataInData(this);
                FileOutputStream os = new FileOutputStream(settingDestFile);
                // Overwrites the app's settings file with the backup copy.
                FileUtils.copyFileFromUriToFile(this, settingSrcFile.getUri(), os);
                // Makes the cached preferences reload the copied file from disk.
                mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_MULTI_PROCESS);
                Toast.makeText(this, "Restore settings successfully!", Toast.LENGTH_SHORT).show();
            }
        }

        // Restore baby icon
        if (includeIcon) {
            DocumentFile picSrcFile = backupDir.findFile("baby_backup_photo.jpg");
            if (picSrcFile != null && picSrcFile.exists()) {
                // The destination path comes from the current baby's stored image path; with no
                // record or an empty path, no photo is written.
                BabyInfo currentBaby = mDataCenter.getBabyInfoByID(mBabyID);
                String imgUri = (currentBaby != null) ? currentBaby.getImgUri() : null;
                if (imgUri != null && !imgUri.isEmpty()) {
                    Log.w("baby icon path: " + imgUri);
                    // Create parent directories if they don't exist
                    File destFile = new File(imgUri);
                    File parentDir = destFile.getParentFile();
                    Log.w("baby icon parent path: " + parentDir.getAbsolutePath());
                    if (!parentDir.exists()) {
                        // If directory is not created successfully, notify the user the function is not available.
                        if (!parentDir.mkdirs()) {
                            Toast.makeText(this, "Unable to create directory for baby icon.", Toast.LENGTH_LONG).show();
                            // The photo is the last step, so this return skips nothing else.
                            return; // Stop the restore process for the icon if directory creation failed
                        }
                    }

                    FileOutputStream os = new FileOutputStream(destFile);
                    FileUtils.copyFileFromUriToFile(this, picSrcFile.getUri(), os);
                    Toast.makeText(this, "Restore baby icon successfully!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Compares the stored "is_update" marker with the current version code; when they differ it
     * restores any lost reminders, renames reminders by the stored value, and then stores the
     * current code so later calls skip the work. After a database restore the marker is -1, which
     * never matches the current code, so both steps run.
     */
    public void judgeHaveInsertAllReminderTypes() {
    	// get current version code
		int nCurrentVersionCode = PublicFunction.getApplicationVersionCode(this);
		// get is update
		int nIsUpdate = mSharedPreferences.getInt("is_update", -1);
    	if (nCurrentVersionCode != nIsUpdate) {
    		// Insert reminders which are missing
    		mBabyCarePlus.judgeShouldInsertReminderWhichLost();
    		
    		//判断是否更改数据库以前数据库中某些提醒名称错误
    		updateSomeReminderWrongName(nIsUpdate);
    		// Stored only after both repair steps, so the work is not marked done before it runs.
    		SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("is_update", nCurrentVersionCode);
			editor.commit();
		}
    }
    
	/*
	 * 判断是否更改数据库以前数据库中某些提醒名称错误
	 * 在升级时需要注意是否更改某些提醒的名称，若有则此方法有用
	 */
	private void updateSomeReminderWrongName(int previousVersionCode) {
		// Runs the renames only for a stored marker below 5288; the -1 written by a database
		// restore always qualifies.
		if (previousVersionCode < 5288) {
			mDataCenter.updateSomeWrongReminderName(8, this.getString(R.string.vaccination) + " " + this.getString(R.string.reminder));
			mDataCenter.updateSomeWrongReminderName(9, this.getString(R.string.pumping_milk) + " " + this.getString(R.string.reminder));
		}
	}

    /**
     * Shares every given URI in one multi-item send intent, shown through a chooser.
     */
    public void sendEmailWithAttachments(Context context, Uri... attachments) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.data_backup));
        // The read grant lets the receiving app open the document URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // New-task flag lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ArrayList<Uri> uris = new ArrayList<>();
        Collections.addAll(uris, attachments);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email_using)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
        }
    }
}
