// Stand-in for the Google Mobile Ads SDK's MediaContent (ad service); the placeholder ad's media.
package com.google.android.gms.ads;

public class MediaContent {
}
