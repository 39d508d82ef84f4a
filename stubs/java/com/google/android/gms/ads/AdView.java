// Stands in for com.google.android.gms.ads.AdView (play-services-ads): a banner that shows a
// plain amber bar with the word "Ad" once loaded (AdScreen.label: it tells a non-personalised ad).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        TextView bar = new TextView(getContext());
        bar.setText(AdScreen.label(adRequest));
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xFF212121);
        bar.setBackgroundColor(0xFFFFC107);
        addView(bar, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
    }

    public void destroy() {
        removeAllViews();
    }

    /** Nothing refreshes in the background, so there is nothing to resume or pause. */
    public void resume() {
    }

    public void pause() {
    }
}
