// Stand-in for the Everlive SDK's AccessToken (cloud back-end client); the project's code uses it as a type argument only.
package com.fenrato.everlive.sdk.core.model.system;

public class AccessToken {
}
