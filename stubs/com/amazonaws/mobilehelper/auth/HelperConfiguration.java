// Stand-in for the Mobile Hub helper library's configuration (sign-in service): the local sign-in needs no settings, so it holds none.
package com.amazonaws.mobilehelper.auth;

/**
 * What IdentityManager.getHelperConfiguration() hands to a sign-in provider's initialize().
 */
public class HelperConfiguration {
}
