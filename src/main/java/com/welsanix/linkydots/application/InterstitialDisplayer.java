/*
 * Decides when a full-screen ad is loaded and shown. prepareInterstitial arms and loads an ad
 * unless the session is blocked, one is already armed, or no more than 180 seconds have passed
 * since the last one was shown. showInterstitial shows an armed, loaded ad, freezes the
 * application state and saves a displayed flag. Each frame, handleDisplaying counts down a
 * 5-second timeout and, on dismissal or timeout, forces the banner back, unfreezes and clears the
 * flag. If the flag is still set at startup, the previous run ended with an ad on screen, so init
 * blocks interstitials for the whole session.
 */
package com.welsanix.linkydots.application;

import com.badlogic.gdx.Gdx;
import com.welsanix.nebengine.ads.InterstitialAdsProvider;

public class InterstitialDisplayer {
    private final Application application;
    private final InterstitialAdsProvider interstitialAdsProvider;
    private boolean canShowInterstitial;
    private boolean interstitialDisplayed;
    private float interstitialTimeout;
    private long lastInterstitialDisplayedTime;
    private boolean blockedInThisSession;

    public InterstitialDisplayer(Application application, InterstitialAdsProvider interstitialAdsProvider) {
        this.application = application;
        this.interstitialAdsProvider = interstitialAdsProvider;
        canShowInterstitial = false;
        lastInterstitialDisplayedTime = 0;
        blockedInThisSession = false;
        // The banner is not brought back automatically after an interstitial; handleDisplaying
        // does that itself with showForced.
        interstitialAdsProvider.disableBannerAutoShow();
    }

    public void init(){
        checkIfInterstitialDestroyedActivity();
    }

    public void prepareInterstitial(){
        if(blockedInThisSession){
            return;
        }
        if(canShowInterstitial){
            return;
        }
        if(!canPrepareNextInterstitial()){
            return;
        }
        canShowInterstitial = true;
        interstitialAdsProvider.load();
    }

    private void checkIfInterstitialDestroyedActivity(){
        if(!application.getPreferencesManager().getInterstitialDisplayed()){
            return;
        }
        application.getPreferencesManager().setInterstitialDisplayed(false);
        // blockedInThisSession is never reset, so prepareInterstitial stays a no-op until the app
        // restarts.
        blockedInThisSession = true;
    }

    public boolean canShowInterstitial(){
        return canShowInterstitial && interstitialAdsProvider.isLoaded();
    }

    public void showInterstitial(){
        if(!canShowInterstitial){
            return;
        }
        if(interstitialAdsProvider.isLoaded()) {
            interstitialAdsProvider.show();
            interstitialDisplayed = true;
            // The time is kept in whole seconds, and 0 means no ad has been shown yet.
            lastInterstitialDisplayedTime = System.currentTimeMillis() / 1000;
            interstitialTimeout = 5f;
            application.freezeState();
            // Clearing the armed flag lets a later prepareInterstitial call load the next ad,
            // subject to the 180-second gap.
            canShowInterstitial = false;
            application.getPreferencesManager().setInterstitialDisplayed(true);
        }
    }

    private boolean canPrepareNextInterstitial(){
        if(lastInterstitialDisplayedTime == 0){
            return true;
        }
        // For example, after an ad shown at second 1000, a call at 1180 gives 180, which is not
        // greater than 180, so it returns false; a call at 1181 returns true.
        return (System.currentTimeMillis() / 1000) - lastInterstitialDisplayedTime > 3 * 60;
    }

    public void handleDisplaying(){
        if(!interstitialDisplayed){
            return;
        }
        // The timeout falls by the frame delta, so the state unfreezes after 5 seconds even if no
        // dismissal is reported.
        interstitialTimeout -= Gdx.graphics.getDeltaTime();
        if(interstitialAdsProvider.isDissmised() || interstitialTimeout < 0){
            interstitialDisplayed = false;
            application.getAdsManager().showForced();
            application.unfreezeState();
            application.getPreferencesManager().setInterstitialDisplayed(false);
        }
    }
}
