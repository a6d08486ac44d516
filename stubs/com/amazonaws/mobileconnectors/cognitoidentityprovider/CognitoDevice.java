// Stand-in for the Cognito user-pool client's CognitoDevice (sign-in service): the local pool tracks no devices and passes null where the handler takes one.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {

	private CognitoDevice() {
	}
}
