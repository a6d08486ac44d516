/*
 * Collects a new password and a verification code and hands both back to the activity that started
 * this screen as a RESULT_OK result. Nothing is sent to a server from this screen. An optional
 * "destination" extra fills in a message saying where the code was sent. Text watchers on both
 * fields clear the matching error message on each edit. They also show the field's hint as a label
 * only while the field holds text. The up button closes the screen without setting a result, so
 * the caller then receives RESULT_CANCELED.
 */
package com.telmelio.babycare.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dd.processbutton.iml.ActionProcessButton;
import com.telmelio.babycare.util.EdgeToEdgeUtils;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

public class CloudForgotPasswordActivity extends AppCompatActivity {
	private ActionProcessButton mButtonSetNewpassword;
	private EditText mEditTextNewPassword;
	private EditText mEditTextCode;

	private int mBabyID;
	private int mBabySkin;
	private static SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		// Edge-to-edge is set up before the layout is inflated, and the insets are applied in
		// findView once the views exist.
		EdgeToEdgeUtils.setupActionBarEdgeToEdge(this);
		setContentView(R.layout.activity_cloud_forgot_password);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		// The per-baby skin key is the baby id as a string, with 0 used when no skin is stored.
		mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);

		// init runs after findView because it attaches watchers to the fields that findView
		// assigns.
		initActionBar();
		findView();
		init();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		Drawable icArrowLeft = getResources().getDrawable(
				R.drawable.ic_arrow_left_white);
		actionBar.setHomeAsUpIndicator(icArrowLeft);
		ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin,this);

		// The title is wrapped in a font tag so that Html.fromHtml returns a span that draws it in
		// white.
		String titleString = "<font color=\"#FFFFFF\">"
				+ getString(R.string.forget_password) + "</font>";
		Spanned spantitleString = Html.fromHtml(titleString);
		actionBar.setTitle(spantitleString);
	}

	// UI define
	public void findView() {
		mEditTextNewPassword = (EditText) findViewById(R.id.edit_new_password);
		ThemeSettings.setEditTextColor(mBabySkin, mEditTextNewPassword);
		mEditTextCode = (EditText) findViewById(R.id.editTextVerificationCode);
		ThemeSettings.setEditTextColor(mBabySkin, mEditTextCode);
		mButtonSetNewpassword = (ActionProcessButton) findViewById(R.id.setNewPassword);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonSetNewpassword);
		mButtonSetNewpassword.setMode(ActionProcessButton.Mode.ENDLESS);

		EdgeToEdgeUtils.applyActionBarSystemWindowInsetsToRoot(this);
	}

	/**
	 * The View argument is unused, and the call goes straight to validation in getCode.
	 */
	public void forgotPassword(View v) {
		getCode();
	}

	private void init() {
		Bundle extras = getIntent().getExtras();
		// Without a "destination" extra, the message text is left as the layout defines it.
		if (extras != null && extras.containsKey("destination")) {
			// The message is built as the code-sent text, then the destination, a space and the
			// via-email text.
			String destination = extras.getString("destination");
			((TextView) findViewById(R.id.textViewForgotPasswordMessage))
					.setText(getString(R.string.code_to_set_new_password_was_sent_to)
							+ destination
							+ " " + getString(R.string.via_email));
		}
		mEditTextNewPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				TextView textViewForgotPasswordUserIdMessage = (TextView) findViewById(R.id.textViewForgotPasswordUserIdMessage);
				// Any edit replaces the earlier validation message for this field with a single
				// space.
				textViewForgotPasswordUserIdMessage.setText(" ");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// An empty field before the change means the first character is arriving, so the
				// hint is copied into the label.
				if (s.length() == 0) {
					TextView textViewForgotPasswordUserIdLabel = (TextView) findViewById(R.id.textViewForgotPasswordUserIdLabel);
					textViewForgotPasswordUserIdLabel.setText(mEditTextNewPassword
							.getHint());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field after the change means it was cleared, so the label is blanked
				// again; together these keep the label visible only while the field has text.
				if (s.length() == 0) {
					TextView textViewForgotPasswordUserIdLabel = (TextView) findViewById(R.id.textViewForgotPasswordUserIdLabel);
					textViewForgotPasswordUserIdLabel.setText("");
				}

			}
		});

		mEditTextCode = (EditText) findViewById(R.id.editTextVerificationCode);

		mEditTextCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				TextView textViewForgotPasswordCodeMessage = (TextView) findViewById(R.id.textViewForgotPasswordCodeMessage);
				textViewForgotPasswordCodeMessage.setText(" ");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (s.length() == 0) {
					TextView textViewForgotPasswordCodeLabel = (TextView) findViewById(R.id.textViewForgotPasswordCodeLabel);
					textViewForgotPasswordCodeLabel.setText(mEditTextCode
							.getHint());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					TextView textViewForgotPasswordCodeLabel = (TextView) findViewById(R.id.textViewForgotPasswordCodeLabel);
					textViewForgotPasswordCodeLabel.setText("");
				}
			}
		});
	}

	// Checks the entered new password and code, then returns them to the caller
	private void getCode() {
		String newPass = mEditTextNewPassword.getText().toString();

		// The password is checked first, so a tap with both fields empty shows only the password
		// message.
		if (newPass == null || newPass.length() < 1) {
			TextView textViewForgotPasswordUserIdMessage = (TextView) findViewById(R.id.textViewForgotPasswordUserIdMessage);
			textViewForgotPasswordUserIdMessage
					.setText(getString(R.string.new_password_cannot_be_empty));
			return;
		}

		String code = mEditTextCode.getText().toString();

		// The code is reached only when the password is non-empty; each failed check returns
		// without finishing the activity.
		if (code == null || code.length() < 1) {
			TextView textViewForgotPasswordCodeMessage = (TextView) findViewById(R.id.textViewForgotPasswordCodeMessage);
			textViewForgotPasswordCodeMessage
					.setText(getString(R.string.vertification_code_cannot_be_empty));
			return;
		}

		exit(newPass, code);

	}

	private void exit(String newPass, String code) {
		Intent resultIntent = new Intent();
		// If either value is null, both become empty strings, so the caller never receives a null
		// extra.
		if (newPass == null || code == null) {
			newPass = "";
			code = "";
		}
		// The caller reads the values back under the keys "newPass" and "code".
		resultIntent.putExtra("newPass", newPass);
		resultIntent.putExtra("code", code);
		// The result must be set before finish so that it is delivered to the caller.
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes the screen without a result, and the item is still passed on to super.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	};

}
