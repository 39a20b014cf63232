/*
 * Carries out the game's native requests on Android. Dialogs and activity starts are posted to the
 * activity's UI thread, while the consent revoke button is shown and hidden through a Handler on
 * the main looper. Intents are built on the caller's thread and only started on the UI thread.
 * showRevokeButton is one shared runnable, so pending posts of it can be cancelled by identity.
 */
package com.welsanix.nebengine.nativeui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welsanix.nebengine.ads.admob.consent.AdmobConsent;

/**
 * NativeUi on Android: dialogs and intents run on the activity's UI thread.
 */
public class AndroidNativeUi implements NativeUi {
    private final Activity activity;
    private final LoadingTextViewDisplayer loadingTextViewDisplayer;
    private final AdmobConsent admobConsent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showRevokeButton = new Runnable() {
        @Override public void run() {
            admobConsent.showRevokerButton();
        }
    };

    public AndroidNativeUi(Activity activity, LoadingTextViewDisplayer loadingTextViewDisplayer, AdmobConsent admobConsent) {
        this.activity = activity;
        this.loadingTextViewDisplayer = loadingTextViewDisplayer;
        this.admobConsent = admobConsent;
    }

    @Override
    public void showQuestionBox(final String title, final String message, final String yes, final String no,
                                final String neutral, final ClickListener onYes, final ClickListener onNo,
                                final ClickListener onNeutral) {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
                // A button is added only when its text is non-null, so three null texts give a box
                // with no buttons.
                if (yes != null) {
                    builder.setPositiveButton(yes, listener(onYes));
                }
                if (no != null) {
                    builder.setNegativeButton(no, listener(onNo));
                }
                if (neutral != null) {
                    builder.setNeutralButton(neutral, listener(onNeutral));
                }
                // show both creates and displays the dialog, which is why the whole build runs
                // inside the UI-thread runnable.
                builder.show();
            }
        });
    }

    private DialogInterface.OnClickListener listener(final ClickListener clickListener) {
        return new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // A null listener leaves the button with nothing to do but the dismissal
                // AlertDialog performs after any button click.
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        };
    }

    private void start(final Intent intent) {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                activity.startActivity(intent);
            }
        });
    }

    private void view(String uri) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Override public void followTwitter() {
        view("https://twitter.com/welsanix");
    }

    @Override public void email(String subject) {
        // SENDTO with a bare mailto URI leaves the recipient empty; only the subject is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        start(intent);
    }

    @Override public void openGooglePlay(String packageName) {
        // The package name is appended to the query as it stands, without encoding.
        view("market://details?id=" + packageName);
    }

    @Override public void openGooglePlayMoreGames() {
        view("market://search?q=pub:Welsanix");
    }

    @Override public void hideLoadingTextView() {
        loadingTextViewDisplayer.hideLoadingTextView();
    }

    @Override public void showAdConsentRevokeButton(long delay) {
        // Removing the pending post first restarts the delay, so repeated calls show the button
        // once, the given delay after the last call.
        handler.removeCallbacks(showRevokeButton);
        handler.postDelayed(showRevokeButton, delay);
    }

    @Override public void hideAdConsentRevokeButton() {
        // Posted so the cancel and the hide both run on the main thread; a delayed show still
        // pending at that moment is dropped.
        handler.post(new Runnable() {
            @Override public void run() {
                handler.removeCallbacks(showRevokeButton);
                admobConsent.hideRevokerButton();
            }
        });
    }
}
