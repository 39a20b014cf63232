package com.welsanix.nebengine.ads;

/**
 * Loads the banner again every refresh period and shows it.
 */
public class AdsManager {
    private final AdsProvider adsProvider;
    private float refreshRate;
    /**
     * Starts at 0, so the first update loads a banner at once.
     */
    private float refreshIn;
    private boolean shown;

    public AdsManager(AdsProvider adsProvider) {
        this.adsProvider = adsProvider;
    }

    public void setRefreshRate(float seconds) {
        refreshRate = seconds;
    }

    public void update(float delta) {
        refreshIn -= delta;
        if (refreshIn <= 0) {
            // Resets to the full rate and drops the overshoot: a rate of 30 with deltas of 1/60
            // loads about every 1800 frames.
            refreshIn = refreshRate;
            adsProvider.loadBanner();
        }
    }

    /**
     * Shows the banner the first time only.
     */
    public void show() {
        if (!shown) {
            showForced();
        }
    }

    /**
     * Shows the banner again, for example after an interstitial covered it.
     */
    public void showForced() {
        shown = true;
        adsProvider.showBanner();
    }
}
