// Stand-in for the Cognito user-pool client's MultiFactorAuthenticationContinuation (sign-in service): the local pool has no second factor, so this is a type only.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface MultiFactorAuthenticationContinuation {
}
