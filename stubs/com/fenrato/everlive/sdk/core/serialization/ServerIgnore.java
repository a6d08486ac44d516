// Stand-in for the Everlive SDK's @ServerIgnore (cloud back-end client): a field never sent to or read from the server.
package com.fenrato.everlive.sdk.core.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ServerIgnore {
}
