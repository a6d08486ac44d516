// Stand-in for the Cognito user-pool client's CognitoUserDetails (sign-in service): a user's stored attributes.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserDetails {

	private final CognitoUserAttributes attributes;

	CognitoUserDetails(CognitoUserAttributes attributes) {
		this.attributes = attributes;
	}

	public CognitoUserAttributes getAttributes() {
		return attributes;
	}
}
