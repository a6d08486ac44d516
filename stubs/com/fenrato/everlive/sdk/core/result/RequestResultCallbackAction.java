// Stand-in for the Everlive SDK's RequestResultCallbackAction (cloud back-end client): told the result of an asynchronous request.
package com.fenrato.everlive.sdk.core.result;

public abstract class RequestResultCallbackAction<T> {

	public abstract void invoke(RequestResult<T> requestResult);
}
