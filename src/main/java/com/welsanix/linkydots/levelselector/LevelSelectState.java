/*
 * Screen that shows one pack's levels as 70x70 buttons, five per row, inside a vertical scroll
 * pane. Tapping an enabled button queues the select sound and moves on to a GameState for that
 * level. The buttons are built before setupStage, which places that array into the inner table.
 * Each activation refreshes the solved labels, lays the tables out again, jumps the pane to the
 * first unsolved level without animation and slides the table in. Going forward slides the table
 * to x=-480 and popping slides it to x=480, while the top panel stays in place.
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.welsanix.linkydots.application.State;
import com.welsanix.linkydots.game.GameState;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.linkydots.levelselector.actor.LevelButton;
import com.welsanix.linkydots.levelselector.actor.TopPanel;
import com.welsanix.linkydots.menu.actor.Background;
import com.welsanix.linkydots.progress.ProgressManager;
import com.welsanix.nebengine.application.BaseApplication;

public class LevelSelectState extends State {
	private final LevelPack levelPack;
	private final TopPanel topPanel;
	private final Stage stage;
	private final ClickListener clickListener;
	private final LevelButton[] levelButtons;
	private ScrollPane pane;
	private Table table;
	private Table innerTable;
	
	public LevelSelectState(BaseApplication application, LevelPack levelPack) {
		super(application);
		this.levelPack = levelPack;
		stage = new Stage(new ScalingViewport(Scaling.stretch, 480, 800));
		// The listener is created before createLevelButtons, which attaches it to each button as
		// it builds them.
		clickListener = createClickListener();
		Skin skin = getAssetManager().getUiSkin();
		levelButtons = createLevelButtons(skin);
		topPanel = new TopPanel(this, levelPack.getDescription(), skin);
		setupStage(skin);
	}

	private LevelButton[] createLevelButtons(Skin skin) {
		ProgressManager progressManager = getApplication().getProgressManager();
		int levels = levelPack.getLevels();
		LevelButton[] levelButtons = new LevelButton[levels];
		for (int i=0; i<levels; i++) {
			// Level numbers are 1-based: index 0 holds level 1, and level n sits at index n-1.
			levelButtons[i] = new LevelButton(levelPack, i+1, skin, progressManager);
			levelButtons[i].addListener(clickListener);
		}
		return levelButtons;
	}

	private void setupStage(Skin skin) {
		int levels = levelPack.getLevels();
		
		table = new Table();
		table.setBounds(0,0,480,700);
		table.padTop(8).padBottom(8).top().center();
		
		innerTable = new Table();
		// The 40-unit side padding fits five cells of 70 plus 10 right padding each: 5 × 80 + 80 =
		// 480, the full viewport width.
		innerTable.padLeft(40).padRight(40).padTop(8).padBottom(8).top().center();
		for (int i=0; i<levels; i++) {
			innerTable.add(levelButtons[i]).width(70).height(70).padBottom(10).padRight(10);
			// A row ends after every fifth button: i=4 closes the first row, which holds levels 1
			// to 5.
			if ((i+1) % 5 == 0)
				innerTable.row();
		}
		innerTable.row();
		pane = new ScrollPane(innerTable);
		pane.setFadeScrollBars(false);
		// With overscroll off in both directions, the list stops at its ends instead of bouncing.
		pane.setOverscroll(false, false);
		table.add(pane).height(600).padBottom(100);
		table.row();
				
		stage.addActor(new Background(false, getAssetManager()));
		stage.addActor(table);
		stage.addActor(topPanel);
		// Laying out here gives each cell its position before activateState reads getActorY to
		// scroll.
		innerTable.layout();
		pane.layout();
	}
	
	@Override
	public void initializeState() {}
	
	@Override
	public void activateState() {
		getApplication().addInputProcessor(stage);
		for (int i=0;i<levelButtons.length;i++)
			levelButtons[i].updateSolvedLabel();
		// Layout runs again after the labels change, so cell positions are current before
		// scrolling.
		innerTable.layout();
		pane.layout();
		int firstUnsolvedLevel = getApplication().getProgressManager().getFirstUnsolvedLevel(levelPack);
		// Only a positive result scrolls, and it is used as a 1-based level number, so level 12
		// targets the cell of button index 11.
		if (firstUnsolvedLevel > 0) {
			pane.scrollTo(0, innerTable.getCell(levelButtons[firstUnsolvedLevel-1]).getActorY(), 0, 0);
			// Smooth scrolling is off for one act(0), so the pane jumps straight to the target,
			// then it is turned back on for the user's own drags.
			pane.setSmoothScrolling(false);
			pane.act(0);
			pane.setSmoothScrolling(true);
		}
		getApplication().enableContinousRendering();
		// A negative x means the table slid left when a game started, so it slides back from
		// there. Otherwise it is placed at x=480 and slides in from the right.
		if (table.getX() < 0.0f) {
			MoveToAction action = Actions.moveTo(0,0,0.5f, Interpolation.pow5Out);
			table.addAction(action);
		}
		else {
			table.setX(480.0f);
			MoveToAction action = Actions.moveTo(0,0,0.5f, Interpolation.pow5Out);
			table.addAction(action);
		}
	}
	
	@Override
	public boolean keyDown(int keycode) {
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
				if(isChangingState())
					return;
				if (a instanceof LevelButton) {
					LevelButton b = (LevelButton)a;
					if (b.isDisabled())
						return;
					getApplication().enableContinousRendering();
					getApplication().getSoundsPlayer().addSelect();
					moveToNextState(new GameState(getApplication(), levelPack, b.getLevel()));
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
		// Unlike the pack screen, the top panel is not moved on pop; only the table slides off to
		// the right.
		MoveToAction action = Actions.moveTo(480,0,0.5f, Interpolation.pow5In);
		table.addAction(action);
	}
	
	@Override
	public void dispose() {
		stage.dispose();
	}
}
