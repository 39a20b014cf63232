/*
 * Root libGDX application that owns the shared services every State reaches through
 * getApplication. The constructor wraps the interstitial provider, and create builds preferences,
 * progress and the rate asker, sets up interstitials, counts the run, loads assets synchronously
 * and pushes LoadingState. Each frame, render first checks for an interstitial, then runs the base
 * render, then plays queued sounds.
 */
package com.welsanix.linkydots.application;

import com.welsanix.linkydots.assets.AssetManager;
import com.welsanix.linkydots.game.soundsplayer.SoundsPlayer;
import com.welsanix.linkydots.menu.LoadingState;
import com.welsanix.linkydots.preferences.PreferencesManager;
import com.welsanix.linkydots.progress.ProgressManager;
import com.welsanix.linkydots.rateasker.RateAsker;
import com.welsanix.nebengine.ads.AdsProvider;
import com.welsanix.nebengine.ads.InterstitialAdsProvider;
import com.welsanix.nebengine.application.BaseApplication;
import com.welsanix.nebengine.nativeui.NativeUi;

public class Application extends BaseApplication {
    private PreferencesManager preferencesManager;
    private ProgressManager progressManager;
    private RateAsker rateAsker;
    private SoundsPlayer soundsPlayer;
    private AssetManager assetManager;

    private final InterstitialDisplayer interstitialDisplayer;

    public Application(NativeUi nativeUi, AdsProvider adsProvider, InterstitialAdsProvider interstitialAdsProvider) {
        super(nativeUi, adsProvider);
        // Only construction happens here; init and prepareInterstitial read preferences, so they
        // must wait until create has built preferencesManager.
        interstitialDisplayer = new InterstitialDisplayer(this, interstitialAdsProvider);
    }

    @Override public void create() {
        super.create();
        preferencesManager = new PreferencesManager();
        progressManager = new ProgressManager();
        rateAsker = new RateAsker(this);
        getAdsManager().update(0);
        // init must run before prepareInterstitial, because it may set the session block that
        // makes prepareInterstitial return early.
        interstitialDisplayer.init();
        interstitialDisplayer.prepareInterstitial();

        preferencesManager.rememberFirstRunDate();
        preferencesManager.increaseTimesRun();
        // The count is read after increaseTimesRun, so it already includes this launch.
        if(preferencesManager.getTimesRun() == 1){
            preferencesManager.setTwoInterstitials(true);
        }

        assetManager = new AssetManager();
        // init blocks until every queued asset is loaded, so SoundsPlayer and LoadingState below
        // can fetch assets at once.
        assetManager.init();
        soundsPlayer = new SoundsPlayer(assetManager);
        pushState(new LoadingState(this));
    }

    @Override public void dispose() {
        super.dispose();
        assetManager.dispose();
    }

    public PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

    public ProgressManager getProgressManager() {
        return progressManager;
    }

    public RateAsker getRateAsker() {
        return rateAsker;
    }

    public SoundsPlayer getSoundsPlayer() {
        return soundsPlayer;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public InterstitialDisplayer getInterstitialDisplayer() {
        return interstitialDisplayer;
    }

    @Override public void resume() {
        super.resume();
        // This blocks until any pending loads finish and then reapplies the linear texture
        // filters.
        assetManager.finishLoading();
    }

    @Override public void render() {
        // This runs before super.render, so a finished or timed-out interstitial unfreezes the
        // state before this frame's update.
        interstitialDisplayer.handleDisplaying();
        super.render();
        soundsPlayer.play();
    }
}
