// Stand-in for the StartApp ad SDK (an ad service, not rebuilt): the fallback ad call shows
// nothing and only logs that it was made.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd: no ad shown");
    }
}
