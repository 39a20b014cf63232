/*
 * Drives the game from libGDX callbacks. Each render applies queued stack edits, ticks the banner
 * refresh, runs the top state's update hooks unless frozen and its render hooks always, applies
 * edits queued during that frame, then may sleep to cap the frame rate. On activation a state
 * takes the multiplexer's first slot, and processors added afterwards follow it until the next
 * activation clears them. setApplication must be called before postRunnable is used or a pop
 * empties the stack, since both go through the hosting application.
 */
package com.welsanix.nebengine.application;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;
import com.welsanix.nebengine.ads.AdsManager;
import com.welsanix.nebengine.ads.AdsProvider;
import com.welsanix.nebengine.ads.EuConsent;
import com.welsanix.nebengine.nativeui.NativeUi;

/**
 * libGDX application listener that runs a stack of states: the top one is updated and rendered
 * each frame. Pushes, pops and replaces asked for during a frame take effect after its render, so
 * no state draws after it was disposed.
 */
public abstract class BaseApplication implements ApplicationListener {
    private final NativeUi nativeUi;
    private final AdsManager adsManager;
    private final EuConsent euConsent;
    /**
     * The last element is the top, the only state updated and rendered.
     */
    private final Array<BaseState> states = new Array<BaseState>();
    /**
     * Edits run in the order queued, so a replace's pop always runs before its push.
     */
    private final Array<Runnable> stateChanges = new Array<Runnable>();
    private final InputMultiplexer inputMultiplexer = new InputMultiplexer();
    private com.badlogic.gdx.Application application;
    private boolean frozen;
    /**
     * Frames still to be capped; it counts down to zero, after which frames run uncapped.
     */
    private int clampedFrames;
    private int clampedFps;

    public BaseApplication(NativeUi nativeUi, AdsProvider adsProvider) {
        this.nativeUi = nativeUi;
        this.adsManager = new AdsManager(adsProvider);
        this.euConsent = adsProvider.getEuConsent();
    }

    /**
     * The hosting libGDX application, which runs posted runnables and ends the app.
     */
    public void setApplication(com.badlogic.gdx.Application application) {
        this.application = application;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public NativeUi getNativeUi() {
        return nativeUi;
    }

    public EuConsent getEuConsent() {
        return euConsent;
    }

    @Override public void create() {
        Gdx.input.setInputProcessor(inputMultiplexer);
        // The back key reaches the states instead of closing the activity.
        Gdx.input.setCatchKey(Keys.BACK, true);
    }

    @Override public void render() {
        long frameStart = System.currentTimeMillis();
        float deltaTime = Gdx.graphics.getDeltaTime();
        // Edits queued between frames, such as from posted runnables, take effect before this
        // frame's update.
        applyStateChanges();
        adsManager.update(deltaTime);
        if (states.size > 0) {
            BaseState state = states.peek();
            // While frozen the top state keeps drawing, but its update hooks are skipped.
            if (!frozen) {
                state.updateState(deltaTime);
                state.postUpdateState(deltaTime);
            }
            state.renderState(deltaTime);
            state.postRenderState(deltaTime);
        }
        // Edits a state queued during this frame land here, so the next frame starts with the new
        // top already activated.
        applyStateChanges();
        if (clampedFrames > 0) {
            clampedFrames--;
            // The budget uses integer division: with fps 30 it is 1000 / 30 = 33 ms, so a 20 ms
            // frame sleeps 13 ms and a 40 ms frame gives a negative value and no sleep.
            long sleep = 1000 / clampedFps - (System.currentTimeMillis() - frameStart);
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so code further up can still see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void applyStateChanges() {
        while (stateChanges.size > 0) {
            // Taking index 0 each pass also runs edits that an edit queues while it runs.
            stateChanges.removeIndex(0).run();
        }
    }

    public void pushState(final BaseState state) {
        stateChanges.add(new Runnable() {
            @Override public void run() {
                states.add(state);
                // initializeState runs once per push, before the first activation.
                state.initializeState();
                activate(state);
            }
        });
    }

    /**
     * Disposes the top state and reactivates the one below; with none left the app ends.
     */
    public void popState() {
        stateChanges.add(new Runnable() {
            @Override public void run() {
                // A pop on an empty stack does nothing.
                if (states.size == 0) {
                    return;
                }
                states.pop().dispose();
                if (states.size == 0) {
                    // Emptying the multiplexer leaves the disposed state out of input while the
                    // app exits.
                    inputMultiplexer.clear();
                    application.exit();
                } else {
                    activate(states.peek());
                }
            }
        });
    }

    public void replaceState(final BaseState state) {
        stateChanges.add(new Runnable() {
            @Override public void run() {
                // Guarded so replacing on an empty stack acts as a plain push.
                if (states.size > 0) {
                    states.pop().dispose();
                }
            }
        });
        pushState(state);
    }

    private void activate(BaseState state) {
        // Clearing drops processors added for the previous top, so a state must add its own again,
        // for example its stage, in its activation hooks, which run after it takes the first slot.
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(state);
        state.preActivateState();
        state.activateState();
    }

    public void addInputProcessor(InputProcessor inputProcessor) {
        inputMultiplexer.addProcessor(inputProcessor);
    }

    public void freezeState() {
        frozen = true;
    }

    public void unfreezeState() {
        frozen = false;
    }

    /**
     * Runs the runnable on the game's thread before the next frame.
     */
    public void postRunnable(Runnable runnable) {
        application.postRunnable(runnable);
    }

    /**
     * Holds the frame rate at most at fps for the next frames.
     */
    public void clampFpsForNextFrames(int frames, int fps) {
        clampedFrames = frames;
        clampedFps = fps;
    }

    public void enableContinousRendering() {
        Gdx.graphics.setContinuousRendering(true);
        // Requests one frame at once, so drawing resumes without waiting for another event.
        Gdx.graphics.requestRendering();
    }

    @Override public void resize(int width, int height) {
    }

    @Override public void pause() {
    }

    @Override public void resume() {
    }

    /**
     * Pops from the top, so states are disposed in reverse push order.
     */
    @Override public void dispose() {
        while (states.size > 0) {
            states.pop().dispose();
        }
    }
}
