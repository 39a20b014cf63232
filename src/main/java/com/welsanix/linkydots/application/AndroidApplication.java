/*
 * Builds the Android activity that hosts the game and its ads. onCreate creates the consent
 * object, then the banner and interstitial providers, and starts loading an interstitial. It then
 * fills a fullscreen RelativeLayout with the libGDX game view, the bottom-left banner, the consent
 * revoker button and the loading text view, in that order, and finally sets it as content and
 * updates consent. The banner provider is destroyed in onDestroy, and the ad show and hide
 * callbacks do nothing.
 */
package com.welsanix.linkydots.application;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdSize;
import com.welsanix.nebengine.ads.AdVisibilityListener;
import com.welsanix.nebengine.ads.admob.AdmobAdsProvider;
import com.welsanix.nebengine.ads.admob.AdmobInterstitialAdsProvider;
import com.welsanix.nebengine.ads.admob.consent.AdmobConsent;
import com.welsanix.nebengine.application.BaseApplication;
import com.welsanix.nebengine.nativeui.AndroidNativeUi;
import com.welsanix.nebengine.nativeui.LoadingTextViewDisplayer;

public class AndroidApplication extends com.badlogic.gdx.backends.android.AndroidApplication implements AdVisibilityListener {
    private AdmobConsent admobConsent;
    private AdmobAdsProvider ads;
    private AdmobInterstitialAdsProvider interstitialAds;
    private LoadingTextViewDisplayer loadingTextViewDisplayer;
    @Override public void onCreate(Bundle savedInstanceState) {
        admobConsent = new AdmobConsent(this, "pub-0000000000000000");
        super.onCreate(savedInstanceState);
        // This activity is passed both as the context and as the AdVisibilityListener, so banner
        // show and hide events reach the empty onAdShow and onAdHide below.
        ads = new AdmobAdsProvider(this, admobConsent, this, AdSize.SMART_BANNER, "ca-app-pub-0000000000000000/0000000000", true);
        interstitialAds = new AdmobInterstitialAdsProvider(this, admobConsent, "ca-app-pub-0000000000000000/1111111111", ads);
        interstitialAds.load();
        RelativeLayout layout = createLayout();
        // This must be created before addGameView, because addGameView hands it to
        // AndroidNativeUi; building it later would pass null.
        loadingTextViewDisplayer = new LoadingTextViewDisplayer(layout, this);
        // Children are added in drawing order, so the banner, the revoker button and the loading
        // text are drawn over the game view.
        addGameView(layout);
        addAdsView(layout);
        admobConsent.addRevokerButton(layout, Color.argb(255, 240, 240, 240));
        loadingTextViewDisplayer.addView();
        setContentView(layout);
        admobConsent.update();
    }
    private RelativeLayout createLayout() {
        RelativeLayout layout = new RelativeLayout(this);
        // requestWindowFeature only works before content is set, which holds because
        // setContentView is the last layout step in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        return layout;
    }
    private void addGameView(RelativeLayout layout) {
        AndroidNativeUi androidNativeUi = new AndroidNativeUi(this, loadingTextViewDisplayer, admobConsent);
        BaseApplication application = new Application(androidNativeUi, ads, interstitialAds);
        application.setApplication(this);
        application.getAdsManager().setRefreshRate(60);
        // initializeForView starts libGDX with this Application and returns the view that renders
        // it, which fills the layout behind the later children.
        layout.addView(initializeForView(application, new AndroidApplicationConfiguration()));
    }
    private void addAdsView(RelativeLayout layout){
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addView(ads.getAdView(), layoutparams);
        // A transparent background lets the game show through wherever the banner does not cover
        // its full bounds.
        ads.getAdView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }
    @Override protected void onStart() {
        super.onStart();
    }
    @Override protected void onResume() {
        super.onResume();
    }
    @Override protected void onPause() {
        super.onPause();
    }
    @Override protected void onDestroy() {
        super.onDestroy();
        // The banner view is released after the libGDX backend has shut down.
        ads.destroy();
    }
    @Override protected void onStop() {
        super.onStop();
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdHide() {

    }
}
