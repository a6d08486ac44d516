// Stand-in for the Mobile Hub helper library's SignInProviderResultHandler (sign-in service).
package com.amazonaws.mobilehelper.auth.signin;

import com.amazonaws.mobilehelper.auth.IdentityProvider;

public interface SignInProviderResultHandler {

	void onSuccess(IdentityProvider provider);

	void onCancel(IdentityProvider provider);

	void onError(IdentityProvider provider, Exception ex);
}
