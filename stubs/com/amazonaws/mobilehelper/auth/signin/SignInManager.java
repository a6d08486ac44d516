// Stand-in for the Mobile Hub helper library's SignInManager (sign-in service): joins the app's sign-in result handlers to the IdentityManager.
package com.amazonaws.mobilehelper.auth.signin;

import android.app.Activity;

import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.mobilehelper.auth.SignInResultHandler;

public class SignInManager {

	private static SignInManager instance;

	private final IdentityManager identityManager;

	private SignInManager(IdentityManager identityManager) {
		this.identityManager = identityManager;
	}

	/**
	 * Works with the last IdentityManager made (the app's AWSMobileClient makes it).
	 */
	public static synchronized SignInManager getInstance() {
		if (instance == null) {
			instance = new SignInManager(IdentityManager.getDefaultIdentityManager());
		}
		return instance;
	}

	/**
	 * Drops the shared instance; one already handed out keeps working.
	 */
	public static synchronized void dispose() {
		instance = null;
	}

	/**
	 * The handler receives what IdentityManager.getResultsAdapter() is given. The activity is
	 * not needed by the local sign-in.
	 */
	public void setProviderResultsHandler(Activity activity, SignInProviderResultHandler resultsHandler) {
		identityManager.setProviderResultsHandler(resultsHandler);
	}

	public IdentityManager getIdentityManager() {
		return identityManager;
	}

	/**
	 * The handler last given to IdentityManager.signInOrSignUp.
	 */
	public SignInResultHandler getResultHandler() {
		return identityManager.getSignInResultHandler();
	}
}
