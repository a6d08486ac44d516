// Stand-in for the Cognito user-pool client's AuthenticationContinuation (sign-in service): carries the password back to the local pool.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/**
 * Made by CognitoUser when a sign-in needs the password; continueTask() checks the details set
 * here against the local pool.
 */
public abstract class AuthenticationContinuation {

	protected AuthenticationDetails authenticationDetails;

	public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
		this.authenticationDetails = authenticationDetails;
	}

	public abstract void continueTask();
}
