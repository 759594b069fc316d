// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): every request
// answers "no fill" and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        // This is an empty view, not a rendered ad.
        return new View(context);
    }
}
