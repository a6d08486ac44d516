// Stand-in for the Cognito user-pool client's ChallengeContinuation (sign-in service): the local pool raises no sign-in challenges, so this is a type only.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface ChallengeContinuation {

	String getChallengeName();
}
