// Stand-in for the Cognito user-pool client's CognitoUserSession (sign-in service): the local pool keeps the session itself, so this carries nothing.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserSession {

	CognitoUserSession() {
	}
}
