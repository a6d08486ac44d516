// Stand-in for the Everlive SDK's EverliveException (cloud back-end client): an error from the service or the client.
package com.fenrato.everlive.sdk.core.transport;

import com.fenrato.everlive.sdk.core.model.base.ErrorType;

public class EverliveException extends Exception {

	private final ErrorType errorType;

	public EverliveException(String message, ErrorType errorType) {
		super(message);
		this.errorType = errorType;
	}
}
