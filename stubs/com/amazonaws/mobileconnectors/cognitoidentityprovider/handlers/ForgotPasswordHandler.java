// Stand-in for the Cognito user-pool client's ForgotPasswordHandler (sign-in service).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;

public interface ForgotPasswordHandler {

	void onSuccess();

	/**
	 * The receiver sets the new password and the reset code on the continuation and calls its
	 * continueTask().
	 */
	void getResetCode(ForgotPasswordContinuation continuation);

	void onFailure(Exception exception);
}
