// Stand-in for the Mobile Hub helper library's CognitoUserPoolsSignInProvider (sign-in service): the provider for the local Cognito user-pool stand-in.
package com.amazonaws.mobilehelper.auth.signin;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobilehelper.auth.HelperConfiguration;
import com.amazonaws.mobilehelper.auth.IdentityProvider;

public class CognitoUserPoolsSignInProvider implements IdentityProvider {

	private CognitoUserSession cognitoUserSession;

	/**
	 * The local pool needs no set-up.
	 */
	public void initialize(Context context, HelperConfiguration configuration) {
	}

	public void setCognitoUserSession(CognitoUserSession cognitoUserSession) {
		this.cognitoUserSession = cognitoUserSession;
	}

	@Override
	public String getDisplayName() {
		return "Local user pool";
	}
}
