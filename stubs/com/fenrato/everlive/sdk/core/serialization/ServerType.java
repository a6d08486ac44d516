// Stand-in for the Everlive SDK's @ServerType (cloud back-end client): a type whose fields are mapped into the fields that hold it.
package com.fenrato.everlive.sdk.core.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServerType {

	/** The type's name on the server. */
	String value();
}
