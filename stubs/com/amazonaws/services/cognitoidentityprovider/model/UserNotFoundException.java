// Stand-in for the Cognito user-pool model's UserNotFoundException (sign-in service): a user name the local pool does not know.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotFoundException extends AmazonServiceException {

	public UserNotFoundException(String message) {
		super(message);
	}
}
