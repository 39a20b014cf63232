package com.welsanix.nebengine.controller;

/**
 * Runs step at a fixed step of 1/60 s, as many times as the elapsed time holds.
 */
public abstract class FixedDeltaController {
    private static final float STEP = 1f / 60f;
    private float accumulated;
    private boolean bugFixed;

    public void update(float delta) {
        accumulated += delta;
        // With a delta of 0.04 this runs two steps and leaves about 0.0067 s, kept only when
        // bugFixed is true.
        while (accumulated >= STEP) {
            step(STEP);
            accumulated -= STEP;
        }
        // Without the fix the time left over is dropped instead of carried to the next update.
        if (!bugFixed) {
            accumulated = 0;
        }
    }

    protected abstract void step(float delta);

    public void setBugFixed(boolean bugFixed) {
        this.bugFixed = bugFixed;
    }
}
