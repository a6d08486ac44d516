// Stand-in for the Everlive SDK's RequestResult (cloud back-end client): a request's value, or the error that ended it.
package com.fenrato.everlive.sdk.core.result;

import com.fenrato.everlive.sdk.core.model.base.DynamicData;
import com.fenrato.everlive.sdk.core.transport.EverliveException;

public class RequestResult<T> {

	private T value;
	private DynamicData additionalResult;
	private EverliveException error;

	public RequestResult(T value, DynamicData additionalResult) {
		this.value = value;
		this.additionalResult = additionalResult;
	}

	public RequestResult(EverliveException error) {
		this.error = error;
	}

	public boolean getSuccess() {
		return error == null;
	}

	public EverliveException getError() {
		return error;
	}
}
