/*
 * Full-screen menu backdrop that paints the "background" atlas region stretched over its 480 by
 * 800 bounds and, when asked at construction, the "menu_logo" region above it. It ignores touches
 * so input reaches actors behind it.
 */
package com.welsanix.linkydots.menu.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.welsanix.linkydots.assets.AssetManager;

public class Background extends Group {
    private final boolean showLogo;
    private final TextureRegion background;
    private final TextureRegion logo;

    public Background(boolean showLogo, AssetManager assetManager) {
        this.showLogo = showLogo;

        setPosition(0f, 0f);
        // Fixed design-space size; draw() stretches the background region to these bounds.
        setSize(480f, 800f);

        background = assetManager.getAtlas().findRegion("background");
        logo = assetManager.getAtlas().findRegion("menu_logo");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Resets the batch tint to opaque white so a colour left by an earlier actor does not tint
        // the images; parentAlpha is not applied.
        batch.setColor(1f, 1f, 1f, 1f);

        batch.draw(background, 0f, 0f, getWidth(), getHeight());

        if (showLogo) {
            // Drawn at the logo's own pixel size with its bottom edge at y 570.
            batch.draw(logo, 0f, 570f);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Returning null makes this group and its children invisible to hit detection, so touches
        // pass through to other actors.
        return null;
    }
}
