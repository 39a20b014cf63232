/*
 * Draws a 480x90 bar at y 710, so its top edge sits at 800, with a nine-patch background, a back
 * icon button and a left-aligned title. The click listener ignores clicks while the state is
 * changing. On the back button it plays the select sound and starts popping the state.
 */
package com.welsanix.linkydots.levelselector.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.welsanix.linkydots.application.State;
import com.welsanix.linkydots.scene2d.IconButton;

public class TopPanel extends Group {
	private final NinePatch patch;
	private final IconButton backButton;
	private final Label label;
	private final ClickListener clickListener;
	private final State state;

	public TopPanel(State state, String text, Skin skin) {
		this.state = state;
		// Created before setupActor runs, because setupActor attaches it to the back button.
		clickListener = createClickListener();
		setBounds(0, 710, 480, 90);

		patch = skin.getPatch("panel-top");
		backButton = new IconButton(new Image(skin.getRegion("icon-back")), skin);
		label = new Label(text, skin.get("large", Label.LabelStyle.class));
		setupActor();
	}

	private void setupActor() {
		backButton.setBounds(10, 10, 70, 70);
		addActor(backButton);

		label.setBounds(100, 0, 280, 90);
		addActor(label);
		backButton.addListener(clickListener);
		label.setAlignment(Align.left | Align.center);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The nine-patch is drawn first so the children render on top of it. The batch tint is
		// then reset to opaque white for later drawing.
		patch.draw(batch, getX(), getY(), getWidth(), getHeight());
		super.draw(batch, parentAlpha);
		batch.setColor(1, 1, 1, 1);
	}

	private ClickListener createClickListener() {
		return new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Actor listenerActor = event.getListenerActor();
				// Ignores taps while a state change is running, so repeated taps during a
				// transition do nothing.
				if (state.isChangingState()) {
					return;
				}
				if (listenerActor == backButton) {
					state.getApplication().getSoundsPlayer().addSelect();
					state.beginPopState();
				}
			}
		};
	}
}
