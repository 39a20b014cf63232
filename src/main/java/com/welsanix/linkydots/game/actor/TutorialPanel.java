/*
 * Message box for the tutorial, holding a first-in first-out queue of messages filled through
 * addMessage. show() takes the next message into the label. Pressing Ok shows the next queued
 * message or, when the queue is empty, hides the panel and unpauses the game controller. GameState
 * wires the panel to the tutorial controller and pauses the game before the tutorial starts.
 */
package com.welsanix.linkydots.game.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.welsanix.linkydots.application.State;
import com.welsanix.linkydots.game.controller.GameController;

import java.util.LinkedList;

public class TutorialPanel extends Group {
    /**
     * Not final because setupActor assigns it rather than the constructor directly.
     */
    private Table table;
    private final State gameState;
    private final GameController gameController;
    private final ClickListener clickListener;
    private final LinkedList<String> messages;

    private final NinePatch panel;
    private final TextButton button;
    private final Label label;

    public TutorialPanel(State gameState, GameController gameController) {
        this.gameState = gameState;
        this.gameController = gameController;
        this.clickListener = createClickListener();
        this.messages = new LinkedList<String>();

        Skin uiSkin = gameState.getAssetManager().getUiSkin();
        panel = uiSkin.getPatch("panel");
        button = new TextButton("", uiSkin.get(TextButton.TextButtonStyle.class));
        label = new Label("", uiSkin.get("medium", Label.LabelStyle.class));
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);


        setupActor();
        // Must follow setupActor, because resize lays out the table that setupActor creates.
        resize(400);
    }

    private void setupActor() {
        int pad = 16;
        // Setup table.
        table = new Table();
        // The group is still 0x0 at this point; the resize(400) call in the constructor sets the
        // real bounds.
        table.setBounds(0, 0, getWidth(), getHeight());
        table.top().padLeft(pad).padRight(pad).padTop(pad).padBottom(pad);
        // The label's 400 width plus 16 padding on each side fits the 440-wide panel. expandY and
        // fillY give it all the height above the 60-unit button.
        table.add(label).width(400).center().expandY().fillY();
        table.row();
        table.add(button).width(100).height(60).bottom();
        table.row();

        button.addListener(clickListener);

        addActor(table);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        panel.draw(batch, getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
        batch.setColor(1, 1, 1, 1);
    }

    private ClickListener createClickListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getListenerActor() == button) {
                    if (messages.size() > 0) {
                        show();
                    } else {
                        hide();
                    }
                }
            }
        };
    }

    public void hide() {
        // Hiding always unpauses the controller, so any hide() ends a tutorial pause, including
        // the one from GameState.startGame on non-tutorial levels.
        setVisible(false);
        gameController.unpauseGame();
    }

    public void show() {
        setVisible(true);
        // At least one message must be queued, since removeFirst throws NoSuchElementException on
        // an empty list.
        String message = messages.removeFirst();
        button.setText("Ok");
        label.setText(message);
    }

    public void addMessage(String message){
        messages.add(message);
    }

    public void clearMessages() {
        messages.clear();
    }

    public void resize(float panelHeight) {
        // Keeps the panel 440 wide at x 20 and centres it vertically on y 460. A height of 400,
        // for example, gives y 260 and a top edge at 660.
        setBounds(20, 460 - (panelHeight/2), 440, panelHeight);
        table.setBounds(0, 0, getWidth(), getHeight());
        // Invalidating makes the table lay out again at the new size.
        table.invalidate();
    }
}
