package com.amazonaws.mobile;

import android.content.Context;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state of the cloud screens: the user pool, the signed-in user with its details, session
 * and device, the attributes of a first sign-in, and the S3 client for the user-data bucket.
 */
public class AppHelper {

	/**
	 * Java system property with the S3 endpoint to use instead of Amazon's, for example
	 * "http://127.0.0.1:9000"; objects are then addressed path-style (endpoint/bucket/key).
	 */
	private static final String S3_ENDPOINT_PROPERTY = "babycare.s3.endpoint";

	/**
	 * JudgeErrorCode results. AutoCloudSync offers a new sign-in for an account error and no
	 * retry actions for a network error; any other code shows the exception's message.
	 */
	private static final int ERROR_ACCOUNT = 205;
	private static final int ERROR_NETWORK = 10002;
	private static final int ERROR_OTHER = -1;

	private static final String S3_ACCESS_KEY = "YOUR_AWS_ACCESS_KEY";
	private static final String S3_SECRET_KEY = "YOUR_AWS_SECRET_KEY";

	/**
	 * Sign-up form labels (the hints of its fields) to user-pool attribute names.
	 */
	private static final Map<String, String> signUpFieldsC2O = new HashMap<>();

	static {
		signUpFieldsC2O.put("Email", "email");
		signUpFieldsC2O.put("Email address", "email");
		signUpFieldsC2O.put("E-mail", "email");
	}

	private static CognitoUserPool userPool;
	private static String user;
	private static CognitoUserDetails userDetails;
	private static CognitoUserSession currSession;
	private static CognitoDevice newDevice;

	private static String passwordForFirstTimeLogin;
	private static Map<String, String> userAttributesForFirstTimeLogin = new HashMap<>();

	/**
	 * Makes the pool on the first call. While no user has been set, the pool's signed-in user (if
	 * any) becomes the current user.
	 */
	public static synchronized void init(Context context) {
		if (userPool == null) {
			userPool = new CognitoUserPool(context.getApplicationContext());
		}
		if (user == null) {
			user = userPool.getCurrentUser().getUserId();
		}
	}

	public static CognitoUserPool getPool() {
		return userPool;
	}

	public static String getCurrUser() {
		return user;
	}

	public static void setUser(String newUser) {
		user = newUser;
	}

	public static CognitoUserDetails getUserDetails() {
		return userDetails;
	}

	public static void setUserDetails(CognitoUserDetails details) {
		userDetails = details;
	}

	public static void setCurrSession(CognitoUserSession session) {
		currSession = session;
	}

	public static void newDevice(CognitoDevice device) {
		newDevice = device;
	}

	public static Map<String, String> getSignUpFieldsC2O() {
		return signUpFieldsC2O;
	}

	/**
	 * Keeps the user's current attributes and the required ones (still empty) for the first
	 * sign-in screen to show and for the sign-in to send back.
	 */
	public static void setUserAttributeForDisplayFirstLogIn(Map<String, String> currAttributes,
			List<String> requiredAttributes) {
		userAttributesForFirstTimeLogin = new HashMap<>();
		if (currAttributes != null) {
			userAttributesForFirstTimeLogin.putAll(currAttributes);
		}
		if (requiredAttributes != null) {
			for (String name : requiredAttributes) {
				if (!userAttributesForFirstTimeLogin.containsKey(name)) {
					userAttributesForFirstTimeLogin.put(name, "");
				}
			}
		}
	}

	public static Map<String, String> getUserAttributesForFirstTimeLogin() {
		return userAttributesForFirstTimeLogin;
	}

	public static String getPasswordForFirstTimeLogin() {
		return passwordForFirstTimeLogin;
	}

	public static void setPasswordForFirstTimeLogin(String password) {
		passwordForFirstTimeLogin = password;
	}

	/**
	 * The service's own message when there is one (without the request details an
	 * AmazonServiceException adds to getMessage()), else the exception's message, else its name.
	 */
	public static String formatException(Exception exception) {
		String message = exception instanceof AmazonServiceException
				? ((AmazonServiceException) exception).getErrorMessage()
				: exception.getMessage();
		if (message == null || message.isEmpty()) {
			message = exception.getClass().getSimpleName();
		}
		return message;
	}

	/**
	 * 205 when the account cannot sign in (unknown user, wrong password, unconfirmed user);
	 * 10002 when the network failed (an IOException anywhere in the cause chain, which is how
	 * the S3 client reports an unreachable server); -1 for anything else.
	 */
	public static int JudgeErrorCode(Exception exception) {
		if (exception instanceof NotAuthorizedException || exception instanceof UserNotFoundException
				|| exception instanceof UserNotConfirmedException) {
			return ERROR_ACCOUNT;
		}
		for (Throwable cause = exception; cause != null; cause = cause.getCause()) {
			if (cause instanceof IOException) {
				return ERROR_NETWORK;
			}
		}
		return ERROR_OTHER;
	}

	/**
	 * An S3 client for Amazon's endpoint, or for the one in the system property
	 * babycare.s3.endpoint when that is set.
	 */
	public static AmazonS3Client getS3Client(Context context) {
		AmazonS3Client s3Client = new AmazonS3Client(new BasicAWSCredentials(S3_ACCESS_KEY, S3_SECRET_KEY));
		String endpoint = System.getProperty(S3_ENDPOINT_PROPERTY);
		if (endpoint != null && !endpoint.isEmpty()) {
			s3Client.setEndpoint(endpoint);
			s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
		}
		return s3Client;
	}

	public static TransferUtility getTransferUtility(Context context) {
		return TransferUtility.builder()
				.context(context.getApplicationContext())
				.s3Client(getS3Client(context))
				.build();
	}
}
