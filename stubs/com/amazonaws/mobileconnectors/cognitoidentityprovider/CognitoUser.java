// Stand-in for the Cognito user-pool client's CognitoUser (sign-in service): one user of the local pool kept by CognitoUserPool.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Every handler is called on the main thread, after the call has returned.
 */
public class CognitoUser {

	private final CognitoUserPool pool;
	private final String userId;

	CognitoUser(CognitoUserPool pool, String userId) {
		this.pool = pool;
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * A kept session of this user succeeds at once. Otherwise the handler is asked for the
	 * password, and sign-in succeeds only with the right password of a confirmed user; it then
	 * keeps the session until signOut().
	 */
	public void getSessionInBackground(final AuthenticationHandler handler) {
		pool.post(() -> {
			if (isSignedIn()) {
				handler.onSuccess(new CognitoUserSession(), null);
				return;
			}
			handler.getAuthenticationDetails(new AuthenticationContinuation() {
				@Override
				public void continueTask() {
					signIn(authenticationDetails.getPassword(), handler);
				}
			}, userId);
		});
	}

	private void signIn(String password, final AuthenticationHandler handler) {
		final Exception failure;
		String storedPassword = pool.prefs.getString(CognitoUserPool.PASSWORD + userId, null);
		if (storedPassword == null) {
			failure = new UserNotFoundException("User does not exist.");
		} else if (!storedPassword.equals(password)) {
			failure = new NotAuthorizedException("Incorrect username or password.");
		} else if (!pool.prefs.getBoolean(CognitoUserPool.CONFIRMED + userId, false)) {
			failure = new UserNotConfirmedException("User is not confirmed.");
		} else {
			failure = null;
			pool.prefs.edit().putString(CognitoUserPool.SESSION, userId).commit();
		}
		pool.post(() -> {
			if (failure == null) {
				handler.onSuccess(new CognitoUserSession(), null);
			} else {
				handler.onFailure(failure);
			}
		});
	}

	/**
	 * Needs this user signed in.
	 */
	public void getDetailsInBackground(final GetDetailsHandler handler) {
		if (!isSignedIn()) {
			pool.post(() -> handler.onFailure(new NotAuthorizedException("User is not authenticated.")));
			return;
		}
		final CognitoUserAttributes attributes = new CognitoUserAttributes();
		for (Map.Entry<String, String> attribute : pool.readAttributes(userId).entrySet()) {
			attributes.addAttribute(attribute.getKey(), attribute.getValue());
		}
		pool.post(() -> handler.onSuccess(new CognitoUserDetails(attributes)));
	}

	/**
	 * Needs this user signed in. The given attributes are added to or replace the kept ones; none
	 * needs verifying, so the list given to the handler is empty.
	 */
	public void updateAttributesInBackground(CognitoUserAttributes attributes, final UpdateAttributesHandler handler) {
		if (!isSignedIn()) {
			pool.post(() -> handler.onFailure(new NotAuthorizedException("User is not authenticated.")));
			return;
		}
		synchronized (pool) {
			Map<String, String> kept = pool.readAttributes(userId);
			kept.putAll(attributes.getAttributes());
			pool.writeAttributes(userId, kept);
		}
		pool.post(() -> handler.onSuccess(new ArrayList<CognitoUserCodeDeliveryDetails>()));
	}

	/**
	 * Confirms the sign-up with the code it issued (or the last one resent).
	 */
	public void confirmSignUpInBackground(String confirmationCode, boolean forcedAliasCreation,
			final GenericHandler handler) {
		final Exception failure;
		String issuedCode = pool.prefs.getString(CognitoUserPool.SIGN_UP_CODE + userId, null);
		if (!exists()) {
			failure = new UserNotFoundException("User does not exist.");
		} else if (pool.prefs.getBoolean(CognitoUserPool.CONFIRMED + userId, false)) {
			failure = new NotAuthorizedException("User cannot be confirmed. Current status is CONFIRMED");
		} else if (issuedCode == null || !issuedCode.equals(confirmationCode)) {
			failure = new CodeMismatchException("Invalid verification code provided, please try again.");
		} else {
			failure = null;
			pool.prefs.edit().putBoolean(CognitoUserPool.CONFIRMED + userId, true)
					.remove(CognitoUserPool.SIGN_UP_CODE + userId).commit();
		}
		pool.post(() -> {
			if (failure == null) {
				handler.onSuccess();
			} else {
				handler.onFailure(failure);
			}
		});
	}

	/**
	 * Issues a new sign-up code, which replaces the earlier one.
	 */
	public void resendConfirmationCodeInBackground(final VerificationHandler handler) {
		if (!exists()) {
			pool.post(() -> handler.onFailure(new UserNotFoundException("User does not exist.")));
			return;
		}
		if (pool.prefs.getBoolean(CognitoUserPool.CONFIRMED + userId, false)) {
			pool.post(() -> handler.onFailure(new InvalidParameterException("User is already confirmed.")));
			return;
		}
		final CognitoUserCodeDeliveryDetails delivery = new CognitoUserCodeDeliveryDetails(
				pool.issueCode(CognitoUserPool.SIGN_UP_CODE, userId, "Sign-up confirmation"));
		pool.post(() -> handler.onSuccess(delivery));
	}

	/**
	 * Issues a reset code and asks the handler for it and the new password; the password changes
	 * only when the code matches.
	 */
	public void forgotPasswordInBackground(final ForgotPasswordHandler handler) {
		if (!exists()) {
			pool.post(() -> handler.onFailure(new UserNotFoundException("User does not exist.")));
			return;
		}
		final CognitoUserCodeDeliveryDetails delivery = new CognitoUserCodeDeliveryDetails(
				pool.issueCode(CognitoUserPool.RESET_CODE, userId, "Password reset"));
		pool.post(() -> handler.getResetCode(new ForgotPasswordContinuation(delivery) {
			@Override
			public void continueTask() {
				resetPassword(verificationCode, password, handler);
			}
		}));
	}

	private void resetPassword(String code, String newPassword, final ForgotPasswordHandler handler) {
		String issuedCode = pool.prefs.getString(CognitoUserPool.RESET_CODE + userId, null);
		if (issuedCode == null || !issuedCode.equals(code)) {
			pool.post(() -> handler.onFailure(
					new CodeMismatchException("Invalid verification code provided, please try again.")));
			return;
		}
		pool.prefs.edit().putString(CognitoUserPool.PASSWORD + userId, newPassword)
				.remove(CognitoUserPool.RESET_CODE + userId).commit();
		pool.post(handler::onSuccess);
	}

	/**
	 * Forgets the kept session if it is this user's.
	 */
	public void signOut() {
		if (isSignedIn()) {
			pool.prefs.edit().remove(CognitoUserPool.SESSION).commit();
		}
	}

	private boolean exists() {
		return pool.prefs.contains(CognitoUserPool.PASSWORD + userId);
	}

	private boolean isSignedIn() {
		return userId != null && userId.equals(pool.prefs.getString(CognitoUserPool.SESSION, null));
	}
}
