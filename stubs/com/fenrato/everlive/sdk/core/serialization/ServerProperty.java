// Stand-in for the Everlive SDK's @ServerProperty (cloud back-end client): the server name of a field and the directions it travels.
package com.fenrato.everlive.sdk.core.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ServerProperty {

	/** The field's name on the server. */
	String value();

	boolean writeToServer() default true;

	boolean readFromServer() default true;

	/** Full name of a class whose fields are mapped along with this one, or "" for none. */
	String genericClassName() default "";
}
