/*
 * Sends a password-reset email for the address typed by the user. The reset is requested through
 * the shared Everlive app held in BaseViewModel. A tap on the button puts it into its endless
 * progress state and locks the input. The asynchronous callback then reports success or failure
 * back on the UI thread. Colours come from a per-baby skin index read from shared preferences
 * before any view is styled.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dd.processbutton.iml.ActionProcessButton;
import com.telmelio.babycare.amazon.BaseViewModel;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.fenrato.everlive.sdk.core.result.RequestResult;
import com.fenrato.everlive.sdk.core.result.RequestResultCallbackAction;

public class CloudForgetPasswordActivity extends AppCompatActivity{

	/**
	 * Static, so it is shared by every instance, and it is reassigned on each onCreate.
	 */
	private static SharedPreferences mSharedPreferences;
	private int mBabyID;
	private int mBabySkin;

	private EditText mEditText;
	private ActionProcessButton mButtonSendEmail; 
	private Activity mActivity;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated layout picks
		// it up.
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_activity);
		mActivity = this;
		mContext = this;
		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		// The skin key is the baby id as text; for example, baby 3 reads key "3", and a missing
		// entry gives skin 0.
		mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);
		// The button listener is attached only after findView, because setListener dereferences
		// mButtonSendEmail and mEditText.
		initActionBar();
		findView(); 
		setListener();
	}
	
	private void findView(){
		mEditText = (EditText) findViewById(R.id.password_email);
		ThemeSettings.setEditTextColor(mBabySkin, mEditText);
		mButtonSendEmail = (ActionProcessButton) findViewById(R.id.sendmail);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonSendEmail); 
		// In this button library, progress 0 is idle, 100 is complete and -1 is error, and values
		// in between show the endless animation.
		mButtonSendEmail.setMode(ActionProcessButton.Mode.ENDLESS);
	}
	
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
	}
	
	private void setListener(){
		mButtonSendEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Progress 50 starts the animation, and disabling both views keeps a second
				// request from being sent while one is pending.
				mButtonSendEmail.setProgress(50); //set progress=50 
				mEditText.setEnabled(false);
				mButtonSendEmail.setEnabled(false);
	    		forgetPassword(mEditText.getText().toString());
	    		
			}
		});
	}
	
	public void forgetPassword(String emailAddress)
	{
	  BaseViewModel.mEverliveAPP.workWith().users().resetPasswordForEmail(emailAddress)
	    .executeAsync(new RequestResultCallbackAction() {

	      @Override
	      public void invoke(RequestResult result) {
	        // UI changes are posted through runOnUiThread so they run on the main thread,
	        // whichever thread delivers the callback.
	        if (result.getSuccess()) {
	          mActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	              mButtonSendEmail.setProgress(100);
	              toastDisplay(getString(R.string.send_email_seccess), mContext);
	            }
	          });
	        }
	        else
	        {
	          mActivity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		              // The error state re-enables the field and the button so the user can
		              // correct the address and retry.
		              mButtonSendEmail.setProgress(-1);
		              mEditText.setEnabled(true);
		              mButtonSendEmail.setEnabled(true);
		              toastDisplay("Failed to send mail! " + result.getError().getMessage(), mContext);
		            }
		          });
	        }
	      }
	    });	
	}
	
	private static void toastDisplay(String text, Context context) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
	}
	

}
