// Stand-in for the Cognito user-pool client's CognitoUserPool (sign-in service): a local pool that keeps users, passwords, codes, attributes and the session in the app's SharedPreferences.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.CodeDeliveryDetailsType;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * No code is sent anywhere: every code issued (sign-up confirmation, password reset) is written
 * to the log under the tag "CognitoStandIn". Handlers are called on the main thread.
 */
public class CognitoUserPool {

	static final String PASSWORD = "password:";
	static final String CONFIRMED = "confirmed:";
	static final String SIGN_UP_CODE = "signUpCode:";
	static final String RESET_CODE = "resetCode:";
	static final String SESSION = "session";
	private static final String ATTRIBUTES = "attributes:";
	private static final String LOG_TAG = "CognitoStandIn";

	final SharedPreferences prefs;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final SecureRandom random = new SecureRandom();

	public CognitoUserPool(Context context) {
		prefs = context.getSharedPreferences("CognitoStandIn", Context.MODE_PRIVATE);
	}

	public CognitoUser getUser(String userId) {
		return new CognitoUser(this, userId);
	}

	/**
	 * The user whose session is kept; its id is null when nobody is signed in.
	 */
	public CognitoUser getCurrentUser() {
		return new CognitoUser(this, prefs.getString(SESSION, null));
	}

	/**
	 * Creates an unconfirmed user and issues its confirmation code. The local pool takes no
	 * validation data.
	 */
	public void signUpInBackground(final String userId, String password, CognitoUserAttributes userAttributes,
			Map<String, String> validationData, final SignUpHandler handler) {
		synchronized (this) {
			if (prefs.contains(PASSWORD + userId)) {
				post(() -> handler.onFailure(new UsernameExistsException("User already exists")));
				return;
			}
			prefs.edit().putString(PASSWORD + userId, password).putBoolean(CONFIRMED + userId, false).commit();
			writeAttributes(userId, userAttributes.getAttributes());
		}
		String destination = issueCode(SIGN_UP_CODE, userId, "Sign-up confirmation");
		final SignUpResult result = new SignUpResult(false, new CodeDeliveryDetailsType(destination, "email"));
		post(() -> handler.onSuccess(getUser(userId), result));
	}

	/**
	 * Keeps a new random 6-digit code under kind + userId, logs it, and returns where it "went":
	 * the user's email, or the user name when there is none.
	 */
	String issueCode(String kind, String userId, String purpose) {
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		prefs.edit().putString(kind + userId, code).commit();
		Log.i(LOG_TAG, purpose + " code for user \"" + userId + "\": " + code);
		String email = readAttributes(userId).get("email");
		return email != null ? email : userId;
	}

	Map<String, String> readAttributes(String userId) {
		Map<String, String> attributes = new HashMap<>();
		try {
			JSONObject json = new JSONObject(prefs.getString(ATTRIBUTES + userId, "{}"));
			Iterator<String> names = json.keys();
			while (names.hasNext()) {
				String name = names.next();
				attributes.put(name, json.getString(name));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return attributes;
	}

	void writeAttributes(String userId, Map<String, String> attributes) {
		prefs.edit().putString(ATTRIBUTES + userId, new JSONObject(attributes).toString()).commit();
	}

	void post(Runnable callback) {
		mainHandler.post(callback);
	}
}
