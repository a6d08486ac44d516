// Stand-in for the Google Mobile Ads SDK's ResponseInfo (ad service); the project's code uses it as a type only.
package com.google.android.gms.ads;

public class ResponseInfo {

	private ResponseInfo() {
	}
}
