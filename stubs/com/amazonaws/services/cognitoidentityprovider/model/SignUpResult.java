// Stand-in for the Cognito user-pool model's SignUpResult (sign-in service).
package com.amazonaws.services.cognitoidentityprovider.model;

public class SignUpResult {

	private final Boolean userConfirmed;
	private final CodeDeliveryDetailsType codeDeliveryDetails;

	public SignUpResult(Boolean userConfirmed, CodeDeliveryDetailsType codeDeliveryDetails) {
		this.userConfirmed = userConfirmed;
		this.codeDeliveryDetails = codeDeliveryDetails;
	}

	public Boolean getUserConfirmed() {
		return userConfirmed;
	}

	/**
	 * Where the confirmation code went.
	 */
	public CodeDeliveryDetailsType getCodeDeliveryDetails() {
		return codeDeliveryDetails;
	}
}
