// Stand-in for the Cognito user-pool model's CodeDeliveryDetailsType (sign-in service): where an issued code went.
package com.amazonaws.services.cognitoidentityprovider.model;

public class CodeDeliveryDetailsType {

	private final String destination;
	private final String attributeName;

	public CodeDeliveryDetailsType(String destination, String attributeName) {
		this.destination = destination;
		this.attributeName = attributeName;
	}

	public String getDestination() {
		return destination;
	}

	public String getAttributeName() {
		return attributeName;
	}
}
