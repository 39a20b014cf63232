/*
 * Draws one numbered 70x70 level tile whose look and enabled state follow the saved progress for
 * one level of a pack. The constructor reads the button styles and star image from the skin,
 * stacks the star under the number label in a Group, then calls updateSolvedLabel once. Callers
 * can call updateSolvedLabel again after progress changes to restyle the same tile without
 * rebuilding it.
 */
package com.welsanix.linkydots.levelselector.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.linkydots.progress.ProgressManager;

public class LevelButton extends Button {

    /**
     * updateSolvedLabel swaps between these three: default for open levels, locked for locked ones
     * and finished for solved ones.
     */
    private final ButtonStyle defaultStyle;
    private final ButtonStyle lockedStyle;
    private final ButtonStyle finishedStyle;
    private final Image finishedImage;
    private final Image starImage;
    private final Label.LabelStyle labelDefaultStyle;
    private final Label nameLabel;
    private final int level;
    private final ProgressManager progressManager;
    private final LevelPack levelPack;

    public LevelButton(LevelPack levelPack, int level, Skin skin, ProgressManager progressManager) {
        super(skin);

        defaultStyle = skin.get("default", ButtonStyle.class);
        lockedStyle = skin.get("locked", ButtonStyle.class);
        finishedStyle = skin.get("finished", ButtonStyle.class);
        finishedImage = new Image(skin.getRegion("icon-finished"));
        starImage = new Image(skin.getRegion("star-0"));
        labelDefaultStyle = skin.get("medium", Label.LabelStyle.class);

        this.levelPack = levelPack;
        this.level = level;
        this.progressManager = progressManager;

        Group group = new Group();
        nameLabel = new Label(String.valueOf(level), labelDefaultStyle);
        nameLabel.setAlignment(Align.center);
        group.addActor(starImage);
        group.addActor(nameLabel);
        // Label and images share the 70x70 cell that add(group) sets below; the star is inset
        // by 1 on each side, 68 wide.
        nameLabel.setBounds(0, 0, 70, 70);
        finishedImage.setBounds(0, 0, 70, 70);
        finishedImage.setColor(1, 1, 1, 0.5f);
        starImage.setBounds(1, 1, 68, 68);
        starImage.setColor(1, 1, 1, 0.4f);
        add(group).width(70).height(70);
        // Applies the progress-based style and star visibility straight away, so the tile starts
        // in the state that matches saved progress.
        updateSolvedLabel();
    }

    public int getLevel() {
        return level;
    }

    /**
     * Solved is checked before locked, so a level the progress manager reports as both is shown as
     * finished and stays clickable. The label is reset to white first because only the locked
     * branch dims it to 60% alpha; without the reset, a level that becomes unlocked would keep the
     * dim text. The star shows only for a level that is both solved and solved perfectly.
     */
    public void updateSolvedLabel() {
        nameLabel.setColor(Color.WHITE);
        if (progressManager.isLevelSolved(levelPack, level)) {
            setStyle(finishedStyle);
            if (progressManager.isLevelSolvedPerfect(levelPack, level)) {
                starImage.setVisible(true);
            } else {
                starImage.setVisible(false);
            }
            setDisabled(false);
        } else if (progressManager.isLevelLocked(levelPack, level)) {
            setStyle(lockedStyle);
            nameLabel.setColor(1, 1, 1, 0.6f);
            starImage.setVisible(false);
            setDisabled(true);
        } else {
            setStyle(defaultStyle);
            starImage.setVisible(false);
            setDisabled(false);
        }
    }
}
