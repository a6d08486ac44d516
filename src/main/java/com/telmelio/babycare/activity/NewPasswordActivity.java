package com.telmelio.babycare.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.mobile.AppHelper;
import com.dd.processbutton.iml.ActionProcessButton;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

/**
 * Screen that takes a new password and hands it on through AppHelper. It returns RESULT_OK with a
 * "continueSignIn" extra that tells the caller whether to go on signing in.
 */
public class NewPasswordActivity extends AppCompatActivity {
    private EditText mNewPassword;
    private TextView mUserEmail;
    private static SharedPreferences mSharedPreferences;
    private int mBabyID, mBabySkin;
    private ActionProcessButton mButtonContinue;
    private AlertDialog userDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate() and setContentView(), so the views inflated
        // below use it.
        ThemeSettings.setTheme(this);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        // Skins are stored under the baby id as a string key. The baby id defaults to 1 and the
        // skin defaults to 0.
        mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);

        // findviews() must run before setOnClickListener(), because the listener is attached to
        // mButtonContinue.
        findviews();
        initActionBar();
        setOnClickListener();
    }

    /**
     * Used to find and initialize the class references to the graphical elements
     * on screen
     */
    private void findviews() {
        // The password edit text
        mNewPassword = (EditText) findViewById(R.id.edit_password);
        ThemeSettings.setEditTextColor(mBabySkin, mNewPassword);
        // The user name of the user signing up
        mUserEmail = (TextView) findViewById(R.id.user_email);

        mButtonContinue = (ActionProcessButton) findViewById(R.id.register);
        mButtonContinue.setMode(ActionProcessButton.Mode.ENDLESS);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonContinue);

    }

    /**
     * Set an on click listener for the button that sets the new password
     */
    private void setOnClickListener() {
        mButtonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = mNewPassword.getText().toString();
                // Only the length is checked here: any text of 8 or more characters is accepted.
                if (password.length() >= 8) {
                    AppHelper.setPasswordForFirstTimeLogin(password);
                    // Passing true tells the caller to continue the sign-in with the password just
                    // set.
                    exit(true);
                } else {
                    // Passing exit = false keeps this screen open so the user can try again.
                    showDialogMessage("Error", "The number of digits should not be less than 8.", false);
                }
            }
        });
    }

    /**
     * Used to populate and refresh the user attributes shown on screen
     */
    private void refreshItemsDisplayed() {
        FirstTimeLoginAttributesDisplayAdapter aAdapter;
        ListView lv;

        aAdapter = new FirstTimeLoginAttributesDisplayAdapter(NewPasswordActivity.this);
        lv = (ListView) findViewById(R.id.listViewCurrentUserDetails);
        lv.setAdapter(aAdapter);
        lv.setClickable(false);
    }

    /**
     * Helper funtion to handle alert pop up dialogs
     *
     * @param title   title of dialog
     * @param message message to be shown on dialog
     * @param exit    whether or not to exit on click of the OK button
     */
    private void showDialogMessage(String title, String message, final boolean exit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title).setMessage(message).setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // If dismissing throws, the catch below still closes the screen with
                    // continueSignIn false, whatever the exit flag is.
                    userDialog.dismiss();
                    if (exit) {
                        exit(false);
                    }
                } catch (Exception e) {
                    exit(false);
                }
            }
        });

        // Kept in a field so the OK listener above can dismiss it.
        userDialog = builder.create();
        userDialog.show();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_left_white));
        ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, NewPasswordActivity.this);
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.change_password) + "</font>"));
    }


    /**
     * Upon completion, exit this activity and return to the calling one.
     *
     * @param continueSignIn true if continue
     */
    private void exit(Boolean continueSignIn) {
        Intent intent = new Intent();
        intent.putExtra("continueSignIn", continueSignIn);
        // The result is always RESULT_OK, so the caller must read "continueSignIn" to tell the two
        // outcomes apart.
        setResult(RESULT_OK, intent);
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without setting a result, so the caller receives
            // RESULT_CANCELED.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
