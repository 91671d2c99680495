package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Millennial Media ad view, which is not served: an empty View that a layout can
 * hold. It keeps its ad placement id; the request is not used, and getAd() shows no ad.
 */
public class MMAdView extends View {

    private String apid;

    public MMAdView(Context context) {
        super(context);
    }

    public MMAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setMMRequest(MMRequest request) {
    }

    public void getAd() {
        Log.i("MMAdView", "Stand-in: no ad is fetched for placement " + apid);
    }
}
