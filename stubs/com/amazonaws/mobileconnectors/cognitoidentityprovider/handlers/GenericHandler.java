// Stand-in for the Cognito user-pool client's GenericHandler (sign-in service).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

public interface GenericHandler {

	void onSuccess();

	void onFailure(Exception exception);
}
