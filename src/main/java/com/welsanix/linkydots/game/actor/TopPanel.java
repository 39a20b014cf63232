/*
 * Header bar across the top 90 units of the 480x800 stage, drawn over a nine-patch background. It
 * shows the pack description, the current level out of the pack's total, a back button and a
 * volume toggle. The back button goes through the same native quit confirmation as the back key in
 * GameState and ends in GameState.quitGame. GameState.startGame calls setLevel each time a level
 * starts, so the level label stays in step with the controller.
 */
package com.welsanix.linkydots.game.actor;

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
import com.welsanix.linkydots.game.GameState;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.linkydots.progress.ProgressManager;
import com.welsanix.linkydots.scene2d.IconButton;

public class TopPanel extends Group {
    private final GameState gameState;
    private final LevelPack levelPack;
    private final ProgressManager progressManager;
    private final ClickListener clickListener;

    private final NinePatch patch;
    private final IconButton backButton;
    private final Label levelPackLabel;
    private final Label levelLabel;
    private final Image finishedImage;
    private final VolumeButton volumeButton;

    public TopPanel(GameState gameState, LevelPack levelPack, ProgressManager progressManager) {
        this.gameState = gameState;
        this.levelPack = levelPack;
        this.progressManager = progressManager;
        this.clickListener = createClickListener();

        // y 710 plus a height of 90 reaches the top edge at 800.
        setBounds(0, 710, 480, 90);

        Skin uiSkin = gameState.getAssetManager().getUiSkin();
        patch = uiSkin.getPatch("panel-top");
        backButton = new IconButton(new Image(uiSkin.getRegion("icon-back")), uiSkin);
        levelPackLabel = new Label(levelPack.getFullDescription(), uiSkin.get("large", Label.LabelStyle.class));
        levelLabel = new Label("", uiSkin.get("large", Label.LabelStyle.class));
        finishedImage = new Image(uiSkin.getRegion("icon-finished"));
        volumeButton = new VolumeButton(uiSkin, gameState.getApplication());

        setupActor();
    }

    private void setupActor() {
        backButton.setBounds(10,10,70,70);
        addActor(backButton);
        levelPackLabel.setBounds(100, 0, 210, 90);
        addActor(levelPackLabel);
        levelLabel.setBounds(340, 0, 60, 90);
        addActor(levelLabel);
        volumeButton.setBounds(410,10,70,70);
        addActor(volumeButton);

        backButton.addListener(clickListener);

        // The pack name sits on the left and the level count on the right, both centred
        // vertically.
        levelPackLabel.setAlignment(Align.center | Align.left);
        levelLabel.setAlignment(Align.center | Align.right);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The background is drawn across the panel bounds before the children, so labels and
        // buttons appear on top of it.
        patch.draw(batch, getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
        batch.setColor(1, 1, 1, 1);
    }

    private ClickListener createClickListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor listenerActor = event.getListenerActor();

                // Clicks are ignored while isChangingState reports true.
                if(gameState.isChangingState()){
                    return;
                }

                if(listenerActor == backButton){
                    gameState.getApplication().getSoundsPlayer().addSelect();
                    handleQuitButton();
                }
            }
        };
    }

    private void handleQuitButton() {
        // The name is fully qualified because the scene2d ClickListener is imported under the same
        // name. The confirm callback defers quitGame through postRunnable, as GameState's key
        // handler does.
        gameState.getApplication().getNativeUi().showQuestionBox("Quit", "You sure you want to quit?", "Yes", "No", null, new com.welsanix.nebengine.nativeui.ClickListener() {
            @Override
            public void onClick() {
                gameState.getApplication().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        gameState.quitGame();
                    }
                });
            }
        }, null, null);
    }

    /**
     * The finished icon's visibility follows whether progress marks this level solved. The label
     * shows the level over the pack size; level 3 with getLevels() of 25, for example, gives "3 /
     * 25".
     */
    public void setLevel(int level){
        if(progressManager.isLevelSolved(levelPack, level)){
            finishedImage.setVisible(true);
        }else{
            finishedImage.setVisible(false);
        }
        levelLabel.setText(level + " / " + levelPack.getLevels());
    }
}
