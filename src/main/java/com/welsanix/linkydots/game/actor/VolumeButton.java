/*
 * Icon button that flips the sound player's mute setting on click and swaps its icon to match.
 * Both icons are built once. updateImage picks one from the player's current state, at
 * construction and after each toggle.
 */
package com.welsanix.linkydots.game.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.welsanix.linkydots.application.Application;
import com.welsanix.linkydots.scene2d.IconButton;

public class VolumeButton extends IconButton {
    private final ClickListener clickListener;

    private final Application application;
    private final Image volumeOnImage;
    private final Image volumeMutedImage;

    public VolumeButton(Skin uiSkin, Application application) {
        super(uiSkin);
        this.clickListener = createClickListener();
        // Must be set before updateImage, which reads it; the click listener reads it only later,
        // when a click happens.
        this.application = application;
        this.volumeOnImage = new Image(uiSkin.getRegion("icon-volume-on"));
        this.volumeMutedImage = new Image(uiSkin.getRegion("icon-volume-muted"));

        updateImage();
    }

    private void updateImage() {
        if(application.getSoundsPlayer().isVolumeMuted()){
            setImage(volumeMutedImage);
        }else{
            setImage(volumeOnImage);
        }

        // Runs on every update, but libGDX addListener ignores a listener that is already
        // attached, so each click is handled only once.
        addListener(clickListener);
    }

    private ClickListener createClickListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                application.getSoundsPlayer().toggleVolumeMuted();
                updateImage();
            }
        };
    }
}
