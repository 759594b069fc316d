// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): every request
// answers "no fill" and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        AdError.noFill(this, listener);
    }
}
