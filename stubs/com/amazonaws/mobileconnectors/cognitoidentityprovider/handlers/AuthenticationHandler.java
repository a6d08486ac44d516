// Stand-in for the Cognito user-pool client's AuthenticationHandler (sign-in service): the local pool calls it on the main thread.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;

public interface AuthenticationHandler {

	void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice);

	/**
	 * Asks for the password: the receiver sets the details on the continuation and calls its
	 * continueTask().
	 */
	void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId);

	void getMFACode(MultiFactorAuthenticationContinuation continuation);

	void authenticationChallenge(ChallengeContinuation continuation);

	void onFailure(Exception exception);
}
