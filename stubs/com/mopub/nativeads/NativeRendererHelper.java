// Stand-in for MoPub's com.mopub.nativeads.NativeRendererHelper (the MoPub SDK is not served): binds
// a native ad's call-to-action and privacy icon to the app's views.
package com.mopub.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeRendererHelper {

    public static void addCtaButton(TextView ctaTextView, final View rootView, String callToAction) {
        if (ctaTextView == null || rootView == null) {
            return;
        }
        ctaTextView.setText(callToAction);
        ctaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.performClick();
            }
        });
    }

    public static void addPrivacyInformationIcon(final ImageView privacyIconView, String imageUrl, final String clickThroughUrl) {
        if (privacyIconView == null) {
            return;
        }
        if (clickThroughUrl == null) {
            privacyIconView.setVisibility(View.INVISIBLE);
            return;
        }
        privacyIconView.setVisibility(View.VISIBLE);
        privacyIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl)));
            }
        });
    }
}
