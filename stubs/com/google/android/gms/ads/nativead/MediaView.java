// Stand-in for the Google Mobile Ads SDK's MediaView (ad service): a plain FrameLayout.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The placeholder media is a plain grey area.
	 */
	public void setMediaContent(MediaContent mediaContent) {
		setBackgroundColor(Color.LTGRAY);
	}
}
