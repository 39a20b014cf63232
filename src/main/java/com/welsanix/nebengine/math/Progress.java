package com.welsanix.nebengine.math;

/**
 * A value from 0 to 1, held at 1 once reached.
 */
public class Progress {
    private float value;

    public float get() {
        return value;
    }

    public void inc(float amount) {
        // Only the top is clamped: 0.9 plus 0.3 gives 1.
        value = Math.min(value + amount, 1f);
    }

    public void zero() {
        value = 0;
    }

    public boolean isFull() {
        return value >= 1f;
    }
}
