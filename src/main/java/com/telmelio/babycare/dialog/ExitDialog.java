/*
 * Shows an exit confirmation with four option checkboxes. On confirm it saves three of them to
 * shared preferences and passes the choices to a registered callback. The constructor reads the
 * stored values into boolean fields, ticks the checkboxes to match, and attaches listeners that
 * keep the fields in step with later taps. It then builds and shows a separate themed AlertDialog
 * that hosts the inflated view. Because that dialog is shown inside the constructor, setCallback
 * must be called right after construction, before the user can press OK.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.io.IOException;

public class ExitDialog extends AlertDialog{

	private SharedPreferences mSharedPreferences;
	private TextView mTextViewExitPrompt;	
	/**
	 * Preference key for the auto-backup option. It is public so other code can read the same
	 * stored value.
	 */
	public static final String IS_AUTO_BACKUP = "is_auto_back";
	private CheckBox cbxAutoStartup;
	private CheckBox cbxAutoBackup;
	private CheckBox cbxRememberMe;
	private CheckBox cbxBackgroundServiceStop;
	private LinearLayout mDialogLinearLayout;
	private IDialogCallback callback;	
	private int mBabyID;
	private int mBabySkin;
	/**
	 * These four flags mirror the checkboxes: initialViews sets them from preferences, and the
	 * change listeners below update them.
	 */
	private boolean isAutoStartup;
	private boolean isAutoBackup;
	private boolean isRememberMe;
	private boolean isBackgroundServiceStopMe;
	
	
	
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = 
		new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			isAutoStartup = isChecked;
		}
	};
		
	private CompoundButton.OnCheckedChangeListener onBackupCheckedChangeListener = 
		new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isAutoBackup = isChecked;
		}
	}; 
	
	private CompoundButton.OnCheckedChangeListener onRememberMeCheckedChangeListener =
		new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isRememberMe= isChecked;
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onBackgroundServiceStopMeCheckedChangeListener =
		new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isBackgroundServiceStopMe= isChecked;
		}
	};
	

	public ExitDialog(Context context, int babyID, int babySkin) {
		super(context);
		mBabyID = babyID;
		mBabySkin = babySkin;
		// Preferences are opened before initialViews, because that method reads them.
		mSharedPreferences = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
		
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.exit_dialog, null);
		// Views are filled before the listeners are attached, so the initial setChecked calls do
		// not trigger the listeners.
		initialViews(view);
		setListener();
		
		// The themed wrapper styles only the builder's dialog. The inflated view was created with
		// the plain context and gets its colors from setViewBackground.
		ContextThemeWrapper cw = new ContextThemeWrapper(context, ThemeSettings.getDialogTheme(mBabySkin));
		Builder builder = new AlertDialog.Builder(cw);
		builder.setView(view)
			   .setTitle(R.string.exit_system)
			   .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {	
					public void onClick(DialogInterface dialog, int which) {
						dismiss();					
					}
				})
			.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				
					
					// Auto-startup is not written here and goes only to the callback. Auto-backup,
					// remember-me and background-stop are persisted before the callback runs.
					SharedPreferences.Editor editor = mSharedPreferences.edit();						  
					editor.putBoolean(IS_AUTO_BACKUP,cbxAutoBackup.isChecked());
					editor.putBoolean("RememberMe", cbxRememberMe.isChecked());
					editor.putBoolean("background_service_stop",isBackgroundServiceStopMe);
					// commit() writes synchronously before the callback is invoked, so the
					// callback sees the saved values.
					editor.commit();
					try {						
						// An IOException from the callback is caught and only printed, so the
						// preferences written just above stay saved even when the callback fails.
						callback.callback(ExitDialog.this,isAutoStartup,cbxAutoBackup.isChecked(),cbxBackgroundServiceStop.isChecked());					
					} catch (IOException e) {
						e.printStackTrace();
					}					
				}
			});
			AlertDialog dialog=builder.create();
			dialog.show();
	}

	private void initialViews(View view) {
		mTextViewExitPrompt=(TextView) view.findViewById(R.id.textview_exit_prompt);
		mDialogLinearLayout = (LinearLayout) view.findViewById(R.id.LinearLayout);
		cbxBackgroundServiceStop =(CheckBox) view.findViewById( R.id.cbxBackgroundServiceStop);
		cbxAutoStartup = (CheckBox) view.findViewById(R.id.cbxAutoStartup);
		cbxAutoBackup = (CheckBox)view.findViewById(R.id.cbxAutoBackupData);
				
		cbxRememberMe = (CheckBox)view.findViewById(R.id.check_rememberme);
		
		// Defaults when a key is missing: backup and remember-me are on, auto-startup and
		// background-stop are off.
		isAutoBackup = mSharedPreferences.getBoolean(IS_AUTO_BACKUP, true);
		isBackgroundServiceStopMe = mSharedPreferences.getBoolean("background_service_stop",false);
		isAutoStartup = mSharedPreferences.getBoolean("auto_start_status", false);
		isRememberMe = mSharedPreferences.getBoolean("RememberMe", true);
		
		cbxRememberMe.setChecked(isRememberMe);
		cbxAutoStartup.setChecked(isAutoStartup);
		cbxAutoBackup.setChecked(isAutoBackup);
		cbxBackgroundServiceStop.setChecked(isBackgroundServiceStopMe);
		
		setViewBackground();
	}
	
	private void setViewBackground() {
		
		ThemeSettings.setCheckBoxBackground(mBabySkin, cbxBackgroundServiceStop);
		ThemeSettings.setCheckBoxBackground(mBabySkin, cbxAutoStartup);
		ThemeSettings.setCheckBoxBackground(mBabySkin, cbxAutoBackup);
		ThemeSettings.setCheckBoxBackground(mBabySkin, cbxRememberMe);
		
		ThemeSettings.setCheckBoxColor(mBabySkin, cbxRememberMe);
		ThemeSettings.setCheckBoxColor(mBabySkin, cbxAutoBackup);
		ThemeSettings.setCheckBoxColor(mBabySkin, cbxAutoStartup);
		
		ThemeSettings.setTextColor(mTextViewExitPrompt, mBabySkin);
		
		ThemeSettings.setCheckBoxColor(mBabySkin, cbxBackgroundServiceStop);
	}
	
	private void setListener()
	{
		cbxAutoStartup.setOnCheckedChangeListener(onCheckedChangeListener);
		cbxAutoBackup.setOnCheckedChangeListener(onBackupCheckedChangeListener);
		cbxRememberMe.setOnCheckedChangeListener(onRememberMeCheckedChangeListener);
		cbxBackgroundServiceStop.setOnCheckedChangeListener(onBackgroundServiceStopMeCheckedChangeListener);
	}
	
	@Override
	public void show() {
		cbxAutoStartup.setChecked(isAutoStartup);
		super.show();
	}
	
	public boolean isAutoStartup() {
		return isAutoStartup;
	}

	public void setAutoStartup(boolean isAutoStartup) {
		this.isAutoStartup = isAutoStartup;
	}

	public void setCallback(IDialogCallback callBack) {
		this.callback = callBack;
	}
}
