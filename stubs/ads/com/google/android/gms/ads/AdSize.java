package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner size (the ad service can't be had here): the sizes only.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
