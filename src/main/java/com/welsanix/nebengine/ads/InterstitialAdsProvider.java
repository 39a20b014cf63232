package com.welsanix.nebengine.ads;

public interface InterstitialAdsProvider {
    /**
     * The banner is not shown again by the provider when an interstitial closes.
     */
    void disableBannerAutoShow();

    void load();

    boolean isLoaded();

    void show();

    /**
     * Spelled as it stands; implementations must override this exact name.
     */
    boolean isDissmised();
}
