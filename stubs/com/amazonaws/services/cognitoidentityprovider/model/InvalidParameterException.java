// Stand-in for the Cognito user-pool model's InvalidParameterException (sign-in service): a request the user's state does not allow (a new code for a confirmed user).
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class InvalidParameterException extends AmazonServiceException {

	public InvalidParameterException(String message) {
		super(message);
	}
}
