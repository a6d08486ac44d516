// Stand-in for the Cognito user-pool model's NotAuthorizedException (sign-in service): a wrong password, or a call that needs a signed-in user without one.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {

	public NotAuthorizedException(String message) {
		super(message);
	}
}
