// Stand-in for the Cognito user-pool client's CognitoUserCodeDeliveryDetails (sign-in service): where an issued code went.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserCodeDeliveryDetails {

	private final String destination;

	CognitoUserCodeDeliveryDetails(String destination) {
		this.destination = destination;
	}

	public String getDestination() {
		return destination;
	}
}
