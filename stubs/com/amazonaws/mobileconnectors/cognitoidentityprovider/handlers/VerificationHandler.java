// Stand-in for the Cognito user-pool client's VerificationHandler (sign-in service).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

public interface VerificationHandler {

	void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium);

	void onFailure(Exception exception);
}
