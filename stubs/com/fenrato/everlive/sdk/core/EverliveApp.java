// Stand-in for the Everlive SDK's EverliveApp (cloud back-end client); the Everlive cloud is gone, so its requests fail.
package com.fenrato.everlive.sdk.core;

import com.fenrato.everlive.sdk.core.model.base.ErrorType;
import com.fenrato.everlive.sdk.core.result.RequestResult;
import com.fenrato.everlive.sdk.core.result.RequestResultCallbackAction;
import com.fenrato.everlive.sdk.core.transport.EverliveException;

public class EverliveApp {

	/**
	 * No service answers for any app id, so the id is not kept.
	 */
	public EverliveApp(String appId) {
	}

	public WorkWith workWith() {
		return new WorkWith();
	}

	public static class WorkWith {

		public Users users() {
			return new Users();
		}
	}

	public static class Users {

		public ResetPasswordRequest resetPasswordForEmail(String email) {
			return new ResetPasswordRequest();
		}
	}

	public static class ResetPasswordRequest {

		/**
		 * Calls back at once with a failed result: the service that sent the reset mail is gone.
		 */
		public void executeAsync(RequestResultCallbackAction<Boolean> callback) {
			callback.invoke(new RequestResult<Boolean>(
					new EverliveException("The Everlive service is unavailable.", ErrorType.NoResponse)));
		}
	}
}
