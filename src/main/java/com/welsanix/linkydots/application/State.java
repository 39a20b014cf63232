/*
 * Base state that adds delayed transitions on top of BaseState. moveToNextState schedules a push,
 * and beginPopState schedules a pop, each 0.5 seconds later. The timers count down in
 * postUpdateState, but the push happens in postRenderState, after the current frame has been
 * drawn. isChangingState reports whether either transition is pending.
 */
package com.welsanix.linkydots.application;

import com.welsanix.linkydots.assets.AssetManager;
import com.welsanix.nebengine.application.BaseApplication;
import com.welsanix.nebengine.application.BaseState;

public abstract class State extends BaseState {
    private State nextState;
    private float nextStateIn;
    private boolean popState;
    private float popStateIn;

    public State(BaseApplication application) {
        super(application);
    }

    @Override public Application getApplication() {
        // The cast throws ClassCastException if the state was built with a BaseApplication that is
        // not this package's Application.
        return (Application)super.getApplication();
    }

    public void beginPopState() {
        popState = true;
        popStateIn = .5f;
    }

    @Override public void preActivateState() {
        // Clearing the pending next state when this state becomes active again stops it from
        // pushing the same state a second time.
        nextState = null;
        nextStateIn = 0;
    }

    public void moveToNextState(State state) {
        nextState = state;
        nextStateIn = .5f;
    }

    @Override public void postUpdateState(float deltaTime) {
        if(nextState != null) {
            nextStateIn -= deltaTime;
        }
        if(popState) {
            popStateIn -= deltaTime;
            if(popStateIn <= 0f) {
                popState();
            }
        }
    }

    @Override public void postRenderState(float deltaTime) {
        if(nextState != null && nextStateIn <= 0f) {
            // nextState is left set here, and preActivateState clears it.
            pushState(nextState);
        }
    }

    public boolean isChangingState() {
        return popState || nextState != null;
    }

    public AssetManager getAssetManager() {
        return getApplication().getAssetManager();
    }
}
