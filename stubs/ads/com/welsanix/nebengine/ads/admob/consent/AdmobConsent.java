package com.welsanix.nebengine.ads.admob.consent;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welsanix.nebengine.ads.EuConsent;

/**
 * Stand-in for the ad consent service (it can't be had here): no consent form is fetched or shown;
 * the revoke button is a plain Android button, shown and hidden on request.
 */
public class AdmobConsent implements EuConsent {
    private final Activity activity;
    private Button revokerButton;

    public AdmobConsent(Activity activity, String publisherId) {
        this.activity = activity;
    }

    public void addRevokerButton(RelativeLayout layout, int color) {
        revokerButton = new Button(activity);
        revokerButton.setText("Ads consent");
        revokerButton.setBackgroundColor(color);
        revokerButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(revokerButton, params);
    }

    public void showRevokerButton() {
        revokerButton.setVisibility(View.VISIBLE);
    }

    public void hideRevokerButton() {
        revokerButton.setVisibility(View.GONE);
    }

    public void update() {
    }

    @Override public void show() {
    }

    @Override public void clickedPlay() {
    }

    @Override public void checkResignation() {
    }
}
