// Stand-in for the Cognito user-pool model's UsernameExistsException (sign-in service): sign-up with a user name already taken.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UsernameExistsException extends AmazonServiceException {

	public UsernameExistsException(String message) {
		super(message);
	}
}
