package com.welsanix.nebengine.nativeui;

/**
 * The platform's own UI and intents, called from the game.
 */
public interface NativeUi {
    /**
     * A null text leaves that button out; a null listener only closes the box.
     */
    void showQuestionBox(String title, String message, String yes, String no, String neutral,
                         ClickListener onYes, ClickListener onNo, ClickListener onNeutral);

    void followTwitter();

    void email(String subject);

    void openGooglePlay(String packageName);

    void openGooglePlayMoreGames();

    void hideLoadingTextView();

    /**
     * The delay is in milliseconds on Android; a new call restarts it.
     */
    void showAdConsentRevokeButton(long delay);

    /**
     * Also cancels a show still waiting for its delay.
     */
    void hideAdConsentRevokeButton();
}
