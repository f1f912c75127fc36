// Stand-in for the ad SDK's banner view (no ad service here): a plain placeholder that "delivers"
// an ad when it has an ad unit id, reports none when the id is empty, reports a click, and lets go
// of its listener on destroy().
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
    private final String adUnitId;
    private AdListener listener;

    public AdView(final Activity activity, final AdSize size, final String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
        setText("AD (stand-in)");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setPadding(0, 16, 0, 16);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onLeaveApplication();
                }
            }
        });
    }

    public void setAdListener(final AdListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void loadAd(final AdRequest request) {
        if (listener == null) {
            return;
        }
        if (adUnitId != null && adUnitId.length() > 0) {
            listener.onReceiveAd();
        } else {
            listener.onFailedToReceiveAd();
        }
    }
}
