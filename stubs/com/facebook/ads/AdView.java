// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): every request
// answers "no fill" and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // No banner is ever filled, so it takes no room.
        setVisibility(GONE);
    }

    public void loadAd() {
        // No listener is set on a banner: the empty view stays as it is.
    }
}
