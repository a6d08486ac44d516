/*
 * Fills a small native-ad card layout from a loaded NativeAd. bindSmallCard looks up six child
 * views by id, registers each with the NativeAdView as an asset view, copies in the ad's text,
 * media and icon, and hides views whose asset is null. It attaches the ad last. The layout must
 * contain all six ids with the view types used here.
 */
package com.telmelio.babycare.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.telmelio.babycareplus.R;

public final class NativeAdBinder {
    private NativeAdBinder() {}

    public static void bindSmallCard(NativeAd ad, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView advertiser = adView.findViewById(R.id.ad_advertiser);
        Button cta = adView.findViewById(R.id.ad_call_to_action);
        ImageView icon = adView.findViewById(R.id.ad_app_icon);
        MediaView media = adView.findViewById(R.id.ad_media);

        // Registering the asset views lets the SDK treat them as the ad's headline, body,
        // advertiser, call-to-action, icon and media views.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setAdvertiserView(advertiser);
        adView.setCallToActionView(cta);
        adView.setIconView(icon);
        adView.setMediaView(media);

        headline.setText(ad.getHeadline());
        if (ad.getMediaContent() != null) {
            media.setVisibility(View.VISIBLE);
            media.setMediaContent(ad.getMediaContent());
        } else {
            // GONE removes the view from layout, so the card shrinks when there is no media.
            media.setVisibility(View.GONE);
        }

        if (ad.getBody() != null) { body.setVisibility(View.VISIBLE); body.setText(ad.getBody()); }
        else body.setVisibility(View.GONE);

        if (ad.getAdvertiser() != null) { advertiser.setVisibility(View.VISIBLE); advertiser.setText(ad.getAdvertiser()); }
        else advertiser.setVisibility(View.GONE);

        if (ad.getCallToAction() != null) { cta.setVisibility(View.VISIBLE); cta.setText(ad.getCallToAction()); }
        else cta.setVisibility(View.INVISIBLE);

        if (ad.getIcon() != null) { icon.setVisibility(View.VISIBLE); icon.setImageDrawable(ad.getIcon().getDrawable()); }
        else icon.setVisibility(View.GONE);

        // Called after every asset view is registered and filled, so the ad is attached to a fully
        // populated view.
        adView.setNativeAd(ad);
    }
}
