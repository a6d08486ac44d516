/*
 * Signs a user in to a Cognito user pool on a login screen themed per baby, and drives the side
 * flows for registration, confirmation, forgotten password and first-time new password. onCreate
 * sets up the theme and edge-to-edge bars, initializes the AWS helpers and views, prefills saved
 * credentials and may sign in automatically. Every sign-in goes through signInUser. Its
 * authenticationHandler supplies the password via getUserAuthentication and, on success, saves the
 * credentials and passes the session to the provider results handler. Side flows start child
 * activities with request codes 1 to 4, which onActivityResult dispatches, and Cognito
 * continuations wait in fields until the result arrives. Several fields are static, so the static
 * helpers act on the most recently created instance.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.AppHelper;
import com.amazonaws.mobile.SignInHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.NewPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.mobilehelper.auth.IdentityProvider;
import com.amazonaws.mobilehelper.auth.SignInResultHandler;
import com.amazonaws.mobilehelper.auth.signin.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobilehelper.auth.signin.SignInManager;
import com.amazonaws.mobilehelper.auth.signin.SignInProviderResultHandler;
import com.dd.processbutton.iml.ActionProcessButton;
import com.telmelio.babycare.amazon.BaseViewModel;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.autocloudsync.AutoCloudSyncService;
import com.fenrato.everlive.sdk.core.EverliveApp;

import java.util.Locale;
import java.util.Map;

public class CloudLoginActivity extends AppCompatActivity {

    private static final String LOG_TAG = "CloudLoginActivity";
    private final String TAG = "CloudLoginActivity";
    private TextView mTextViewForgetPassword;
    private MenuItem infoItem;
    private TextView mTextViewCreateNewUser;
    private ApplicationInfo mAppInfo;
    /**
     * Set by getForgotPasswordCode and left waiting until the request-code-3 result gives it the
     * new password and verification code and continues it.
     */
    private ForgotPasswordContinuation forgotPasswordContinuation;
    /**
     * Set only when Cognito raises the NEW_PASSWORD_REQUIRED challenge.
     * continueWithFirstTimeSignIn reads it after NewPasswordActivity returns with continueSignIn
     * true.
     */
    private NewPasswordContinuation newPasswordContinuation;
    private MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation;
    private ActionProcessButton mButtonLogin;
    /**
     * These are static, so each new instance of the activity overwrites them. startListActivity
     * and showAlertMessage read the username and password fields from here, and onActivityResult
     * finds the username view again so that it belongs to this instance.
     */
    private static EditText mEditTextUser, mEditTextPassword;
    private static SharedPreferences mSharedPreferences;
    /**
     * userName and userPassword are the credentials that signInUser and getUserAuthentication send
     * to Cognito. The lower-case username field further down is used only by the
     * forgotten-password request.
     */
    private String userName;
    private String userPassword;
    private boolean isFromNotification;
    private CheckBox mCheckBoxRememberMe;
    /**
     * Static references to the most recently created instance. The OK button of showAlertMessage
     * finishes and restarts through mContext rather than through the context it was given.
     */
    private static Context mContext;
    private static Activity mActivity;
    private IdentityManager identityManager;
    private SignInManager signInManager;
    private SignInProviderResultHandler resultsHandler;
    private CognitoUserPoolsSignInProvider userPoolsSignInProvider;
    private String username;
    private String password;
    private boolean isAuthError;
    private boolean isFromNotificationError;
    /**
     * Loaded in onCreate from amazon_user_pool_login_status, which the remember-me checkbox
     * writes. It decides whether the fields are prefilled and whether autoLogin may run.
     */
    private boolean isRememberMe = false;

    /**
     * Assigned in the request-code-3 result before the reset continues, because
     * forgotPasswordHandler.onSuccess reads it to overwrite the saved password.
     */
    private String newPassword;

    /**
     * Show a dialog message
     */
    private void showDialogMessage(String title, String message) {
        // The dialog takes the baby's skin theme and is kept in userDialog so the OK handler can
        // dismiss it. Each call replaces that field, so only the newest dialog can be reached, and
        // a failed dismiss is ignored.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemeSettings.getDialogTheme(mBabySkin));

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        try {
                            userDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });

        userDialog = builder.create();
        userDialog.show();
    }

    // Continuation callback for all Forgot Password Requests
    ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler() {
        // Runs when the reset continued from the request-code-3 result succeeds. newPassword still
        // holds the value from that result, so it replaces the stored password. The password field
        // is then cleared and focused so the user types the new one.
        @Override
        public void onSuccess() {
            closeWaitDialog();
            // User's password is changed.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("amazon_user_pool_password", newPassword);
            editor.commit();

            showDialogMessage("", getString(R.string.password_successfully_changed));
            mEditTextPassword.setText("");
            mEditTextPassword.requestFocus();

        }

        // Cognito asks for the verification code here. The wait dialog shown by forgotpasswordUser
        // is closed before the form activity opens.
        @Override
        public void getResetCode(
                ForgotPasswordContinuation forgotPasswordContinuation) {
            // Collect the new password and confirmation code to reset the password.
            closeWaitDialog();
            getForgotPasswordCode(forgotPasswordContinuation);
        }

        // The wait dialog is closed first so the failure dialog is not hidden behind it. The
        // formatted exception is both shown and logged.
        @Override
        public void onFailure(Exception ex) {
            // Forgot password failed.
            closeWaitDialog();
            showDialogMessage(getString(R.string.forgot_password_failed), AppHelper.formatException(ex));
            Log.d(LOG_TAG, "onFailure: " + AppHelper.formatException(ex));
        }
    };

    // Callback handler for the sign-in process
    AuthenticationHandler authenticationHandler = new AuthenticationHandler() {

        // The last step of every sign-in that signInUser starts. AppHelper receives the session
        // and device, then the login flag and the raw field texts are committed. After the button
        // path, the saved username can differ from the one sent: field "john doe" is stored as is,
        // while Cognito received "john+doe". The provider gets the session before
        // resultsHandler.onSuccess is given that provider.
        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {

            Log.e(LOG_TAG, "Auth Success");
            AppHelper.setCurrSession(cognitoUserSession);
            AppHelper.newDevice(device);

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("amazon_user_pool_is_login", true);
            editor.putString("amazon_user_pool_username", mEditTextUser.getText().toString());
            editor.putString("amazon_user_pool_password", mEditTextPassword.getText().toString());

            // commit writes synchronously, so the credentials are on disk before the results
            // handler runs.
            editor.commit();


            userPoolsSignInProvider.setCognitoUserSession(cognitoUserSession);

            if (resultsHandler != null) {
                resultsHandler.onSuccess(userPoolsSignInProvider);
            }
        }

        // Cognito calls this when it needs credentials. Locale.setDefault changes the default
        // locale for the whole process, not only this request, before getUserAuthentication
        // answers the continuation.
        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
            Log.d(LOG_TAG, "getAuthenticationDetails");
            Locale.setDefault(Locale.US);
            getUserAuthentication(authenticationContinuation, username);
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
        }

        // Only NEW_PASSWORD_REQUIRED is handled. For any other challenge name the method returns
        // without continuing. The cast depends on that name check. The current and required
        // attributes go to AppHelper, then firstTimeSignIn opens the new-password screen.
        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            if ("NEW_PASSWORD_REQUIRED".equals(continuation.getChallengeName())) {
                newPasswordContinuation = (NewPasswordContinuation) continuation;
                AppHelper.setUserAttributeForDisplayFirstLogIn(newPasswordContinuation.getCurrentUserAttributes(),
                        newPasswordContinuation.getRequiredAttributes());
                firstTimeSignIn();
            }
        }

        // Resets the login button so the user can retry. The OK button of the alert finishes this
        // activity and starts a new one with isAuthError true and the typed username. In that new
        // instance the username field is prefilled and autoLogin does not sign in.
        @Override
        public void onFailure(Exception e) {
            Log.d(LOG_TAG, "onFailure");
            mButtonLogin.setProgress(0);
            mButtonLogin.setEnabled(true);
            showAlertMessage(CloudLoginActivity.this,  AppHelper.formatException(e), null, ThemeSettings.getDialogTheme(mBabySkin));
        }
    };

    /**
     * The pool user from the most recent signInUser call.
     */
    CognitoUser user;

    /**
     * The spinner shown by autoLogin. In this code only onDestroy dismisses it.
     */
    ProgressDialog mDialog;

    /**
     * Sizes three empty spacer views to the system bar insets. Because onCreate turns off decor
     * fitting, the layout draws behind the bars and the spacers supply the padding.
     */
    private void initSpacers() {
        // Look up the spacer views
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

        // All three spacers must exist. If any is missing, only an error is logged and no inset
        // listener is installed.
        if (mStatusBarSpacerTop != null && mStatusBarSpacerInline != null && mNavigationBarSpacer != null) {
            // Setup insets listeners
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
                // The status bar's top inset becomes the view height, so a 72px inset gives a 72px
                // spacer. The insets are returned unconsumed so that other views still receive
                // them.
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                v.getLayoutParams().height = statusBarHeight;
                v.requestLayout();
                Log.d(LOG_TAG, "Status bar spacer top height set: " + statusBarHeight + "px");
                return insets;
            });

            // The inline spacer gets the same top inset as the top spacer, so both track the
            // status bar height.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerInline, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                v.getLayoutParams().height = statusBarHeight;
                v.requestLayout();
                Log.d(LOG_TAG, "Status bar spacer inline height set: " + statusBarHeight + "px");
                return insets;
            });

            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                // Uses the bottom inset of the navigation bars, so a 48px inset gives a 48px
                // spacer at the bottom of the layout.
                int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                v.getLayoutParams().height = navigationBarHeight;
                v.requestLayout();
                Log.d(LOG_TAG, "Navigation bar spacer height set: " + navigationBarHeight + "px");
                return insets;
            });

            // Apply color scheme to the spacer views
            ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, mNavigationBarSpacer, mBabySkin, LOG_TAG);
        } else {
            Log.e(LOG_TAG, "Spacer views not found in layout - check XML structure");
        }
    }

    ///////////////////////////////////theme backgrond///////////////////

    private int mBabySkin;
    /**
     * Defaults to 1 when no baby is selected. mBabySkin is read under the key formed by this id's
     * decimal string, so id 1 reads key "1", and a missing skin defaults to 0.
     */
    private int mBabyID;
    private AlertDialog userDialog;
    private View mStatusBarSpacerTop;
    private View mStatusBarSpacerInline;
    private View mNavigationBarSpacer;
    /**
     * The only wait dialog that is tracked. showWaitDialog closes the previous one before
     * replacing it.
     */
    private ProgressDialog waitDialog;

    /**
     * The order matters here. The theme and bar colors are applied before super.onCreate, the
     * window flags before setContentView, and the field prefill before any listener is attached.
     * autoLogin runs last, after every field it reads is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set theme before calling super.onCreate
        ThemeSettings.setTheme(CloudLoginActivity.this);

        mBabyID = getSharedPreferences(BabyCarePlus.PREFS_NAME, MODE_PRIVATE).getInt(BabyCarePlus.BABY_ID, 1);

        //get baby skin color
        mBabySkin = getSharedPreferences(BabyCarePlus.PREFS_NAME, MODE_PRIVATE).getInt(mBabyID + "", 0);

        // Apply theme-appropriate system bar colors BEFORE super.onCreate()
        ThemeSettings.applySystemBarColors(this, mBabySkin, LOG_TAG);

        // The theme and bar colors are set before this call so the window is created with them.
        super.onCreate(savedInstanceState);

        // Edge-to-edge configuration
        Window window = getWindow();
        // Bar colors only take effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flags cleared, because the translucent flags override the colors set by
        // ThemeSettings.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Lay the content out behind the system bars
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        // With decor fitting off, the content extends under the bars and the views get insets,
        // which the spacers in initSpacers turn into heights.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        Log.d(LOG_TAG, "Edge-to-edge setup completed - transparent status/nav bars");

        setContentView(R.layout.login_activity_layout);

        // Re-apply system bar colors after setContentView
        ThemeSettings.applySystemBarColors(this, mBabySkin, LOG_TAG);

        // The order of the AWS setup matters. The mobile client is initialized before
        // defaultMobileClient is read, AppHelper before its pool is used, and the provider before
        // onSuccess gives it a session.
        userPoolsSignInProvider = new CognitoUserPoolsSignInProvider();

        AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());

        AppHelper.init(getApplicationContext());
        identityManager = AWSMobileClient.defaultMobileClient().getIdentityManager();
        identityManager.signInOrSignUp(this, new SignInHandler());

        signInManager = SignInManager.getInstance();
        signInManager.setProviderResultsHandler(this, new SignInProviderResultHandlerImpl());
        // authenticationHandler.onSuccess notifies this adapter, taken from the sign-in manager's
        // identity manager.
        resultsHandler = signInManager.getIdentityManager().getResultsAdapter();
        userPoolsSignInProvider.initialize(this, identityManager.getHelperConfiguration());

        mContext = this;
        mActivity = this;
        // Mode 0 is MODE_PRIVATE, and this is the same preference file that the baby id and skin
        // were read from.
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);

        // Initialize spacer views
        initSpacers();

        try {
            mAppInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        findViews();

        // The EverliveApp client is created with the EVERLIVEAPP_ID value from the manifest
        // meta-data and stored in a static BaseViewModel field.
        BaseViewModel.mEverliveAPP = new EverliveApp(mAppInfo.metaData.getString("EVERLIVEAPP_ID"));


        // Prefilling happens before setClickListener and initApp. setChecked(true) therefore fires
        // no listener, and setText fires none of the watchers that update labels.
        isRememberMe = mSharedPreferences.getBoolean("amazon_user_pool_login_status", false);
        boolean isAutoSync = mSharedPreferences.getBoolean("auto_cloud_sync", false);

        if (isRememberMe || isAutoSync) {
            mEditTextUser.setText(mSharedPreferences.getString("amazon_user_pool_username", ""));
            mEditTextPassword.setText(mSharedPreferences.getString("amazon_user_pool_password", ""));
            mCheckBoxRememberMe.setChecked(true);
        }

        initActionBar();
        // These extras come from the restart that showAlertMessage performs, or from the starter
        // of this activity. autoLogin reads them to skip the automatic sign-in.
        isAuthError = getIntent().getBooleanExtra("isAuthError", false);
        isFromNotificationError = getIntent().getBooleanExtra("fromNotificationError", false);

        String _userName = getIntent().getStringExtra("username");
        if (isAuthError) {
            mEditTextUser.setText(_userName);
        }

        setClickListener();
        // initApp finds the same two edit texts again and attaches the label and message watchers.
        initApp();
        // autoLogin runs last because it depends on the prefilled fields, the intent flags and
        // isRememberMe.
        autoLogin();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Dispatches the child activities by request code: 1 is registration, 2 is confirmation, 3 is
     * the forgotten-password form and 4 is the new-password screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mEditTextUser is static, so it is rebound to this instance's view before the result
        // writes into it.
        mEditTextUser = ((EditText) findViewById(R.id.username));

        switch (requestCode) {
            // Registration and confirmation return the account name. A non-empty name fills the
            // username field and clears and focuses the password field.
            case 1:
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra("name");
                    if (!name.isEmpty()) {
                        mEditTextUser.setText(name);
                        mEditTextPassword.setText("");
                        mEditTextPassword.requestFocus();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra("name");
                    if (!name.isEmpty()) {
                        mEditTextUser.setText(name);
                        mEditTextPassword.setText("");
                        mEditTextPassword.requestFocus();
                    }
                }
                break;
            // The password and code from the form are given to the stored forgotten-password
            // continuation. The result then arrives in forgotPasswordHandler.
            case 3:
                if (resultCode == RESULT_OK) {
                    newPassword = data.getStringExtra("newPass");
                    String code = data.getStringExtra("code");
                    Log.d(LOG_TAG, "onActivityResult: verification code received");
                    // If either value is null or empty, no wait dialog is shown and the
                    // continuation is not continued.
                    if (newPassword != null && code != null) {
                        if (!newPassword.isEmpty() && !code.isEmpty()) {
                            showWaitDialog(getString(R.string.setting_new_password));
                            forgotPasswordContinuation.setPassword(newPassword);
                            forgotPasswordContinuation.setVerificationCode(code);
                            forgotPasswordContinuation.continueTask();
                        }
                    }
                }
                break;
            // The sign-in continues only when NewPasswordActivity returns RESULT_OK with
            // continueSignIn true. Any other outcome leaves the challenge unanswered.
            case 4:
                Boolean success = false;
                if (resultCode == RESULT_OK) {
                    success = data.getBooleanExtra("continueSignIn", false);
                }
                if (success) {
                    continueWithFirstTimeSignIn();
                }
                break;
        }

    }

    public void forgotPassword(View view) {
        forgotpasswordUser();
    }

    public void confirmUser(View view) {
        confirm();
    }

    public void registerNewUser(View view) {
        signUpNewUser();
    }

    /**
     * Passes the current username text as unconfirm, with source main. The result comes back under
     * request code 2.
     */
    private void confirm() {
        Intent confirmIntent = new Intent(this, CloudConfirmActivity.class);
        confirmIntent.putExtra("source", "main");
        confirmIntent.putExtra("unconfirm", mEditTextUser.getText().toString());
        startActivityForResult(confirmIntent, 2);
    }

    private void signUpNewUser() {
        Intent signupActivity = new Intent(this, CloudRegisterActivity.class);
        startActivityForResult(signupActivity, 1);
    }

    /**
     * This reads the username text without the space replacement that the login button applies. If
     * the text is empty, an error appears in textViewLoginUserIdMessage, and the username watcher
     * clears it as soon as the user types.
     */
    private void forgotpasswordUser() {
        username = mEditTextUser.getText().toString();
        if (username != null && username.length() >= 1) {
            showWaitDialog("Loading ...");
            // Runs in the background. The reply comes to forgotPasswordHandler, through
            // getResetCode, onSuccess or onFailure.
            AppHelper.getPool().getUser(username).forgotPasswordInBackground(forgotPasswordHandler);
        } else {
            TextView loginUserIdMessage = (TextView) findViewById(R.id.textViewLoginUserIdMessage);
            loginUserIdMessage.setText(getString(R.string.forget_password_error));
        }
    }

    /**
     * Stores the continuation before the form opens, so that the request-code-3 result can
     * continue it. The form receives the destination the code was sent to.
     */
    private void getForgotPasswordCode(ForgotPasswordContinuation forgotPasswordContinuation) {
        this.forgotPasswordContinuation = forgotPasswordContinuation;

        Intent forgotPasswordIntent = new Intent(this, CloudForgotPasswordActivity.class);

        forgotPasswordIntent.putExtra("destination", forgotPasswordContinuation.getParameters().getDestination());

        startActivityForResult(forgotPasswordIntent, 3);
    }

    /**
     * Closing the old dialog first keeps one wait dialog on screen at a time.
     */
    private void showWaitDialog(String message) {
        closeWaitDialog();
        waitDialog = new ProgressDialog(this);
        waitDialog.setTitle(message);
        waitDialog.show();
    }

    /**
     * Any exception is swallowed, including the one thrown when no wait dialog was ever shown and
     * waitDialog is still null.
     */
    private void closeWaitDialog() {
        try {
            waitDialog.dismiss();
        } catch (Exception e) {

        }

    }

    /**
     * Signs in automatically only if the launch came from a notification or remember-me is on, a
     * username and password are saved, the last sign-in stored is_login true, and neither error
     * flag is set. Example: remember-me on, credentials saved, is_login true and no extras, so the
     * sign-in starts with a spinner.
     */
    private void autoLogin() {
        isFromNotification = getIntent().getBooleanExtra("fromNotification", false);
        String name = mSharedPreferences.getString("amazon_user_pool_username", null);
        String pass = mSharedPreferences.getString("amazon_user_pool_password", null);
        boolean isLogin = mSharedPreferences.getBoolean("amazon_user_pool_is_login", false);

        if (!isFromNotification && !isRememberMe)
            return;

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass))
            return;
        if (!isAuthError && !isFromNotificationError && isLogin) {

            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage(String.valueOf(mContext.getString(R.string.logging)));
            mDialog.show();

            // The fields are read directly here, with no space replacement. For a remember-me
            // launch they hold the values prefilled in onCreate.
            userName = mEditTextUser.getText().toString();
            userPassword = mEditTextPassword.getText().toString();

            signInUser();
        }

    }

    /**
     * Dismisses the autoLogin spinner so that it does not outlive the activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }

    /**
     * Finds the views and colors them for the current baby's skin.
     */
    private void findViews() {
        mEditTextPassword = (EditText) findViewById(R.id.password);
        ThemeSettings.setEditTextColor(mBabySkin, mEditTextPassword);
        mEditTextUser = (EditText) findViewById(R.id.username);
        ThemeSettings.setEditTextColor(mBabySkin, mEditTextUser);
        mTextViewCreateNewUser = (TextView) findViewById(R.id.createnewuser);
        mButtonLogin = (ActionProcessButton) findViewById(R.id.btn_login);
        // In ENDLESS mode, setProgress(50) puts the button into its in-progress state and
        // setProgress(0) returns it to normal. The sign-in paths use these two values.
        mButtonLogin.setMode(ActionProcessButton.Mode.ENDLESS);

        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonLogin);
        mTextViewForgetPassword = (TextView) findViewById(R.id.forgetpassword);

        mCheckBoxRememberMe = (CheckBox) findViewById(R.id.remember_me);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxRememberMe);
    }

    /**
     * Shows an up arrow that onOptionsItemSelected handles by finishing the activity, and a white
     * title wrapped in an HTML font tag.
     */
    private void initActionBar() {
        ActionBar ab = getSupportActionBar();

        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_left_white));
        ThemeSettings.setActionBarBackgroundColor(ab, mBabySkin, this);
        ab.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.login) + "</font>"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_login_doubt, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Attaches the login button and remember-me listeners. They are attached after onCreate has
     * prefilled the fields and set the checkbox.
     */
    private void setClickListener() {
        mButtonLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The button stays disabled until onFailure, firstTimeSignIn or the error branch
                // of continueWithFirstTimeSignIn enables it again.
                mButtonLogin.setProgress(50);
                mButtonLogin.setEnabled(false);
                mEditTextUser.setEnabled((true));
                mEditTextPassword.setEnabled(true);
                userName = mEditTextUser.getText().toString();
                // Each ASCII space and each full-width space becomes '+', so "john doe" is sent as
                // "john+doe".
                userName = userName.replaceAll(" ", "+");
                userName = userName.replaceAll("　", "+");
                userPassword = mEditTextPassword.getText().toString();
                signInUser();

            }
        });

        // Unchecking asks for confirmation, because it also turns off automatic cloud sync.
        // Checking only stores the remember-me flag.
        mCheckBoxRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                com.telmelio.util.Log.e("isChecked", isChecked + "");
                if (!isChecked) {
                    // 按復選框取消時  提示是否取消兩個
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(getString(R.string.not_reminderme_affect_auto_sync));
                    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The box is already unchecked, so this call fires no listener. The
                            // three flags are cleared together.
                            mCheckBoxRememberMe.setChecked(false);
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putBoolean("amazon_user_pool_login_status", false);
                            editor.putBoolean("auto_cloud_sync_is_broadcast", false);
                            editor.putBoolean("auto_cloud_sync", false);
                            editor.commit();

                            // Stops automatic sync everywhere: its notification is cancelled, the
                            // sync service is stopped and the alarm is removed.
                            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.cancel(3);

                            Intent intent = new Intent(mContext, AutoCloudSyncService.class);
                            mContext.stopService(intent);
                            // AlarmManager.cancel removes the alarms whose PendingIntent matches
                            // this one's intent, which has this action and package.
                            Intent autoCloudSyncIntent = new Intent("com.telmelio.babycareplus.action.AUTO_CLOUD_SYNC").setPackage(mContext.getPackageName());
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                                    19,
                                    autoCloudSyncIntent,
                                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);
                            alarmManager.cancel(pendingIntent);
                        }
                    });
                    builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checking the box again fires this listener once more with isChecked
                            // true, which stores amazon_user_pool_login_status as true.
                            mCheckBoxRememberMe.setChecked(true);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean("amazon_user_pool_login_status", true);
                    editor.commit();
                }
            }
        });
    }

    /**
     * Adds floating-label and error-clearing watchers to both fields. Because these are added
     * after the prefill, prefilled text leaves the labels empty.
     */
    private void initApp() {

        // Initialize application elements  
        //-- Textbox to enter username 	 
        mEditTextUser = (EditText) findViewById(R.id.username);
        mEditTextUser.addTextChangedListener(new TextWatcher() {

            // Clears the label once the field becomes empty, for example when the last character
            // is deleted.
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.length() == 0) {
                    TextView textView = (TextView) findViewById(R.id.textViewLoginUserIdLabel);
                    textView.setText("");
                }
            }

            // Before the first character goes into an empty field, the hint is copied into the
            // label above it. Typing "a" into an empty field shows the hint as that label.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (s.length() == 0) {
                    TextView textView = (TextView) findViewById(R.id.textViewLoginUserIdLabel);
                    textView.setText(mEditTextUser.getHint());
                }
            }

            // Any edit clears the error text that forgotpasswordUser may have set.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clear any previous login error message
                TextView textView = (TextView) findViewById(R.id.textViewLoginUserIdMessage);
                textView.setText("");
            }
        });

        //-- Textbox to enter password     
        mEditTextPassword = (EditText) findViewById(R.id.password);
        // Works like the username watchers, but for the password label and the password message
        // view.
        mEditTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.length() == 0) {
                    TextView textView = (TextView) findViewById(R.id.textViewUserPasswordLabel);
                    textView.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (s.length() == 0) {
                    TextView textView = (TextView) findViewById(R.id.textViewUserPasswordLabel);
                    textView.setText(mEditTextPassword.getHint());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clear any previous login error message
                TextView textView = (TextView) findViewById(R.id.textViewUserPasswordMessage);
                textView.setText("");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Shows an info dialog inflated from login_doubt_info, with a single OK button that
            // closes it.
            case R.id.action_info:
                LayoutInflater loginInfoInflater = getLayoutInflater();
                android.app.AlertDialog.Builder loginInfoBuilder = new android.app.AlertDialog.Builder(CloudLoginActivity.this);
                View loginInfoView = loginInfoInflater.inflate(R.layout.login_doubt_info, null);
                loginInfoBuilder.setView(loginInfoView);
                loginInfoBuilder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                android.app.AlertDialog loginInfoDialog = loginInfoBuilder.create();
                loginInfoDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the sign-in. AppHelper records the user, and getSessionInBackground reports through
     * authenticationHandler. That handler asks for credentials through getAuthenticationDetails
     * before it reaches onSuccess or onFailure.
     */
    public void signInUser() {
        // Make sure the user  email is set for user interactions with other Cognito widgets      
        AppHelper.setUser(userName);
        user = AppHelper.getPool().getUser(userName);
        user.getSessionInBackground(authenticationHandler);
    }

    /**
     * When Cognito passes a username, it replaces userName. The password always comes from
     * userPassword, and no validation data is sent.
     */
    private void getUserAuthentication(AuthenticationContinuation continuation, String username) {
        if (username != null) {
            this.userName = username;
            AppHelper.setUser(username);
        }

        final AuthenticationDetails authenticationDetails =
                new AuthenticationDetails(userName, userPassword, null);
        continuation.setAuthenticationDetails(authenticationDetails);
        continuation.continueTask();
    }

    /**
     * Saves the field texts only when remember-me is on. It then finishes the given activity and
     * opens CloudBackupAndRestoreActivity.
     */
    public static void startListActivity(Activity activity) {
        boolean loginStatus = mSharedPreferences.getBoolean("amazon_user_pool_login_status", false);
        if (loginStatus) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("amazon_user_pool_username", mEditTextUser.getText().toString());
            editor.putString("amazon_user_pool_password", mEditTextPassword.getText().toString());
            editor.commit();
        }
        activity.finish();
        Intent intent = new Intent(activity, CloudBackupAndRestoreActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The OK button finishes the activity held in the static mContext and starts a new
     * CloudLoginActivity with isAuthError and the current username. The new instance shows that
     * name and skips autoLogin.
     */
    public static void showAlertMessage(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(R.string.app_name);

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) mContext).finish();
                Intent intent = new Intent();
                intent.putExtra("isAuthError", true);
                intent.putExtra("username", mEditTextUser.getText().toString());
                intent.setClass(mContext, CloudLoginActivity.class);
                mContext.startActivity(intent);
            }
        });

        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Same as the overload above, but built with the given dialog theme. The sign-in failure paths
     * use it with the baby's skin theme.
     */
    public static void showAlertMessage(Context context, String message, DialogInterface.OnClickListener onClickListener, int dialogTheme) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogTheme);
        builder.setMessage(message);
        builder.setTitle(R.string.app_name);

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) mContext).finish();
                Intent intent = new Intent();
                intent.putExtra("isAuthError", true);
                intent.putExtra("username", mEditTextUser.getText().toString());
                intent.setClass(mContext, CloudLoginActivity.class);
                mContext.startActivity(intent);
            }
        });

        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Resets the login button because the challenge interrupts the sign-in, then opens
     * NewPasswordActivity under request code 4.
     */
    private void firstTimeSignIn() {

        mButtonLogin.setProgress(0);
        mButtonLogin.setEnabled(true);

        Intent intent = new Intent(this, NewPasswordActivity.class);
        startActivityForResult(intent, 4);
    }

    /**
     * Sets the button back to the in-progress state and answers the new-password challenge with
     * the password and attributes held in AppHelper. A null attribute map adds no attributes.
     */
    private void continueWithFirstTimeSignIn() {

        mButtonLogin.setProgress(50);
        mButtonLogin.setEnabled(false);

        newPasswordContinuation.setPassword(AppHelper.getPasswordForFirstTimeLogin());
        Map<String, String> attributesChanged = AppHelper.getUserAttributesForFirstTimeLogin();
        if (attributesChanged != null) {
            for (Map.Entry<String, String> attr : attributesChanged.entrySet()) {
                Log.e(LOG_TAG, String.format("Adding attribute: %s, %s", attr.getKey(), attr.getValue()));
                newPasswordContinuation.setUserAttribute(attr.getKey(), attr.getValue());
            }
        }

        // If continueTask throws, the same restarting alert is shown and the button is enabled
        // again.
        try {
            newPasswordContinuation.continueTask();
        } catch (Exception e) {
            showAlertMessage(CloudLoginActivity.this, AppHelper.formatException(e), null, ThemeSettings.getDialogTheme(mBabySkin));
            mButtonLogin.setProgress(0);
            mButtonLogin.setEnabled(true);
        }
    }

    /**
     * Receives the provider results from the SignInManager set up in onCreate.
     */
    private class SignInProviderResultHandlerImpl implements SignInProviderResultHandler {

        /**
         * The singleton is disposed first, but this method keeps using the instance held in the
         * signInManager field. The profile loads asynchronously and the final onSuccess runs in
         * its callback, while finish is called right away without waiting for it.
         */
        @Override
        public void onSuccess(final IdentityProvider provider) {

            // dispose of the singleton sign-in manager instance
            SignInManager.dispose();

            final IdentityManager identityManager = signInManager.getIdentityManager();

            // get the handler to process results from sign-in
            final SignInResultHandler signInResultsHandler = signInManager.getResultHandler();

            // cache provider info and load user profile
            identityManager.loadUserIdentityProfile(provider, new Runnable() {

                @Override
                public void run() {
                    // get the sign-in results handler for ultimate post-sign in processing
                    // and call its onSuccess method.
                    signInResultsHandler.onSuccess(CloudLoginActivity.this, provider);
                }
            });

            // cleanup this activity
            finish();
        }

        /**
         * Forwards the cancellation to the sign-in result handler as an intermediate provider
         * cancel.
         */
        @Override
        public void onCancel(IdentityProvider provider) {
            // sign-in cancelled
            signInManager.getResultHandler().onIntermediateProviderCancel(CloudLoginActivity.this, provider);
        }

        /**
         * Shows the error in the themed alert, whose OK button restarts this activity with
         * isAuthError set.
         */
        @Override
        public void onError(IdentityProvider provider, Exception ex) {
            // sign-in error
            showAlertMessage(CloudLoginActivity.this, AppHelper.formatException(ex), null, ThemeSettings.getDialogTheme(mBabySkin));
        }
    }

}
