package com.welsanix.linkydots;

import com.welsanix.linkydots.menu.MainMenuState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android does (README: the start command): the Activity under Robolectric,
 * its frames running, libGDX's log on the console, then pause, stop and destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        // Sends Robolectric's captured Android log, where libGDX's log goes, to the console.
        ShadowLog.stream = System.out;
        GameHost host = new GameHost();
        host.waitForState(MainMenuState.class);
        System.out.println("Screen on top: " + host.top().getClass().getSimpleName());
        host.activity.finish();
        // Pause, stop and destroy run in Android's order, after the Activity is finished.
        host.controller.pause().stop().destroy();
        System.out.println("Activity destroyed");
    }
}
