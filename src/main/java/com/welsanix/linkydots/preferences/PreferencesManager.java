/*
 * Wraps the libGDX "preferences" store with typed getters and setters for run counts, hint
 * counters, ad and share flags, and a set of timestamps. Each setter flushes right away so values
 * survive an abrupt exit. Dates are saved as epoch milliseconds by rememberDate and read back as
 * whole elapsed days or hours by getDaysFromDate and getHoursFromDate. Both readers return -1 when
 * no date is stored.
 */
package com.welsanix.linkydots.preferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PreferencesManager {
    private static final String KEY_FIRST_RUN_DATE = "first_run_date";
    private static final String KEY_RATE_ASKED_DATE = "rate_asked_date";
    private static final String KEY_TWO_INTERSTITIALS = "true";
    private static final String KEY_TIMES_RUN = "times_run";
    private static final String KEY_INTERSTITIAL_DATE = "interstitial_date";
    private static final String SHARE_ASKED = "share_asked";
    private static final String KEY_AVAILABLE_HINTS = "available_hints";
    private static final String HINT_REFILL_DATE = "hint_refill_date";
    private static final String HINT_TOTAL_USED = "hint_total_used";
    private static final String KEY_INTERSTITIAL_DISPLAYED = "interstitial_displayed";

    private final Preferences preferences;

    public PreferencesManager() {
        preferences = Gdx.app.getPreferences("preferences");
    }

    public int getTimesRun() {
        return preferences.getInteger(KEY_TIMES_RUN, 0);
    }

    public void increaseTimesRun() {
        // Read-modify-write; the first call stores 1 because a missing key reads as 0.
        preferences.putInteger(KEY_TIMES_RUN, getTimesRun() + 1);

        preferences.flush();
    }

    public void rememberFirstRunDate() {
        // Passes override false, so only the first call ever stores a value and later runs keep
        // the original timestamp.
        rememberDate(false, KEY_FIRST_RUN_DATE);
    }

    public int getDaysFromFirstRun() {
        return getDaysFromDate(KEY_FIRST_RUN_DATE);
    }

    public void rememberRateAskedDate() {
        rememberDate(false, KEY_RATE_ASKED_DATE);
    }

    public void forgetRateAskedDate() {
        // Removing the key makes isRateAsked false again and lets a later rememberRateAskedDate
        // store a fresh time.
        preferences.remove(KEY_RATE_ASKED_DATE);

        preferences.flush();
    }

    public boolean isRateAsked() {
        return preferences.contains(KEY_RATE_ASKED_DATE);
    }

    public int getDaysFromRateAsked() {
        return getDaysFromDate(KEY_RATE_ASKED_DATE);
    }

    public void rememberInterstitialDate() {
        // Passes override true, so every call replaces the stored time with the current one.
        rememberDate(true, KEY_INTERSTITIAL_DATE);
    }

    public int getHoursFromInterstitialDate() {
        return getHoursFromDate(KEY_INTERSTITIAL_DATE);
    }

    public void setShareAsked(boolean shareAsked) {
        preferences.putBoolean(SHARE_ASKED, shareAsked);

        preferences.flush();
    }

    public boolean isShareAsked() {
        // A missing key reads as false.
        return preferences.getBoolean(SHARE_ASKED);
    }

    public int getAvailableHints() {
        // Returns -1 when the count has never been set, which keeps "never initialised" apart from
        // "zero left".
        return preferences.getInteger(KEY_AVAILABLE_HINTS, -1);
    }

    public void setAvailableHints(int number) {
        preferences.putInteger(KEY_AVAILABLE_HINTS, number);

        preferences.flush();
    }

    public void rememberHintRefillDate() {
        rememberDate(true, HINT_REFILL_DATE);
    }

    public int getHoursFromHintRefillDate() {
        return getHoursFromDate(HINT_REFILL_DATE);
    }

    public int getTotalUsedHints() {
        return preferences.getInteger(HINT_TOTAL_USED, 0);
    }

    public void increaseTotalUsedHints() {
        preferences.putInteger(HINT_TOTAL_USED, getTotalUsedHints() + 1);

        preferences.flush();
    }

    public void setTwoInterstitials(boolean twoInterstitials) {
        preferences.putBoolean(KEY_TWO_INTERSTITIALS, twoInterstitials);

        preferences.flush();
    }

    public boolean getTwoInterstitials() {
        return preferences.getBoolean(KEY_TWO_INTERSTITIALS);
    }

    /**
     * With override false an existing value is kept; otherwise the current time is written and
     * flushed.
     */
    private void rememberDate(boolean override, String key) {
        if (preferences.contains(key) && !override) {
            return;
        }
        preferences.putLong(key, System.currentTimeMillis());

        preferences.flush();
    }

    /**
     * A stored value of 0 is treated the same as a missing key.
     */
    private int getDaysFromDate(String key) {
        long date = preferences.getLong(key, 0);

        if (date == 0) {
            return -1; // date not stored yet
        }
        // Elapsed milliseconds divided by one day and floored, so 36 hours after the stored time
        // gives 1.5, which yields 1.
        return (int)Math.floor((System.currentTimeMillis() - date) / (24.0d * 60.0d * 60.0d * 1000.0d));
    }

    private int getHoursFromDate(String key) {
        long date = preferences.getLong(key, 0);

        if (date == 0) {
            return -1; // date not stored yet
        }
        // Same as the day count but per hour, so 90 minutes yields 1.
        return (int)Math.floor((System.currentTimeMillis() - date) / (60.0d * 60.0d * 1000.0d));
    }

    public void setInterstitialDisplayed(boolean displayed) {
        preferences.putBoolean(KEY_INTERSTITIAL_DISPLAYED, displayed);

        preferences.flush();
    }

    public boolean getInterstitialDisplayed() {
        return preferences.getBoolean(KEY_INTERSTITIAL_DISPLAYED);
    }
}
