/*
 * Lets a user confirm a Cognito sign-up with an emailed code, or ask for a new code, on a themed
 * edge-to-edge screen. onCreate reads the baby's skin index from shared preferences, sets the
 * window up, sizes the bar spacers from insets, then runs initActionBar, findView and init in that
 * order. init fills fields from intent extras and wires the watchers and clicks: confirm goes
 * through sendConfCode to confHandler, and resend goes through reqConfCode to
 * resendConfCodeHandler. Every outcome ends in showDialogMessage, and only a successful
 * confirmation closes the screen through exit, returning the user name to the caller.
 */
package com.telmelio.babycare.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.amazonaws.mobile.AppHelper;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.dd.processbutton.iml.ActionProcessButton;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

public class CloudConfirmActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance; each onCreate reassigns it before use.
     */
    private static SharedPreferences mSharedPreferences;

    private EditText username;
    private String userName;
    private EditText confCode;
    private ActionProcessButton confirm;
    private AlertDialog userDialog;
    private TextView reqCode;

    /**
     * Skin index used for every ThemeSettings lookup, read under the key made from the baby ID,
     * e.g. baby 3 reads key "3", defaulting to 0.
     */
    private int mBabySkin;
    private int mBabyID;
    private View mStatusBarSpacerTop;
    private View mStatusBarSpacerInline;
    private View mNavigationBarSpacer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read and setTheme is called before super.onCreate and setContentView so
        // the chosen theme is in place when the layout is inflated.
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSharedPreferences.getInt("" + mBabyID, 0);
        ThemeSettings.setTheme(this);
        super.onCreate(savedInstanceState);
        
        // Modern edge-to-edge setup
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        
        // Enable true edge-to-edge display
        View decorView = window.getDecorView();
        // These flags let the layout extend under the status and navigation bars; the spacer views
        // below take up that space instead of window padding.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        
        // Use WindowCompat for cross-version compatibility (AndroidX)
        WindowCompat.setDecorFitsSystemWindows(window, false);
        
        Log.d("CloudConfirmActivity", "Edge-to-edge setup completed - transparent status/nav bars");
        
        // Apply system bar colors to match theme (backward compatibility)
        ThemeSettings.applySystemBarColors(this, mBabySkin, "CloudConfirmActivity");
        
        // Set the content layout
        setContentView(R.layout.activity_cloud_confirm);
        

        
        // Updated system bar handling (backward compatibility)
        ThemeSettings.applySystemBarColors(this, mBabySkin, "CloudConfirmActivity");

        // Locks the screen to portrait, so spacer heights come from the portrait insets.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // Initialize spacer views for edge-to-edge
        initializeSpacers();

        // initActionBar needs no views, but findView must run before init, since init's
        // reqConfCode for the "unconfirm" case reads the username field.
        initActionBar();
        findView();
        init();
    }
    
    /**
     * Initialize spacer Views for edge-to-edge UI
     */
    private void initializeSpacers() {
        // Find spacer Views from layout
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        

        
        // Apply window insets to dynamically adjust spacer Views
        if (mStatusBarSpacerTop != null) {
            // Sets the spacer height to the status bar's top inset, e.g. a 63px bar gives a 63px
            // spacer; the params are changed in place, so requestLayout is needed for the new
            // height to take effect.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (view, insets) -> {
                int systemWindowTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = systemWindowTop;
                view.requestLayout();
                Log.d("CloudConfirmActivity", "Status bar spacer top height set: " + systemWindowTop + "px");
                // Insets are returned unconsumed so the other spacers still receive them.
                return insets;
            });
        }
        
        if (mStatusBarSpacerInline != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerInline, (view, insets) -> {
                int systemWindowTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = systemWindowTop;
                view.requestLayout();
                Log.d("CloudConfirmActivity", "Status bar spacer inline height set: " + systemWindowTop + "px");
                return insets;
            });
        }
        
        // Same scheme for the bottom spacer, using the navigation bar's bottom inset, which is 0
        // when no bar sits at the bottom.
        if (mNavigationBarSpacer != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (view, insets) -> {
                int navigationBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = navigationBarBottom;
                view.requestLayout();
                Log.d("CloudConfirmActivity", "Navigation bar spacer height set: " + navigationBarBottom + "px");
                return insets;
            });
        }
        
        // Apply theme colors to spacer Views
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, mNavigationBarSpacer, mBabySkin, "CloudConfirmActivity");
    }

    /**
     * Binds the fields and themes them; ENDLESS mode makes the button show running progress for
     * the mid value 50 set on click, while 0 restores it and 100 marks completion.
     */
    private void findView() {
        username = (EditText) findViewById(R.id.editTextConfirmUserId);
        ThemeSettings.setEditTextColor(mBabySkin, username);
        confCode = (EditText) findViewById(R.id.editTextConfirmCode);
        ThemeSettings.setEditTextColor(mBabySkin, confCode);
        confirm = (ActionProcessButton) findViewById(R.id.confirm_button);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, confirm);
        confirm.setMode(ActionProcessButton.Mode.ENDLESS);
    }

    /**
     * With a "name" extra the user name is prefilled and focus goes to the code field; with
     * "unconfirm" the name is prefilled and a new code is requested at once. Without extras both
     * fields start empty.
     */
    private void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("name")) {
                userName = extras.getString("name");
                username = (EditText) findViewById(R.id.editTextConfirmUserId);
                username.setText(userName);
                confCode = (EditText) findViewById(R.id.editTextConfirmCode);
                confCode.requestFocus();
                if (extras.containsKey("destination")) {
                    String dest = extras.getString("destination");
                    TextView text_1 = (TextView) findViewById(R.id.textViewConfirmSubtext_1);
                    // A non-empty destination is named in the hint text; a null or empty one falls
                    // back to the generic message.
                    if (dest != null && dest.length() > 0) {
                        text_1.setText(getString(R.string.already_send_confirmation_to) + dest + getString(R.string.via_email));
                    } else {
                        text_1.setText(getString(R.string.already_send_confirmation));
                    }
                }
            } else if (extras.containsKey("unconfirm")) {
                userName = extras.getString("unconfirm");
                username = (EditText) findViewById(R.id.editTextConfirmUserId);
                username.setText(userName);
                TextView text_1 = (TextView) findViewById(R.id.textViewConfirmSubtext_1);
                text_1.setText(getString(R.string.confirm_account_tip));
                // reqConfCode reads the name back from the field just filled, so the request uses
                // the extra's value.
                reqConfCode();
            }
        }

        // Watchers are added after any prefill, so setting the name above does not trigger the
        // label logic.
        username = (EditText) findViewById(R.id.editTextConfirmUserId);
        
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The field is empty just before the first character arrives, so the hint is
                // copied into the label then, e.g. typing "a" into an empty field shows the label.
                if(s.length() == 0){
                    // Move hint text to label when user starts typing
                    TextView labelView = (TextView) findViewById(R.id.textViewConfirmUserIdLabel);
                    labelView.setText(username.getHint());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView view = (TextView) findViewById(R.id.textViewConfirmUserIdMessage);
                // Any error message under the field is replaced by a single space as soon as the
                // text changes.
                view.setText(" ");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Deleting the last character leaves length 0, which clears the label again.
                if(editable.length() == 0){
                    // Clear label when field is empty
                    TextView labelView = (TextView) findViewById(R.id.textViewConfirmUserIdLabel);
                    labelView.setText("");
                }
            }
        });

        confCode = (EditText) findViewById(R.id.editTextConfirmCode);
        
        confCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(s.length() == 0){
                    // Move hint text to label when user starts typing
                    TextView labelView = (TextView) findViewById(R.id.textViewConfirmCodeLabel);
                    labelView.setText(confCode.getHint());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView view = (TextView) findViewById(R.id.textViewConfirmCodeMessage);
                view.setText(" ");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() == 0){
                    // Clear label when field is empty
                    TextView labelView = (TextView) findViewById(R.id.textViewConfirmCodeLabel);
                    labelView.setText("");
                }
            }
        });

        confirm = (ActionProcessButton) findViewById(R.id.confirm_button);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 50 and disabling stop a second submit while the request runs;
                // buttonStop undoes both on validation failure or a failed confirmation.
                confirm.setProgress(50);
                confirm.setEnabled(false);
                sendConfCode();
            }
        });

        reqCode = (TextView) findViewById(R.id.resend_confirm_req);
        reqCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reqConfCode();
            }
        });
    }

    /**
     * Validates, then sends the code; the user name is checked first, and because of the else-if
     * only one error message shows at a time, so an empty code is reported only once a name is
     * present.
     */
    private void sendConfCode() {

        boolean check = true;
        userName = username.getText().toString();

        String confCodeStr = confCode.getText().toString();
        if (userName == null || userName.length() < 1) {
            TextView view = (TextView) findViewById(R.id.textViewConfirmUserIdMessage);
            view.setText(getString(R.string.username_error));
            check = false;
        }

        else if (confCodeStr == null || confCodeStr.length() < 1) {
            TextView view = (TextView) findViewById(R.id.textViewConfirmCodeMessage);
            view.setText(getString(R.string.confirmation_code_error));
            check = false;
        }

        if (!check) {
            buttonStop();
            return;
        }

        // The confirmation runs asynchronously; its result arrives in confHandler, and the true
        // argument is the forced alias creation flag of the Cognito call.
        CognitoUser cognitoUser = AppHelper.getPool().getUser(userName);
        cognitoUser.confirmSignUpInBackground(confCodeStr, true, confHandler);

    }

    /**
     * Returns the button to its idle state and reapplies the themed background after the progress
     * states.
     */
    private void buttonStop(){
        confirm.setProgress(0);
        confirm.setEnabled(true);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, confirm);
    }

    GenericHandler confHandler = new GenericHandler() {
        @Override
        public void onSuccess() {
            // On success the button shows completion and stays disabled; the dialog is opened with
            // exit set, so its OK button closes the screen.
            confirm.setProgress(100);
            showDialogMessage(getString(R.string.confirm_success), userName + getString(R.string.account_confirmed), true);
        }

        @Override
        public void onFailure(Exception exception) {
            // On failure the button is reset, both fields get the failure message, and the dialog
            // leaves the screen open for another try.
            buttonStop();
            ThemeSettings.setButtonBackgroundColor(mBabySkin, confirm);
            TextView view = (TextView) findViewById(R.id.textViewConfirmUserIdMessage);
            view.setText(getString(R.string.confirm_failed));
            view = (TextView) findViewById(R.id.textViewConfirmCodeMessage);
            view.setText(getString(R.string.confirm_failed));
            showDialogMessage(getString(R.string.confirm_failed), AppHelper.formatException(exception), false);
        }
    };

    /**
     * Also called from init and by the resend link. With an empty name it shows the error, focuses
     * the name field and resets the button; otherwise it asks Cognito to resend the code.
     */
    private void reqConfCode() {
        userName = username.getText().toString();

        if(userName == null || userName.length() <1) {
            TextView view = (TextView) findViewById(R.id.textViewConfirmUserIdMessage);
            view.setText(getString(R.string.username_error));
            username.requestFocus();
            buttonStop();
        }
        else{
            confCode.requestFocus();
            CognitoUser cognitoUser=AppHelper.getPool().getUser(userName);
            cognitoUser.resendConfirmationCodeInBackground(resendConfCodeHandler);
        }
    }

    VerificationHandler resendConfCodeHandler = new  VerificationHandler() {
        @Override
        public void onSuccess(CognitoUserCodeDeliveryDetails result) {
            // On success focus moves to the code field, and the dialog names the destination
            // reported by Cognito.
            confCode = (EditText) findViewById(R.id.editTextConfirmCode);
            confCode.requestFocus();
            showDialogMessage(getString(R.string.confirmation_code_sent), getString(R.string.code_sent_to) + result.getDestination() + getString(R.string.via_email), false);
        }

        @Override
        public void onFailure(Exception exception) {
            // On failure the message goes under the name field, since the request is tied to that
            // user.
            TextView view = (TextView) findViewById(R.id.textViewConfirmUserIdMessage);
            view.setText(getString(R.string.confirmation_code_resend_failed));
            showDialogMessage(getString(R.string.confirmation_code_request_failed), AppHelper.formatException(exception), false);
        }
    };

    /**
     * userDialog holds the latest dialog so the OK listener can dismiss it. If dismissing throws,
     * exit runs whatever the exit flag is.
     */
    private void showDialogMessage(String title, String body, final boolean exit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemeSettings.getDialogTheme(mBabySkin));
        builder.setTitle(title).setMessage(body).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    userDialog.dismiss();
                    if (exit) {
                        exit();
                    }
                } catch (Exception e) {
                    exit();
                }
            }
        });
        userDialog = builder.create();
        userDialog.show();

    }

    /**
     * Returns RESULT_OK with a "name" extra to the caller, using an empty string when no name was
     * read.
     */
    private void exit() {
        Intent intent = new Intent();
        intent.putExtra("name", userName == null ? "" : userName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow opens CloudLoginActivity with CLEAR_TOP and finishes this screen; true is
        // returned for every item, handled or not.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, CloudLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return true;
    }


    private void initActionBar() {
        // Relies on the theme from onCreate to supply an action bar, since the result is used
        // without a check.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_left_white);
        actionBar.setHomeAsUpIndicator(drawable);
        
        ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
        
        // The title is wrapped in an HTML font tag to draw it in white.
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.confirm) + "</font>"));
    }//end initActionBar
}
