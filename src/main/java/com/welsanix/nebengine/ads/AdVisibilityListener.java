/*
 * Callback pair notified when an ad is shown and hidden.
 */
package com.welsanix.nebengine.ads;

public interface AdVisibilityListener {
    void onAdShow();

    void onAdHide();
}
