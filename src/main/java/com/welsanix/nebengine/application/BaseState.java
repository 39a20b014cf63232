package com.welsanix.nebengine.application;

import com.badlogic.gdx.InputAdapter;

/**
 * One screen of the state stack. It is its own input processor: the application makes it the
 * first one each time it comes on top.
 */
public abstract class BaseState extends InputAdapter {
    private final BaseApplication application;

    public BaseState(BaseApplication application) {
        this.application = application;
    }

    public BaseApplication getApplication() {
        return application;
    }

    public void pushState(BaseState state) {
        application.pushState(state);
    }

    public void popState() {
        application.popState();
    }

    /**
     * Called once, when the state is pushed.
     */
    public abstract void initializeState();

    /**
     * Called before activateState each time the state comes on top.
     */
    public void preActivateState() {
    }

    /**
     * Also called when the state above it is popped, always after preActivateState.
     */
    public abstract void activateState();

    /**
     * Skipped while the application is frozen; renderState still runs.
     */
    public abstract void updateState(float deltaTime);

    public void postUpdateState(float deltaTime) {
    }

    public abstract void renderState(float deltaTime);

    public void postRenderState(float deltaTime) {
    }

    /**
     * Called when the state is popped or replaced and when the application is disposed.
     */
    public void dispose() {
    }
}
