/*
 * Shows an animated Loading label, then leaves for the main menu once about three seconds of frame
 * time have passed or an interstitial can be shown. initializeState sets the timer and the dot
 * counter, and updateState counts both down every frame.
 */
package com.welsanix.linkydots.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.welsanix.linkydots.application.Application;
import com.welsanix.linkydots.application.State;

public class LoadingState extends State {
	private final Stage stage = new Stage(new ScalingViewport(Scaling.stretch, 480, 800));
	private final Label label;
	private float loadingLeft;
	private int dots;
	private int framesToChangeDots;

	public LoadingState(Application application) {
		super(application);
		label = new Label("Loading", getAssetManager().getUiSkin().get("large", Label.LabelStyle.class));
		label.setAlignment(Align.left);
		label.setBounds(150, 400, 480, 30);
		stage.addActor(label);
	}

	@Override
	public void initializeState() {
		loadingLeft = 3.0f;
		framesToChangeDots = 30;
	}

	@Override
	public void activateState() {

	}

	@Override
	public void updateState(float deltaTime) {
		// Each frame subtracts at most 1/15 s, so a long stall counts as only 0.0667 s. Three
		// seconds therefore take at least 45 frames.
		loadingLeft -= Math.min(deltaTime, 0.06666667f);

		if (loadingLeft < 0 || getApplication().getInterstitialDisplayer().canShowInterstitial()) {
			getApplication().getAdsManager().show();
			getApplication().getNativeUi().hideLoadingTextView();
			getApplication().replaceState(new MainMenuState(getApplication()));
		}

		framesToChangeDots--;
		if (framesToChangeDots == 0) {
			// The dot count cycles 0, 1, 2, 3, 0 every 30 updates. The text goes "Loading .",
			// "Loading ..", "Loading ...", then "Loading " with no dots.
			dots = dots == 3 ? 0 : dots + 1;
			label.setText("Loading " + getDots());
			framesToChangeDots = 30;
		}
	}

	@Override
	public void renderState(float deltaTime) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	private String getDots() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dots; i++) {
			sb.append(".");
		}
		return sb.toString();
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
