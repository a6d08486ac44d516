// Stand-in for the Google Mobile Ads SDK's InitializationStatus (ad service); the project's code uses it as a type only.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
