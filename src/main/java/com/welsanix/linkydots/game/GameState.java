/*
 * Runs one play session of a level pack. It builds the 8x8 game model, a 480x800 camera and
 * renderer for the grid, and a scene2d stage holding the result, top, middle and tutorial panels,
 * then passes touch input and per-frame updates to GameController. Screen touches are unprojected
 * into the 480x800 world before they reach the fields controller. A horizontal offset on the
 * renderer slides the grid in over 0.5 s when the state starts and out over 0.5 s before the state
 * is popped; while either slide runs, the controller is not updated and keys are ignored. When the
 * model becomes finished during an update, the result panel is shown and progress is saved.
 */
package com.welsanix.linkydots.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.welsanix.linkydots.application.State;
import com.welsanix.linkydots.game.actor.MiddlePanel;
import com.welsanix.linkydots.game.actor.ResultPanel;
import com.welsanix.linkydots.game.actor.TopPanel;
import com.welsanix.linkydots.game.actor.TutorialPanel;
import com.welsanix.linkydots.game.controller.GameController;
import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.renderer.GridLayout;
import com.welsanix.linkydots.game.renderer.Renderer;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.nebengine.application.BaseApplication;
import com.welsanix.nebengine.nativeui.ClickListener;

public class GameState extends State {
    private final LevelPack levelPack;
    private final Game game;
    private final OrthographicCamera camera;
    private final GridLayout gridLayout;
    private final Renderer renderer;
    private final Vector3 tmpVector3;
    private final Stage stage;

    private final GameController gameController;

    /**
     * Seconds left of the slide-in. While it is positive, key input and controller updates are
     * blocked.
     */
    private float enteringTimer;
    /**
     * Seconds left of the slide-out started by quitGame; it is only read while popState is true.
     */
    private float popStateIn;
    private boolean popState;

    private final ResultPanel resultPanel;
    private final TopPanel topPanel;
    private final MiddlePanel middlePanel;
    private final TutorialPanel tutorialPanel;

    public GameState(BaseApplication application, LevelPack levelPack, int level) {
        super(application);
        this.levelPack = levelPack;
        game = new Game();
        game.createGrid(8,8);
        game.setSoundsPlayer(getApplication().getSoundsPlayer());
        // The 480x800 viewport is centred at (240, 400), so world x runs 0..480 and y runs 0..800.
        // This is the same space the stage's ScalingViewport and every panel's bounds use.
        camera = new OrthographicCamera(480, 800);
        camera.position.set(240, 400, 0);
        camera.update();
        gridLayout = new GridLayout();
        renderer = new Renderer(game, camera, gridLayout, getAssetManager());
        renderer.updateLayout();
        tmpVector3 = new Vector3();
        // Stretch scaling fills the whole screen with the 480x800 space, so the aspect ratio is
        // distorted on screens of other proportions.
        stage = new Stage(new ScalingViewport(Scaling.stretch, 480, 800));

        gameController = new GameController(this, game, gridLayout, renderer, getApplication().getSoundsPlayer());
        gameController.setLevelPack(levelPack);
        gameController.setLevel(level);
        gameController.setProgressManager(getApplication().getProgressManager());

        resultPanel = new ResultPanel(this);
        topPanel = new TopPanel(this, levelPack, getApplication().getProgressManager());
        middlePanel = new MiddlePanel(this);
        tutorialPanel = new TutorialPanel(this, gameController);

        // The tutorial controller needs the panel, and the panel needs the controller, so the link
        // is made only after both exist.
        gameController.getTutorialController().setTutorialPanel(tutorialPanel);

        setupStage();
    }

    public Game getGame() {
        return game;
    }

    public GameController getGameController() {
        return gameController;
    }

    /**
     * Order matters: actors added later are drawn on top and hit-tested first, so the tutorial
     * panel covers the other panels.
     */
    private void setupStage() {
        stage.addActor(resultPanel);
        stage.addActor(topPanel);
        stage.addActor(middlePanel);
        stage.addActor(tutorialPanel);
    }

    @Override
    public boolean keyDown(int keyCode) {
        // During the slide-in or slide-out, keys are consumed but ignored, so the quit dialog
        // cannot open mid-animation.
        if (enteringTimer > 0 || popState) return true;

        // The back key and P both open the quit confirmation. Every key is reported as handled,
        // whether or not it matched.
        if (keyCode == Keys.BACK || keyCode == Keys.P) {
            handleQuitButton();
        }

        return true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The shared tmpVector3 is reused by all three touch handlers, so no object is allocated
        // per event. unproject turns screen pixels (origin top-left) into camera world units
        // (origin bottom-left).
        tmpVector3.set(screenX, screenY, 0);
        camera.unproject(tmpVector3);
        return gameController.getFieldsController().touchDown(tmpVector3.x, tmpVector3.y);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        tmpVector3.set(screenX, screenY, 0);
        camera.unproject(tmpVector3);
        return gameController.getFieldsController().touchUp(tmpVector3.x, tmpVector3.y);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        tmpVector3.set(screenX, screenY, 0);
        camera.unproject(tmpVector3);
        return gameController.getFieldsController().touchDragged(tmpVector3.x, tmpVector3.y);
    }

    @Override
    public void initializeState() {
        // The grid starts one full width (480) to the right, and updateStateEntering slides it
        // back to 0 over these 0.5 s.
        enteringTimer = 0.5f;
        renderer.setXOffset(480);

        resetLevel();
    }

    @Override
    public void activateState() {
        // Registers the stage with the application so the panel buttons receive input.
        getApplication().addInputProcessor(stage);
    }

    @Override
    public void updateState(float deltaTime) {
        // Sampled before the controller update so that finishGame runs once, on the frame where
        // the model goes from unfinished to finished.
        boolean stateFinished = game.isStateFinished();

        // The stage acts every frame, even during the slides. act() with no argument uses the
        // graphics delta, not deltaTime.
        stage.act();

        if (enteringTimer > 0) {
            updateStateEntering(deltaTime);
            return;
        }

        if (popState) {
            updateStatePop(deltaTime);
            return;
        }

        gameController.update(deltaTime);

        if (!stateFinished && game.isStateFinished()) {
            finishGame();
        }
    }

    private void updateStatePop(float deltaTime) {
        popStateIn -= deltaTime;
        // Progress rises from 0 to 1 as popStateIn falls from 0.5. At 0.25 s left, progress is
        // 0.5, pow5In gives 0.03125 and the offset is 15, so most of the travel happens at the
        // end.
        float progress = (0.5f - popStateIn) / 0.5f;
        float value = Interpolation.pow5In.apply(progress);
        renderer.setXOffset(value * 480);

        // Once the timer runs out, the state is popped through the inherited popState().
        if (popStateIn <= 0) {
            popState();
        }
    }

    private void updateStateEntering(float deltaTime) {
        enteringTimer -= deltaTime;
        // Progress falls from 1 to 0 and is clamped at 0 so the offset lands exactly on 0. At 0.25
        // s left the offset is 0.5^5 * 480 = 15, so the grid moves fast at first and then settles.
        float progress = Math.max(0, enteringTimer / 0.5f);
        float value = Interpolation.pow5In.apply(progress);
        renderer.setXOffset(value * 480);
    }

    @Override
    public void renderState(float deltaTime) {
        // Only the colour buffer is cleared. The grid is drawn first and the stage panels on top
        // of it.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        renderer.render();
        stage.draw();
    }

    public void startPrevLevel() {
        gameController.startPrevLevel();
    }

    public void resetLevel() {
        gameController.startGame();
    }

    public void startNextLevel() {
        gameController.startNextLevel();
    }

    /**
     * Refreshes the panels for the current level: the top label is updated, the result panel is
     * hidden, and the middle buttons are re-enabled by their rules.
     */
    public void startGame() {
        topPanel.setLevel(gameController.getLevel());
        resultPanel.hide();
        middlePanel.show();
        middlePanel.update();

        // Levels 1 to 4 of the pack named "5x5" pause play and run the tutorial. The tutorial
        // panel's hide() unpauses the game later.
        if (levelPack.getName().equals("5x5") && gameController.getLevel() <= 4) {
            gameController.pauseGame();
            gameController.getTutorialController().startTutorial();
            gameController.getTutorialController().startLevel(gameController.getLevel());
        }else{
            // The tutorial panel's hide() also unpauses the controller, so this path leaves the
            // game running.
            tutorialPanel.hide();
            gameController.getTutorialController().disableTutorial();
        }
    }

    public void quitGame() {
        // Only starts the slide-out. updateStatePop pops the state after 0.5 s.
        popState = true;
        popStateIn = .5f;
    }

    public void finishGame() {
        resultPanel.show();
        middlePanel.hide();
        // The level is recorded with the model's perfect-solution flag, the same flag
        // ResultPanel.show reads.
        getApplication().getProgressManager().markLevelAsSolved(levelPack, gameController.getLevel(), game.isPerfectSolutionPossible());
        getApplication().getRateAsker().ask();
        getApplication().getInterstitialDisplayer().prepareInterstitial();
    }

    private void handleQuitButton() {
        // Asks for confirmation through the native UI. The one non-null listener defers quitGame
        // through the application's postRunnable instead of calling it inside the dialog callback.
        getApplication().getNativeUi().showQuestionBox("Quit", "You sure you want to quit?", "Yes", "No", null, new ClickListener() {
            @Override
            public void onClick() {
                getApplication().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        quitGame();
                    }
                });
            }
        }, null, null);
    }

    public boolean isLastLevel() {
        return gameController.isLastLevel();
    }

    public boolean canMoveToPreviousLevel(){
        // Levels are numbered from 1, so level 1 has no previous level.
        return gameController.getLevel() > 1;
    }

    public boolean canMoveToNextLevel() {
        if(gameController.isLastLevel()){
            return false;
        }

        // Moving on is allowed only if the following level is unlocked in progress; on level 3,
        // for example, this asks about level 4.
        return !getApplication().getProgressManager().isLevelLocked(levelPack, gameController.getLevel() + 1);
    }

    @Override
    public void dispose() {
        // Frees the stage and renderer created in the constructor.
        stage.dispose();
        renderer.dispose();
    }
}
