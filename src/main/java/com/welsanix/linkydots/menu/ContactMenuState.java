/*
 * Runs the contact screen: a background, a scaled logo and a table of four buttons on a stretched
 * 480x800 stage. activateState registers the stage for input and slides the table in from the
 * right. beginPopState slides the table back out to the right while the base State handles
 * leaving. One shared click listener tells the buttons apart by the actor it is attached to. It
 * sends follow, email and rate actions to the native UI layer, or leaves the screen on Return.
 * updateState must run for the slide actions to advance; renderState clears the screen and draws
 * the stage each frame.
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
import com.welsanix.linkydots.menu.actor.Background;
import com.welsanix.nebengine.application.BaseApplication;

public class ContactMenuState extends State {
    private final Stage stage;
    private Table table;

    private final ClickListener clickListener;
    private final Image logo;

    private final TextButton followButton;
    private final TextButton emailButton;
    private final TextButton rateButton;
    private final TextButton returnButton;

    public ContactMenuState(BaseApplication application) {
        super(application);
        this.stage = new Stage(new ScalingViewport(Scaling.stretch, 480, 800));
        clickListener = createClickListener();
        Skin uiSkin = getAssetManager().getUiSkin();
        logo = new Image(getAssetManager().getAtlas().findRegion("menu_logo"));
        followButton = new TextButton("Twitter", uiSkin.get(TextButton.TextButtonStyle.class));
        emailButton = new TextButton("Email", uiSkin.get(TextButton.TextButtonStyle.class));
        rateButton = new TextButton("Rate game", uiSkin.get(TextButton.TextButtonStyle.class));
        returnButton = new TextButton("Return", uiSkin.get(TextButton.TextButtonStyle.class));
        setupStage();
    }

    public void setupStage() {
        // The logo is scaled by 0.6 about its bottom-left corner, so centring uses the scaled
        // width. For example, a 400-wide region gives x = (480 - 240) / 2 = 120.
        logo.setPosition((480 - logo.getWidth() * 0.6f) / 2, 570);
        logo.setScale(0.6f);
        table = new Table();
        table.setBounds(0, 0, 480, 500);
        // top() packs the rows against the top of the 500-high table. The last row's expandY takes
        // the remaining height, and its top() keeps Return directly under the rate button.
        table.padLeft(8).padRight(8).padTop(8).padBottom(8).top().center();
        table.add(followButton).padBottom(20).width(300).height(60);
        table.row();
        table.add(emailButton).padBottom(20).width(300).height(60);
        table.row();
        table.add(rateButton).padBottom(20).width(300).height(60);
        table.row();
        table.add(returnButton).width(300).height(60).top().expandY();
        table.row();
        // Actors are added in drawing order: background first, then the logo, then the table on
        // top.
        stage.addActor(new Background(false, getAssetManager()));
        stage.addActor(logo);
        stage.addActor(table);

        // click listeners
        followButton.addListener(clickListener);
        emailButton.addListener(clickListener);
        rateButton.addListener(clickListener);
        returnButton.addListener(clickListener);
    }

    @Override
    public void initializeState() {

    }

    @Override
    public void activateState() {
        getApplication().addInputProcessor(stage);
        // Each time the state activates, the table is placed off-screen at x 480 and then eased to
        // x 0 over half a second.
        table.setX(480);
        MoveToAction action = Actions.moveTo(0, 0, 0.5f, Interpolation.pow5Out);
        table.addAction(action);
    }

    @Override
    public boolean keyDown(int keycode) {
        // The Back key leaves the screen the same way as the Return button, with the slide-out.
        if (keycode == Keys.BACK) {
            beginPopState();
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
                // Each branch plays the select sound first. Follow, email and rate hand their
                // action to the native UI layer; only Return leaves this screen.
                if (listenerActor == followButton) {
                    getApplication().getSoundsPlayer().addSelect();
                    getApplication().getNativeUi().followTwitter();
                }
                if (listenerActor == emailButton) {
                    getApplication().getSoundsPlayer().addSelect();
                    getApplication().getNativeUi().email("Linky Dots");
                }
                if (listenerActor == rateButton) {
                    getApplication().getSoundsPlayer().addSelect();
                    getApplication().getNativeUi().openGooglePlay("com.welsanix.linkydots");
                }
                if (listenerActor == returnButton) {
                    getApplication().getSoundsPlayer().addSelect();
                    beginPopState();
                }
            }
        };
    }

    @Override
    public void beginPopState() {
        super.beginPopState();
        // Slides the table back to x 480 with pow5In, the reverse of the entry easing in
        // activateState.
        MoveToAction action = Actions.moveTo(480, 0, 0.5f,
                Interpolation.pow5In);
        table.addAction(action);
    }

    @Override
    public void dispose() {
        // Releases the stage built in the constructor.
        stage.dispose();
    }
}
