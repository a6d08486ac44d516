// Stand-in for the Cognito user-pool client's NewPasswordContinuation (sign-in service): the local pool has no administrator-made users that must set a new password, so it never issues one.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.List;
import java.util.Map;

public interface NewPasswordContinuation extends ChallengeContinuation {

	Map<String, String> getCurrentUserAttributes();

	List<String> getRequiredAttributes();

	void setPassword(String password);

	void setUserAttribute(String attributeName, String attributeValue);

	void continueTask();
}
