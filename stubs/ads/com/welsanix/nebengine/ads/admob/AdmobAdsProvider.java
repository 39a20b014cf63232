package com.welsanix.nebengine.ads.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.welsanix.nebengine.ads.AdVisibilityListener;
import com.welsanix.nebengine.ads.AdsProvider;
import com.welsanix.nebengine.ads.EuConsent;
import com.welsanix.nebengine.ads.admob.consent.AdmobConsent;

/**
 * Stand-in for the AdMob banner (the ad service can't be had here): the banner is an empty view,
 * loaded at once with no network, that is shown and hidden on request and reports it.
 */
public class AdmobAdsProvider implements AdsProvider {
    private final Activity activity;
    private final AdmobConsent consent;
    private final AdVisibilityListener listener;
    private final View adView;
    private volatile boolean loaded;

    public AdmobAdsProvider(Activity activity, AdmobConsent consent, AdVisibilityListener listener, AdSize adSize,
                            String adUnitId, boolean testAds) {
        this.activity = activity;
        this.consent = consent;
        this.listener = listener;
        adView = new View(activity);
        adView.setMinimumHeight(adSize.getHeight() > 0 ? adSize.getHeight() : 50);
        adView.setVisibility(View.GONE);
    }

    public View getAdView() {
        return adView;
    }

    @Override public EuConsent getEuConsent() {
        return consent;
    }

    @Override public void loadBanner() {
        loaded = true;
    }

    @Override public void showBanner() {
        setVisible(true);
    }

    public void hideBanner() {
        setVisible(false);
    }

    private void setVisible(final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (!loaded) {
                    return;
                }
                adView.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    listener.onAdShow();
                } else {
                    listener.onAdHide();
                }
            }
        });
    }

    public void destroy() {
        adView.setVisibility(View.GONE);
        loaded = false;
    }
}
