// Stand-in for the Cognito user-pool model's CodeMismatchException (sign-in service): a confirmation or reset code that is not the one issued.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class CodeMismatchException extends AmazonServiceException {

	public CodeMismatchException(String message) {
		super(message);
	}
}
