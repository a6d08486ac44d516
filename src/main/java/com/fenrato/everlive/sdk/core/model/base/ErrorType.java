/*
 * Pairs each error name with a numeric code. Codes 10001 to 10004 form one group, and the codes
 * below 1000 are grouped by hundreds. No lookup from a code back to a constant is provided.
 */
package com.fenrato.everlive.sdk.core.model.base;

public enum ErrorType{
	ClientSerializationError (10001),
	UnknownClientError(10002),
	SynchronousRequestTimedOut(10003),
	NoResponse(10004),
	
	UnknownServerError(0),
	UserAlreadyExists(201),
	NoPasswordSpecified(202),
	NoUsernameSpecified(203),
	InvalidPassword(204),
	WrongUsernameOrPassword(205),
	UserNotFound(206),
	
	InvalidRequest(601),
	MethodNotSupported(602),
	AccessDenied(603),
	MissingApiVersion(605),
	MissingApiKey(606),
	InvalidApiKey(607),
	InvalidFilterExpression(608),
	InvalidSortExpression(609),
	MissingOrInvalidContentTypeHeader(610),
	ContentTypeNotFound(611),
	
	MissingFileContentType(701),
	MissingOrInvalidFileContent(702),
	
	ItemNotFound(801);

	private int errorCode;

	ErrorType(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		// Formats as code then name, for example "801: ItemNotFound".
		return String.format("%1s: %2s", this.errorCode, this.name());
	}

	public int getErrorCode() {
		return errorCode;
	}
}
