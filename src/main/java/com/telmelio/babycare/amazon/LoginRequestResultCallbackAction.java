/*
 * Handles the result of a login request: on success it stores the "telerik_is_login" flag, opens
 * the list screen and sets the button's progress to 100; on failure it sets the progress to -1 and
 * shows the error message in an alert. Button and dialog updates go through runOnUiThread, so they
 * reach the main thread whichever thread calls invoke.
 */
package com.telmelio.babycare.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dd.processbutton.iml.ActionProcessButton;
import com.telmelio.babycare.activity.CloudLoginActivity;
import com.telmelio.babycareplus.BabyCarePlus;
import com.fenrato.everlive.sdk.core.model.system.AccessToken;
import com.fenrato.everlive.sdk.core.result.RequestResult;
import com.fenrato.everlive.sdk.core.result.RequestResultCallbackAction;

public class LoginRequestResultCallbackAction extends RequestResultCallbackAction<AccessToken> {

    private String loginMethod;
    private Activity activity;
    private ActionProcessButton mActionBarProgressButton;

    public LoginRequestResultCallbackAction(Activity activity, String loginMethod, ActionProcessButton mActionBarProgressButton) {
        this.activity = activity;
        this.loginMethod = loginMethod;
        this.mActionBarProgressButton = mActionBarProgressButton;
    }

    @Override
    public void invoke(RequestResult<AccessToken> requestResult) {

        if(requestResult.getSuccess()){
            SharedPreferences sharedPreferences = activity.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("telerik_is_login",true);
            editor.commit();
            // The next screen is started before the progress update is posted, so the button may
            // change after navigation.
            CloudLoginActivity.startListActivity(activity);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActionBarProgressButton.setProgress(100);
                }
            });

            return;
        }
        // Read outside the Runnable and kept final so the inner class can capture it; on failure
        // getError is expected to be non-null.
        final String errorMessage = requestResult.getError().getMessage();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ActionProcessButton shows its error state at -1 and its complete state at 100.
                mActionBarProgressButton.setProgress(-1);
                CloudLoginActivity.showAlertMessage(activity, errorMessage, null);
            }
        });
    }
}
