package com.welsanix.nebengine.ads;

/**
 * A banner ad service.
 */
public interface AdsProvider {
    /**
     * Read once in BaseApplication's constructor; that instance serves the whole app.
     */
    EuConsent getEuConsent();

    void loadBanner();

    void showBanner();
}
