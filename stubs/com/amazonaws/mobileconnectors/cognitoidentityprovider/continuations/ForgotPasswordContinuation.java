// Stand-in for the Cognito user-pool client's ForgotPasswordContinuation (sign-in service): carries the reset code and new password back to the local pool.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

/**
 * Made by CognitoUser once a reset code has been issued; continueTask() resets the password
 * when the code set here matches.
 */
public abstract class ForgotPasswordContinuation {

	private final CognitoUserCodeDeliveryDetails parameters;
	protected String password;
	protected String verificationCode;

	protected ForgotPasswordContinuation(CognitoUserCodeDeliveryDetails parameters) {
		this.parameters = parameters;
	}

	/**
	 * Where the reset code went.
	 */
	public CognitoUserCodeDeliveryDetails getParameters() {
		return parameters;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public abstract void continueTask();
}
