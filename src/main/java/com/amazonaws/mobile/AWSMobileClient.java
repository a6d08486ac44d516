/*
 * Keeps a single IdentityManager per process behind a lazily built singleton:
 * initializeMobileClientIfNecessary creates it once, and defaultMobileClient hands it out
 * afterwards.
 */
package com.amazonaws.mobile;

import android.content.Context;

import com.amazonaws.mobilehelper.auth.IdentityManager;

/**
 * Holds the app's one IdentityManager.
 */
public class AWSMobileClient {

	private static AWSMobileClient instance;

	private final IdentityManager identityManager;

	private AWSMobileClient(Context context) {
		identityManager = new IdentityManager(context);
	}

	public static synchronized void initializeMobileClientIfNecessary(Context context) {
		if (instance == null) {
			// The application context is passed so the singleton does not keep the calling
			// activity alive.
			instance = new AWSMobileClient(context.getApplicationContext());
		}
	}

	/**
	 * Null until initializeMobileClientIfNecessary has run.
	 */
	public static synchronized AWSMobileClient defaultMobileClient() {
		return instance;
	}

	public IdentityManager getIdentityManager() {
		return identityManager;
	}
}
