// Stand-in for the Mobile Hub helper library's IdentityProvider (sign-in service).
package com.amazonaws.mobilehelper.auth;

public interface IdentityProvider {

	String getDisplayName();
}
