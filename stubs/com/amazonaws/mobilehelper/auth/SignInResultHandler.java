// Stand-in for the Mobile Hub helper library's SignInResultHandler (sign-in service): what the app does once sign-in is through.
package com.amazonaws.mobilehelper.auth;

import android.app.Activity;

public interface SignInResultHandler {

	void onSuccess(Activity callingActivity, IdentityProvider provider);

	void onIntermediateProviderCancel(Activity callingActivity, IdentityProvider provider);
}
