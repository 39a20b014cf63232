/*
 * Runs the main menu: a background, a scaled logo and a table of Play, More Games, Contact and
 * Exit buttons on a stretched 480x800 stage. One click listener, which does nothing while the
 * state is changing, routes each button. Play and Contact push a new state and slide the table
 * left off-screen, and the logo follows only for Play. More Games goes to the native UI, and Exit
 * pops this state. When the menu becomes active again, activateState slides any actor left
 * off-screen back into place.
 */
package com.welsanix.linkydots.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.welsanix.linkydots.application.State;
import com.welsanix.linkydots.levelselector.LevelPackSelectState;
import com.welsanix.linkydots.menu.actor.Background;
import com.welsanix.nebengine.application.BaseApplication;

public class MainMenuState extends State {
    private final Stage stage;
    private Table table;

    private final ClickListener clickListener;
    private final Image logo;

    private final TextButton playGameButton;
    private final TextButton moreGamesButton;
    private final TextButton contactButton;
    private final TextButton exitGameButton;

    public MainMenuState(BaseApplication application) {
        super(application);
        this.stage = new Stage(new ScalingViewport(Scaling.stretch, 480, 800));
        clickListener = createClickListener();

        Skin uiSkin = getAssetManager().getUiSkin();
        logo = new Image(getAssetManager().getAtlas().findRegion("menu_logo"));
        playGameButton = new TextButton("Play", uiSkin.get(TextButton.TextButtonStyle.class));
        moreGamesButton = new TextButton("More Games", uiSkin.get(TextButton.TextButtonStyle.class));
        contactButton = new TextButton("Contact", uiSkin.get(TextButton.TextButtonStyle.class));
        exitGameButton = new TextButton("Exit", uiSkin.get(TextButton.TextButtonStyle.class));

        setupStage();
    }

    private void setupStage() {
        // Centred on the width after the 0.6 scale, since scaling is about the bottom-left corner.
        // activateState uses the same formula to bring the logo back.
        logo.setPosition((480 - logo.getWidth() * 0.6f) / 2, 570);
        logo.setScale(0.6f);

        table = new Table();
        table.setBounds(0, 0, 480, 500);
        table.padLeft(8).padRight(8).padTop(8).padBottom(8).top().center();
        table.add(playGameButton).padBottom(20).width(300).height(60);
        table.row();
        table.add(moreGamesButton).padBottom(20).width(300).height(60);
        table.row();
        table.add(contactButton).padBottom(20).width(300).height(60);
        table.row();
        // expandY gives the last row all the leftover height in the 500-high table, and top()
        // keeps Exit at the top of that space, directly under Contact.
        table.add(exitGameButton).width(300).height(60).top().expandY();
        table.row();

        stage.addActor(new Background(false, getAssetManager()));
        stage.addActor(logo);
        stage.addActor(table);

        // click listeners
        playGameButton.addListener(clickListener);
        moreGamesButton.addListener(clickListener);
        contactButton.addListener(clickListener);
        exitGameButton.addListener(clickListener);
    }

    @Override
    public void initializeState() {
        // Plays silence through the sounds player and asks the EU consent helper to show itself.
        getApplication().getSoundsPlayer().playSilent();
        getApplication().getEuConsent().show();
    }

    @Override
    public void activateState() {
        getApplication().addInputProcessor(stage);
        // A negative x means moveToNextState slid this actor out. On return, the table eases back
        // to x 0 and the logo to its centred x at y 570. While both are still in place, nothing
        // moves.
        if (table.getX() < 0) {
            MoveToAction action = Actions.moveTo(0, 0, 0.5f, Interpolation.pow5Out);
            table.addAction(action);
        }
        if (logo.getX() < 0) {
            MoveToAction action = Actions.moveTo((480 - logo.getWidth() * 0.6f) / 2, 570,
                    0.5f, Interpolation.pow5Out);
            logo.addAction(action);
        }

        // Shows the native consent revoke button, passing 500L. moveToNextState hides the button
        // again.
        getApplication().getNativeUi().showAdConsentRevokeButton(500L);
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back pops this state like Exit does, but only when no state change is running.
        if (keycode == Keys.BACK && !isChangingState()) {
            popState();
            return true;
        }
        return super.keyDown(keycode);
    }

    @Override
    public void updateState(float deltaTime) {
        stage.act(deltaTime);
    }

    @Override
    public void renderState(float deltaTime) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    private ClickListener createClickListener() {
        return new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor listenerActor = event.getListenerActor();
                // Ignores taps while a state change is running, so repeated taps during the slide
                // do nothing.
                if (isChangingState()) {
                    return;
                }
                if (listenerActor == playGameButton) {
                    getApplication().getEuConsent().clickedPlay();
                    getApplication().getSoundsPlayer().addSelect();
                    moveToNextState(new LevelPackSelectState(getApplication()), true);
                }
                if (listenerActor == moreGamesButton) {
                    getApplication().getSoundsPlayer().addSelect();
                    getApplication().getNativeUi().openGooglePlayMoreGames();
                }
                if (listenerActor == contactButton) {
                    getApplication().getSoundsPlayer().addSelect();
                    moveToNextState(new ContactMenuState(getApplication()), false);
                }
                if (listenerActor == exitGameButton) {
                    popState();
                }
            }
        };
    }

    @Override
    public void moveToNextState(State state) {
        // Every push to another state passes through here, including pushes from the two-argument
        // overload. So each push hides the revoke button and calls clampFpsForNextFrames(120, 60).
        super.moveToNextState(state);
        getApplication().getNativeUi().hideAdConsentRevokeButton();
        getApplication().clampFpsForNextFrames(120, 60);
    }

    /**
     * Pushes the new state, then slides the table to x -480. With logoAction set, the logo slides
     * out too, so Contact keeps the logo on screen while Play removes it. activateState checks the
     * negative x left behind to slide them back.
     */
    public void moveToNextState(State state, boolean logoAction) {
        moveToNextState(state);
        MoveToAction action = Actions.moveTo(-480, 0, 0.5f,
                Interpolation.pow5In);
        table.addAction(action);
        if (logoAction) {
            action = Actions.moveTo(-480, 570, 0.5f, Interpolation.pow5In);
            logo.addAction(action);
        }
    }

    @Override
    public void popState() {
        // Calls the consent helper's checkResignation before the base class pops this state. Both
        // the Exit button and the Back key come through here.
        getApplication().getEuConsent().checkResignation();
        super.popState();
    }

    @Override
    public void dispose() {
        // Releases the stage created in the constructor.
        stage.dispose();
    }
}
