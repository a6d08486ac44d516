/*
 * Registers a new account in the Cognito user pool through a themed, edge-to-edge form. onCreate
 * reads the selected baby and its skin from shared preferences, configures the window and system
 * bar colors, inflates the layout, then findView binds and colors the widgets before init attaches
 * text watchers and the register click handler. A click validates username, password and email and
 * calls signUpInBackground, whose signUpHandler either shows a success dialog or opens
 * CloudConfirmActivity with request code 10. The dialog's OK button (when told to exit) and a
 * RESULT_OK from confirmation both end in exit, which hands the username back to the caller and
 * finishes.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.CodeDeliveryDetailsType;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.dd.processbutton.iml.ActionProcessButton;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

public class CloudRegisterActivity extends AppCompatActivity {

    private final String TAG = "SignUp";
    private EditText mRegisterUser;
    private EditText mRegisterEmail;
    private EditText mRegisterPassword;
    private ActionProcessButton mButtonRegister;

    private View mStatusBarSpacerTop;
    private View mStatusBarSpacerInline;
    private View mNavigationBarSpacer;

    private ProgressDialog waitDialog;
    private AlertDialog userDialog;
    /**
     * Filled by the register click and read later by signUpHandler, confirmSignUp and the dialog's
     * OK handler, so it holds the name that was submitted, not whatever the field contains now.
     */
    private String usernameInput, userPasswd, useremailInput;

    /**
     * mBabySkin selects the colors for every themed piece here: system bars, spacers, fields,
     * button, action bar and dialogs.
     */
    private int mBabyID, mBabySkin;
    private Context mContext;
    /**
     * Static reference set in onCreate and cleared in onDestroy only while it still points at the
     * instance being destroyed.
     */
    private static Activity mActivity;

    private static SharedPreferences mSharedPreferences; // get the preferences

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemeSettings.setTheme(this);

        super.onCreate(savedInstanceState);
        
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, MODE_PRIVATE);
        // With no stored baby the id defaults to 1; the skin is stored under the id turned into a
        // string, so id 3 reads key "3", and a missing entry gives skin 0.
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSharedPreferences.getInt("" + mBabyID, 0);
        
        // Setup edge-to-edge display BEFORE setContentView
        Window window = getWindow();
        
        // Standard edge-to-edge configuration
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Translucent bar flags are cleared so the bars use solid colors, which the system draws
        // only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        
        // Set basic system bar flags for edge-to-edge
        View decorView = window.getDecorView();
        // These layout flags let content extend behind the status and navigation bars; the spacer
        // views sized in initializeSpacers fill that space back.
        decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );
        
        // Edge-to-edge support
        WindowCompat.setDecorFitsSystemWindows(window, false);
        
        Log.d("CloudRegisterActivity", "Edge-to-edge setup completed - transparent status/nav bars");
        
        // Apply system bar colors
        ThemeSettings.applySystemBarColors(this, mBabySkin, "CloudRegisterActivity");
        
        // Bar colors are set once before and again after the layout is inflated, so the final
        // colors are the ones applied after setContentView.
        setContentView(R.layout.registrer_activity_layout);
        
        // Apply final colors after layout is loaded
        ThemeSettings.applySystemBarColors(this, mBabySkin, "CloudRegisterActivity");

        // Initialize AWS Mobile Helper
        AppHelper.init(getApplicationContext());
        mContext = this;
        mActivity = this;

        /*
         * Title bar setting
         */
        initActionBar();
        
        /*
         * Initialize spacer views for edge-to-edge
         */
        initializeSpacers();

        // findView must run before init: the click listener in init is attached to
        // mButtonRegister, which only findView assigns, so swapping the two calls would fail with
        // a null button.
        this.findView();  //All the items in this Activity
        this.init();      //Register button
    }

    // Set up input listeners and the register button
    private void init() {

        //UserID
        mRegisterUser = (EditText) findViewById(R.id.edit_username);
        // beforeTextChanged sees the old text, so a length of 0 means the field was empty before
        // this edit and the label above it now shows the hint; afterTextChanged clears the label
        // once the field is empty again.
        mRegisterUser.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence str, int start, int count, int after){
                if(str.length()==0){
                    TextView namelabel = (TextView) findViewById(R.id.textViewRegUserIdLabel);
                    namelabel.setText(mRegisterUser.getHint());
                }
            }
            // Any edit clears the error message under the field, so a stale error never stays next
            // to changed input.
            public void onTextChanged(CharSequence str, int start, int before, int count){
                TextView prompt = (TextView) findViewById(R.id.textViewRegUserIdMessage);
                prompt.setText("");
            }
            public void afterTextChanged(Editable str){
                if(str.length()==0){
                    TextView namelabel = (TextView) findViewById(R.id.textViewRegUserIdLabel);
                    namelabel.setText("");
                }
            }
        });

        //Password
        mRegisterPassword = (EditText) findViewById(R.id.edit_password);
        // Same label and error handling as the username field, applied to the password field and
        // its own label and message views.
        mRegisterPassword.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence str, int start, int count, int after){
                if(str.length()==0){
                    TextView pwdlabel = (TextView) findViewById(R.id.textViewRegUserPasswordLabel);
                    pwdlabel.setText(mRegisterPassword.getHint());
                }
            }
            public void onTextChanged(CharSequence str, int start, int before, int count){
                TextView prompt = (TextView) findViewById(R.id.textViewUserRegPasswordMessage);
                prompt.setText("");
            }
            public void afterTextChanged(Editable str){
                if(str.length()==0){
                    TextView pwdlabel = (TextView) findViewById(R.id.textViewRegUserPasswordLabel);
                    pwdlabel.setText("");
                }
            }
        });

        //Email
        mRegisterEmail = (EditText) findViewById(R.id.user_email);
        // Same label and error handling again, for the email field.
        mRegisterEmail.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence str, int start, int count, int after){
                if(str.length()==0){
                    TextView emaillabel = (TextView) findViewById(R.id.textViewRegEmailLabel);
                    emaillabel.setText(mRegisterEmail.getHint());
                }
            }
            public void onTextChanged(CharSequence str, int start, int before, int count){
                TextView prompt = (TextView) findViewById(R.id.textViewRegEmailMessage);
                prompt.setText("");
            }
            public void afterTextChanged(Editable str){
                if(str.length()==0){
                    TextView emaillabel = (TextView) findViewById(R.id.textViewRegEmailLabel);
                    emaillabel.setText("");
                }
            }
        });

        //Register to the AWS CLOUD
        mButtonRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In ENDLESS mode a progress of 50 shows the running animation; the button stays
                // disabled until buttonStop or the sign-up callback enables it again.
                mButtonRegister.setProgress(50);
                mButtonRegister.setEnabled(false);
                mRegisterUser.setEnabled(true);
                mRegisterPassword.setEnabled(true);

                // Only the email attribute is ever added to this set before sign-up.
                CognitoUserAttributes userAttributes = new CognitoUserAttributes();

                usernameInput = mRegisterUser.getText().toString();
                // An empty username writes the error under that field, resets the button and
                // returns before any network call.
                if(null == usernameInput || usernameInput.isEmpty()){
                    TextView prompt = (TextView) findViewById(R.id.textViewRegUserIdMessage);
                    prompt.setText(getString(R.string.register_username_error));
                    buttonStop();
                    return;
                }

                userPasswd = mRegisterPassword.getText().toString();
                // An empty password is handled the same way, with its error under the password
                // field.
                if(null == userPasswd || userPasswd.isEmpty()){
                    TextView prompt = (TextView) findViewById(R.id.textViewUserRegPasswordMessage);
                    prompt.setText(getString(R.string.register_password_error));
                    buttonStop();
                    return;
                }

                useremailInput = mRegisterEmail.getText().toString();
                // A non-empty email is added under the attribute name that AppHelper's sign-up
                // field map gives for the email field's hint text, so that hint must be a key of
                // the map; an empty email shows an error and stops.
                if(null != useremailInput){
                    if(useremailInput.length() > 0){
                        userAttributes.addAttribute(AppHelper.getSignUpFieldsC2O().get(mRegisterEmail.getHint().toString()), useremailInput);
                    } else {
                        TextView prompt = (TextView) findViewById(R.id.textViewRegEmailMessage);
                        prompt.setText(getString(R.string.register_email_error));
                        buttonStop();
                        return;
                    }
                }

                // Validation data is passed as null; the outcome is delivered to signUpHandler.
                AppHelper.getPool().signUpInBackground(usernameInput, userPasswd, userAttributes, null, signUpHandler);
            }
        });
    }

    //==========
    //Button Stop
    //==========
    private void buttonStop(){
        // Progress 0 returns the button to its normal state; the skin background color is then
        // applied again to it.
        mButtonRegister.setProgress(0);
        mButtonRegister.setEnabled(true);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonRegister);
    }

    // Sign-up callback: successful sign up, begin confirmation or alert dialogue upon failure
    SignUpHandler signUpHandler = new SignUpHandler() {
        @Override
        public void onSuccess(CognitoUser cognitoUser, SignUpResult signUpResult) {
            //Check if confirmation is needed
            if (signUpResult.getUserConfirmed()) {
                showDialogMessage(getString(R.string.sign_up_successful), usernameInput +
                        getString(R.string.has_been_confirmed), true);
            } else {
                // Progress 100 shows the completed state; the user then confirms the code on
                // CloudConfirmActivity using the delivery details from the result.
                mButtonRegister.setProgress(100);
                mButtonRegister.setEnabled(true);
                confirmSignUp(signUpResult.getCodeDeliveryDetails());
            }
        }

        @Override
        public void onFailure(Exception exception) {
            // The failure is shown twice: as a short message under the username field and as a
            // dialog with the formatted exception; exit is false, so the form stays open for
            // another try.
            TextView prompt = (TextView) findViewById(R.id.textViewRegUserIdMessage);
            prompt.setText(getString(R.string.sign_up_failed));
            buttonStop();

            showDialogMessage(getString(R.string.sign_up_failed), AppHelper.formatException(exception), false);
        }
    };


    /**
     * The extras tell CloudConfirmActivity that it came from sign-up, which user to confirm, and
     * where and through which attribute the code was sent; request code 10 is the one
     * onActivityResult checks.
     */
    private void confirmSignUp(CodeDeliveryDetailsType cognitoUserCodeDeliveryDetails) {
        Intent intent = new Intent(CloudRegisterActivity.this, CloudConfirmActivity.class);
        intent.putExtra("source", "signup");
        intent.putExtra("name", usernameInput);
        intent.putExtra("destination", cognitoUserCodeDeliveryDetails.getDestination());
        intent.putExtra("attribute", cognitoUserCodeDeliveryDetails.getAttributeName());
        startActivityForResult(intent, 10);
    }

    // Get user's confirmation
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 returning RESULT_OK closes this screen; any other result leaves the form
        // as it is.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                String userName = null;
                // Check if there is a name extra
                if (data.hasExtra("name")) {
                    userName = data.getStringExtra("name");
                }
                // If the confirmation screen sent no name extra, userName stays null and exit
                // turns it into an empty string.
                exit(userName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Checking identity first keeps a newer instance, already stored in the static field, from
        // being cleared by an older one being destroyed.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Initialize spacer views for edge-to-edge
     */
    private void initializeSpacers() {
        // Each spacer is looked up separately and null-checked below, so a layout without some of
        // them simply skips those listeners.
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        
        // Apply insets to status bar spacers (top)
        if (mStatusBarSpacerTop != null) {
            // The spacer height is set to the status bar's top inset, for example 63 px tall for a
            // 63 px inset; the insets are returned unconsumed so other views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
                androidx.core.graphics.Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = statusBars.top;
                v.setLayoutParams(params);
                v.requestLayout();
                
                Log.d("CloudRegisterActivity", "Set top status bar spacer height: " + statusBars.top);
                return insets;
            });
        }
        
        // Apply insets to status bar spacer (inline)
        if (mStatusBarSpacerInline != null) {
            // Same sizing as the top spacer, for the inline status bar spacer.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerInline, (v, insets) -> {
                androidx.core.graphics.Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = statusBars.top;
                v.setLayoutParams(params);
                v.requestLayout();
                
                Log.d("CloudRegisterActivity", "Set inline status bar spacer height: " + statusBars.top);
                return insets;
            });
        }
        
        // Apply insets to navigation bar spacer
        if (mNavigationBarSpacer != null) {
            // The height follows the navigation bar's bottom inset; when the navigation bar
            // reports no bottom inset, the spacer collapses to 0.
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                androidx.core.graphics.Insets navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = navBars.bottom;
                v.setLayoutParams(params);
                v.requestLayout();
                
                Log.d("CloudRegisterActivity", "Set navigation bar spacer height: " + navBars.bottom);
                return insets;
            });
        }
        
        // Apply theme colors to spacers
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, 
                                      mNavigationBarSpacer, mBabySkin, "CloudRegisterActivity");
    }

    // Set all items from xml
    public void findView() {
        mRegisterUser = (EditText) findViewById(R.id.edit_username);
        ThemeSettings.setEditTextColor(mBabySkin, mRegisterUser);

        mRegisterPassword = (EditText) findViewById(R.id.edit_password);
        ThemeSettings.setEditTextColor(mBabySkin, mRegisterPassword);

        mRegisterEmail = (EditText) findViewById(R.id.user_email);
        ThemeSettings.setEditTextColor(mBabySkin, mRegisterEmail);

        // ENDLESS mode makes any progress from 1 to 99 show an indeterminate animation rather than
        // a proportional bar, with 0 as the normal and 100 as the complete state.
        mButtonRegister= (ActionProcessButton) findViewById(R.id.register);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonRegister);
        mButtonRegister.setMode(ActionProcessButton.Mode.ENDLESS);
    }

    //Action bar initialization
    private void initActionBar(){
        ActionBar ab = this.getSupportActionBar();

        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_left_white));

        ThemeSettings.setActionBarBackgroundColor(ab, mBabySkin, this);

        // The title is wrapped in a white font tag and rendered with Html.fromHtml, so it shows
        // white whatever the theme's text color.
        String title = "<font color=\"#FFFFFF\">" + getString(R.string.register) + "</font>";
        ab.setTitle(Html.fromHtml(title));
    }
    //Action bar callback
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up opens CloudLoginActivity with CLEAR_TOP, which brings an existing login instance
        // forward and removes activities above it, then this screen finishes. The method returns
        // true for every item, consuming all menu selections.
        if (id == android.R.id.home){
            Intent intent = new Intent(this, CloudLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            finish();
        }
        return true;
    }

    /// Helper function to display information
    private void showDialogMessage(String title, String body, final boolean exit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemeSettings.getDialogTheme(mBabySkin));
        builder.setTitle(title).setMessage(body).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Whether dismiss succeeds or throws, an exit request is still carried out, so a
                // failed dismiss never blocks the return to the caller.
                try {
                    userDialog.dismiss();
                    if (exit) {
                        exit(usernameInput);
                    }
                } catch (Exception e) {
                    if (exit) {
                        exit(usernameInput);
                    }
                }
            }
        });
        // Kept in a field so the OK handler can dismiss it; a later dialog replaces this
        // reference.
        userDialog = builder.create();
        userDialog.show();
    }

    // Return to sign in screen
    private void exit(String userName) {
        Intent intent = new Intent();
        // A null name becomes an empty string, so the caller always receives a non-null name extra
        // together with RESULT_OK.
        intent.putExtra("name", userName == null ? "" : userName);
        setResult(RESULT_OK, intent);
        finish();
    }

}
