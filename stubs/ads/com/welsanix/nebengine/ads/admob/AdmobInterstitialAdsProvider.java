package com.welsanix.nebengine.ads.admob;

import android.app.Activity;

import com.welsanix.nebengine.ads.InterstitialAdsProvider;
import com.welsanix.nebengine.ads.admob.consent.AdmobConsent;

/**
 * Stand-in for the AdMob interstitial (the ad service can't be had here): it loads at once with no
 * network, shows nothing, hides the banner while up and counts as dismissed once the UI thread
 * has taken the show.
 */
public class AdmobInterstitialAdsProvider implements InterstitialAdsProvider {
    private final Activity activity;
    private final AdmobAdsProvider bannerProvider;
    private volatile boolean loaded;
    private volatile boolean dismissed;
    private boolean bannerAutoShow = true;

    public AdmobInterstitialAdsProvider(Activity activity, AdmobConsent consent, String adUnitId,
                                        AdmobAdsProvider bannerProvider) {
        this.activity = activity;
        this.bannerProvider = bannerProvider;
    }

    @Override public void disableBannerAutoShow() {
        bannerAutoShow = false;
    }

    @Override public void load() {
        loaded = true;
    }

    @Override public boolean isLoaded() {
        return loaded;
    }

    @Override public void show() {
        loaded = false;
        dismissed = false;
        bannerProvider.hideBanner();
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                dismissed = true;
                if (bannerAutoShow) {
                    bannerProvider.showBanner();
                }
            }
        });
    }

    @Override public boolean isDissmised() {
        return dismissed;
    }
}
