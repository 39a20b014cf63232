/*
 * Screen that lists every level pack as a button on a stretched 480x800 stage. Tapping an enabled
 * button queues the select sound and moves on to a LevelSelectState for that pack. Transitions
 * slide the table, and sometimes the top panel, sideways: going forward moves the table to x=-480,
 * going back moves both to x=480. Activation slides them in from whichever side they are on. On
 * activation the stage gets input and every button's solved label is refreshed, so progress made
 * on deeper screens shows on return. An interstitial is shown when the state is initialized and
 * again when it is popped.
 */
package com.welsanix.linkydots.levelselector;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.welsanix.linkydots.application.State;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.linkydots.levelselector.actor.LevelPackButton;
import com.welsanix.linkydots.levelselector.actor.LevelPackHeader;
import com.welsanix.linkydots.levelselector.actor.TopPanel;
import com.welsanix.linkydots.menu.actor.Background;
import com.welsanix.linkydots.progress.ProgressManager;
import com.welsanix.nebengine.application.BaseApplication;

public class LevelPackSelectState extends State {
	private final TopPanel topPanel;
	private final Stage stage;
	private Table table;
	private final ClickListener clickListener;
	private LevelPackButton[] levelPackButtons;
	private final Skin skin;
	
	public LevelPackSelectState(BaseApplication application) {
		super(application);
		// Scaling.stretch maps the fixed 480x800 virtual size onto the whole screen, so every
		// layout number below is in these units.
		stage = new Stage(new ScalingViewport(Scaling.stretch, 480, 800));
		// The listener must exist before setupStage runs, because createLevelPackButtons attaches
		// this one shared listener to every button.
		clickListener = createClickListener();
		skin = getAssetManager().getUiSkin();
		topPanel = new TopPanel(this, "Level Packs", skin);
		setupStage(skin);
	}

	private void createLevelPackButtons(Skin skin) {
		ProgressManager progressManager = getApplication().getProgressManager();
		LevelPack[] levelPacks = LevelPack.getLevelPacks();
		levelPackButtons = new LevelPackButton[levelPacks.length];
		LevelPack levelPack;
		String group = "";
		for (int i = 0; i < levelPacks.length; i++) {
			levelPack = levelPacks[i];
			// A header row is added only when the group differs from the previous pack's. Since
			// the tracked group starts as "", packs with an empty group get no header.
			if (!levelPack.getGroup().equals(group)) {
				group = levelPack.getGroup();
				LevelPackHeader b  = new LevelPackHeader(group, skin);
				table.add(b).padBottom(20).padTop(10).width(460).height(20).colspan(2);
				table.row();				
			}
			LevelPackButton b = new LevelPackButton(levelPack, skin, progressManager);
			// Buttons are stored at their pack's index so activateState can refresh their solved
			// labels.
			levelPackButtons[i] = b;
			table.add(b).padBottom(10).width(470).height(60).colspan(2);
			table.row();
			b.addListener(clickListener);
		}
	}

	public void setupStage(Skin skin) {
		table = new Table();
		// The table fills the 700 units below the top panel, which comes to rest at y=710.
		table.setBounds(0,0,480,700);
		table.padLeft(8).padRight(8).padTop(8).padBottom(8).center().top();
		createLevelPackButtons(skin);
		// The background is added first so it draws behind the top panel and the table.
		stage.addActor(new Background(false, getAssetManager()));
		stage.addActor(topPanel);
		stage.addActor(table);
	}
	
	@Override
	public void initializeState() {
		getApplication().getInterstitialDisplayer().showInterstitial();
	}
	
	@Override
	public void activateState() {
		getApplication().addInputProcessor(stage);
		for (int i=0;i<levelPackButtons.length;i++)
			levelPackButtons[i].updateSolvedLabel();
		// A negative x means moveToNextState slid the table off to the left, so on return only the
		// table slides back. Otherwise the table and panel are placed at x=480 and slide in
		// together, with the panel ending at y=710.
		if (table.getX() < 0.0f) {
			MoveToAction action = Actions.moveTo(0,0,0.5f, Interpolation.pow5Out);
			table.addAction(action);
		}
		else {
			table.setX(480.0f);
			topPanel.setX(480.0f);
			MoveToAction action = Actions.moveTo(0,0,0.5f, Interpolation.pow5Out);
			table.addAction(action);
			MoveToAction action2 = Actions.moveTo(0,710,0.5f, Interpolation.pow5Out);
			topPanel.addAction(action2);
		}
	}
	
	@Override
	public boolean keyDown(int keycode) {
		// Back is ignored while a transition is running, so repeated presses cannot start a second
		// pop.
		if (keycode == Input.Keys.BACK && !isChangingState()) {
			beginPopState();
			return true;
		}
		return super.keyDown(keycode);
	}
	
	@Override
	public void updateState(float dt) {
		stage.act(dt);
	}
	
	@Override
	public void renderState(float elapsedTime) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	private ClickListener createClickListener() {
		return new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Actor a = event.getListenerActor();
				// Clicks during a state change are dropped, so a fast double tap cannot push two
				// level screens.
				if(isChangingState())
					return;
				if (a instanceof LevelPackButton) {
					LevelPackButton b = (LevelPackButton)a;
					// A disabled button takes the click with no sound and no transition.
					if (b.isDisabled())
						return;
					// This only queues the select sound; SoundsPlayer sounds it on its next play
					// call.
					getApplication().getSoundsPlayer().addSelect();
					moveToNextState(new LevelSelectState(getApplication(), b.getLevelPack()));
				}
			}
		};
	}
	
	@Override
	public void moveToNextState(State state) {
		super.moveToNextState(state);
		MoveToAction action = Actions.moveTo(-480,0,0.5f, Interpolation.pow5In);
		table.addAction(action);
	}
	
	@Override
	public void beginPopState() {
		super.beginPopState();
		getApplication().clampFpsForNextFrames(120, 60);
		MoveToAction action = Actions.moveTo(480,0,0.5f, Interpolation.pow5In);
		table.addAction(action);
		// The panel leaves toward (480,730), 20 units above its resting y of 710, so it rises
		// slightly while sliding out.
		MoveToAction action2 = Actions.moveTo(480,730,0.5f, Interpolation.pow5In);
		topPanel.addAction(action2);
	}
	
	@Override
	public void popState() {
		getApplication().getInterstitialDisplayer().showInterstitial();
		super.popState();
	}
	
	@Override
	public void dispose() {
		// Only the stage is disposed here; the skin comes from the asset manager.
		stage.dispose();
	}
}
