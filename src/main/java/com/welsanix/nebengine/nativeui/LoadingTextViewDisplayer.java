/*
 * Puts a centred white text view over the game layout and later hides it by posting to the
 * activity's UI thread, so hiding may be asked for from any thread. addView must run before
 * hideLoadingTextView, because the hide reads the view that addView creates.
 */
package com.welsanix.nebengine.nativeui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A native "Loading" text over the game view, shown until the game hides it.
 */
public class LoadingTextViewDisplayer {
    private final RelativeLayout layout;
    private final Activity activity;
    private TextView textView;

    public LoadingTextViewDisplayer(RelativeLayout layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    public void addView() {
        textView = new TextView(activity);
        textView.setText("Loading");
        textView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(textView, params);
    }

    public void hideLoadingTextView() {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // GONE rather than INVISIBLE, so the view also stops taking layout space.
                textView.setVisibility(View.GONE);
            }
        });
    }
}
