/*
 * Strip shown after a level is solved, offering Retry and a next button whose text and position
 * depend on the result. show() reads the model's perfect-solution flag and GameState.isLastLevel
 * to lay the buttons out. A click restarts the level, moves to the next one or, on the last level,
 * starts GameState's slide-out quit, and then hides the panel.
 */
package com.welsanix.linkydots.game.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.welsanix.linkydots.game.GameState;

public class ResultPanel extends Group {
    private final GameState gameState;
    private final ClickListener clickListener;

    private final TextButton retryButton;
    private final TextButton nextButton;

    public ResultPanel(GameState gameState) {
        this.gameState = gameState;
        this.clickListener = createClickListener();

        // Uses the same strip as the middle panel at y 140; GameState shows one and hides the
        // other.
        setBounds(0, 140, 480, 70);

        Skin uiSkin = gameState.getAssetManager().getUiSkin();

        retryButton = new TextButton("Retry", uiSkin.get(TextButton.TextButtonStyle.class));
        // The label is left empty here and set on every show().
        nextButton = new TextButton("", uiSkin.get(TextButton.TextButtonStyle.class));

        setupActor();
    }

    private void setupActor() {
        retryButton.setBounds(20, 0, 200, 70);
        nextButton.setBounds(260, 0, 200, 70);

        retryButton.addListener(clickListener);
        nextButton.addListener(clickListener);

        addActor(retryButton);
        addActor(nextButton);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(1, 1, 1, 1);
    }

    private ClickListener createClickListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor listenerActor = event.getListenerActor();

                // On the last level the next button quits instead, matching the "Return" text that
                // show() sets.
                if(listenerActor == nextButton){
                    gameState.getApplication().getSoundsPlayer().addSelect();

                    if(gameState.isLastLevel()){
                        gameState.quitGame();
                    }else{
                        gameState.startNextLevel();
                    }

                    hide();
                }

                if(listenerActor == retryButton){
                    gameState.getApplication().getSoundsPlayer().addSelect();
                    gameState.resetLevel();
                    hide();
                }
            }
        };
    }

    public void hide() {
        this.setVisible(false);
    }

    public void show() {
        this.setVisible(true);

        // When a perfect solution is possible, Retry is hidden and next is centred: x 140 plus
        // half of its 200 width gives 240, the middle of the 480 stage.
        if (gameState.getGame().isPerfectSolutionPossible()) {
            retryButton.setVisible(false);
            nextButton.setText("Perfect!");
            nextButton.setX(140);
        }else{
            retryButton.setVisible(true);
            nextButton.setText("Next level");
            nextButton.setX(260);
        }

        // On the last level, either text is replaced with "Return" and the chosen position is
        // kept.
        if (gameState.isLastLevel()) {
            nextButton.setText("Return");
        }
    }
}
