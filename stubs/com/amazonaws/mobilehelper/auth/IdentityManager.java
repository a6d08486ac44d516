// Stand-in for the Mobile Hub helper library's IdentityManager (sign-in service): reads the signed-in user from the local Cognito user-pool stand-in.
package com.amazonaws.mobilehelper.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobilehelper.auth.signin.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobilehelper.auth.signin.SignInProviderResultHandler;

public class IdentityManager {

	private static IdentityManager defaultIdentityManager;

	private final Context context;
	private final HelperConfiguration helperConfiguration = new HelperConfiguration();
	private SignInResultHandler signInResultHandler;
	private SignInProviderResultHandler providerResultsHandler;

	/**
	 * The last one made is the one SignInManager works with.
	 */
	public IdentityManager(Context context) {
		this.context = context.getApplicationContext();
		defaultIdentityManager = this;
	}

	/**
	 * Used by SignInManager.
	 */
	public static IdentityManager getDefaultIdentityManager() {
		return defaultIdentityManager;
	}

	/**
	 * Keeps the handler for SignInManager.getResultHandler(). With a kept session and an
	 * activity, the handler's onSuccess is called on the main thread once the caller has
	 * returned; otherwise nothing happens here (the app's own screen does the sign-in).
	 */
	public void signInOrSignUp(Context callingContext, final SignInResultHandler handler) {
		signInResultHandler = handler;
		if (handler != null && callingContext instanceof Activity && getCachedUserID() != null) {
			final Activity activity = (Activity) callingContext;
			new Handler(Looper.getMainLooper()).post(() -> handler.onSuccess(activity, new CognitoUserPoolsSignInProvider()));
		}
	}

	public HelperConfiguration getHelperConfiguration() {
		return helperConfiguration;
	}

	/**
	 * There is no profile to load: the runnable is run at once.
	 */
	public void loadUserIdentityProfile(IdentityProvider provider, Runnable onCompletion) {
		onCompletion.run();
	}

	/**
	 * Signs the current user out of the local pool.
	 */
	public void signOut() {
		new CognitoUserPool(context).getCurrentUser().signOut();
	}

	/**
	 * A handler that passes each result on to the one SignInManager was last given.
	 */
	public SignInProviderResultHandler getResultsAdapter() {
		return new SignInProviderResultHandler() {
			@Override
			public void onSuccess(IdentityProvider provider) {
				if (providerResultsHandler != null) {
					providerResultsHandler.onSuccess(provider);
				}
			}

			@Override
			public void onCancel(IdentityProvider provider) {
				if (providerResultsHandler != null) {
					providerResultsHandler.onCancel(provider);
				}
			}

			@Override
			public void onError(IdentityProvider provider, Exception ex) {
				if (providerResultsHandler != null) {
					providerResultsHandler.onError(provider, ex);
				}
			}
		};
	}

	/**
	 * The signed-in user's name, or null when nobody is signed in.
	 */
	public String getCachedUserID() {
		return new CognitoUserPool(context).getCurrentUser().getUserId();
	}

	/**
	 * Used by SignInManager.
	 */
	public void setProviderResultsHandler(SignInProviderResultHandler handler) {
		providerResultsHandler = handler;
	}

	/**
	 * Used by SignInManager: the handler last given to signInOrSignUp.
	 */
	public SignInResultHandler getSignInResultHandler() {
		return signInResultHandler;
	}
}
