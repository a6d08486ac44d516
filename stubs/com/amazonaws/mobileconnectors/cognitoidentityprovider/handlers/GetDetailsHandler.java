// Stand-in for the Cognito user-pool client's GetDetailsHandler (sign-in service).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;

public interface GetDetailsHandler {

	void onSuccess(CognitoUserDetails cognitoUserDetails);

	void onFailure(Exception exception);
}
