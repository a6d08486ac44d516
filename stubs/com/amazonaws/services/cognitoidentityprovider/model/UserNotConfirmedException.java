// Stand-in for the Cognito user-pool model's UserNotConfirmedException (sign-in service): sign-in of a user whose sign-up code has not been confirmed.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotConfirmedException extends AmazonServiceException {

	public UserNotConfirmedException(String message) {
		super(message);
	}
}
