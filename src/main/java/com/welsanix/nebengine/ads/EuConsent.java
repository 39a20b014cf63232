package com.welsanix.nebengine.ads;

/**
 * The user's consent to ads.
 */
public interface EuConsent {
    /**
     * BaseApplication hands out the one instance it took from AdsProvider.
     */
    void show();

    void clickedPlay();

    void checkResignation();
}
