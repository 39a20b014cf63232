/*
 * No-argument callback run when a native dialog button is pressed.
 */
package com.welsanix.nebengine.nativeui;

public interface ClickListener {
    void onClick();
}
