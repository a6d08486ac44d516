package com.amazonaws.mobile;

import android.app.Activity;

import com.amazonaws.mobilehelper.auth.IdentityProvider;
import com.amazonaws.mobilehelper.auth.SignInResultHandler;
import com.telmelio.babycare.activity.CloudLoginActivity;

/**
 * After sign-in, the login screen gives way to the cloud backup screen.
 */
public class SignInHandler implements SignInResultHandler {

	@Override
	public void onSuccess(Activity callingActivity, IdentityProvider provider) {
		// A screen that is already closing has moved on (both a kept session and a fresh sign-in
		// can report success to the same login screen): open the backup screen once only.
		if (!callingActivity.isFinishing()) {
			CloudLoginActivity.startListActivity(callingActivity);
		}
	}

	@Override
	public void onIntermediateProviderCancel(Activity callingActivity, IdentityProvider provider) {
	}
}
