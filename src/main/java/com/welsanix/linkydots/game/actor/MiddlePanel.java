/*
 * Bar of three icon buttons shown during play: reset restarts the current level, and prev and next
 * move through the pack via GameState. One shared click listener tells the buttons apart by the
 * event's listener actor. It ignores every click unless the game model is in the PLAYING state.
 * update() must run after a level starts so prev and next follow GameState's level and unlock
 * checks; GameState.startGame calls it, and finishGame hides the panel while results show.
 */
package com.welsanix.linkydots.game.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.welsanix.linkydots.game.GameState;
import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.scene2d.IconButton;

public class MiddlePanel extends Group {
    private final GameState gameState;
    private final ClickListener clickListener;

    private final IconButton resetButton;
    private final IconButton prevButton;
    private final IconButton nextButton;

    public MiddlePanel(GameState gameState) {
        this.gameState = gameState;
        this.clickListener = createClickListener();

        // Sits at y 140 in the 480x800 stage, the same strip the result panel uses. GameState
        // toggles the two so only one is visible.
        setBounds(0, 140, 350, 70);

        Skin uiSkin = gameState.getAssetManager().getUiSkin();
        resetButton = new IconButton(new Image(uiSkin.getRegion("icon-reset")), uiSkin);
        prevButton = new IconButton(new Image(uiSkin.getRegion("icon-prev")), uiSkin);
        nextButton = new IconButton(new Image(uiSkin.getRegion("icon-next")), uiSkin);

        setupActor();
    }

    private void setupActor() {
        resetButton.setBounds(10, 0, 70, 70);
        addActor(resetButton);
        prevButton.setBounds(320, 0, 70, 70);
        addActor(prevButton);
        nextButton.setBounds(400, 0, 70, 70);
        addActor(nextButton);

        // Prev starts disabled until update() has checked the current level.
        prevButton.setDisabled(true);

        prevButton.addListener(clickListener);
        resetButton.addListener(clickListener);
        nextButton.addListener(clickListener);
    }

    /**
     * Greys out all three buttons; only update() turns them back on.
     */
    public void disable() {
        prevButton.setDisabled(true);
        nextButton.setDisabled(true);
        resetButton.setDisabled(true);
    }

    /**
     * Reset is always enabled. Prev follows canMoveToPreviousLevel (level above 1), and next
     * follows canMoveToNextLevel (not the last level, and the next level unlocked).
     */
    public void update(){
        resetButton.setDisabled(false);

        if(gameState.canMoveToPreviousLevel()){
            prevButton.setDisabled(false);
        }else{
            prevButton.setDisabled(true);
        }

        if(gameState.canMoveToNextLevel()){
            nextButton.setDisabled(false);
        }else{
            nextButton.setDisabled(true);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Resets the batch tint to white after the children draw, so any tint they leave does not
        // carry over to later drawing.
        batch.setColor(1, 1, 1, 1);
    }

    private ClickListener createClickListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor listenerActor = event.getListenerActor();

                // Clicks on all three buttons are dropped unless the model state is PLAYING.
                if(gameState.getGame().getState() != Game.State.PLAYING){
                    return;
                }

                // Both the disabled flag and the level rule are checked at click time, so a step
                // happens only if it is still allowed then.
                if(listenerActor == prevButton && !prevButton.isDisabled()){
                    if(gameState.canMoveToPreviousLevel()){
                        gameState.getApplication().getSoundsPlayer().addSelect();
                        gameState.startPrevLevel();
                    }
                }

                if(listenerActor == nextButton && !nextButton.isDisabled()){
                    if(gameState.canMoveToNextLevel()){
                        gameState.getApplication().getSoundsPlayer().addSelect();
                        gameState.startNextLevel();
                    }
                }

                // Reset has no level condition, only the disabled flag.
                if(listenerActor == resetButton && !resetButton.isDisabled()){
                    gameState.getApplication().getSoundsPlayer().addSelect();
                    gameState.resetLevel();
                }
            }
        };
    }

    public void hide() {
        setVisible(false);
    }

    public void show() {
        setVisible(true);
    }
}
