// Stand-in for the Cognito user-pool client's CognitoUserAttributes (sign-in service): a user's attributes by name.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.HashMap;
import java.util.Map;

public class CognitoUserAttributes {

	private final Map<String, String> attributes = new HashMap<>();

	public void addAttribute(String attributeName, String value) {
		attributes.put(attributeName, value);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
