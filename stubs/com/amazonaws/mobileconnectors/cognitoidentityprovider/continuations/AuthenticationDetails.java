// Stand-in for the Cognito user-pool client's AuthenticationDetails (sign-in service): the password given to sign in.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.Map;

public class AuthenticationDetails {

	private final String password;

	/**
	 * The local pool signs in the CognitoUser the continuation came from, and takes no validation
	 * data: only the password is kept.
	 */
	public AuthenticationDetails(String userId, String password, Map<String, String> validationData) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
