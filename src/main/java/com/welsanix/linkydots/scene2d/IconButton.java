/*
 * Builds a skin-styled scene2d button holding one image; setImage clears the button's cells before
 * adding, so repeated calls swap the image instead of stacking several.
 */
package com.welsanix.linkydots.scene2d;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Button of the skin's default style showing one image.
 */
public class IconButton extends Button {

    public IconButton(Skin skin) {
        super(skin);
    }

    public IconButton(Image image, Skin skin) {
        this(skin);
        setImage(image);
    }

    public void setImage(Image image) {
        clearChildren();
        add(image);
    }
}
