// Stand-in for Audience Network's com.facebook.ads.AdChoicesView (the Audience Network SDK is not
// served): an empty view, since the stand-in shows no network ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
