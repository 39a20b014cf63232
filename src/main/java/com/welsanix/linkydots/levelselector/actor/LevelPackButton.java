/*
 * Shows one level pack as a clickable row: the pack description, a solved count such as 5 / 20,
 * the number of perfectly solved levels and a star icon. The constructor builds the labels, lays
 * out the row with prepareButton, then calls updateSolvedLabel to set the style and text from
 * progress. Calling updateSolvedLabel again refreshes the same row.
 */
package com.welsanix.linkydots.levelselector.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.linkydots.progress.ProgressManager;

public class LevelPackButton extends Button {
	private final ButtonStyle defaultStyle;
	private final ButtonStyle lockedStyle;
	private final Label nameLabel;
	private final Label solvedLabel;
	private final Label starsLabel;
	private final Image starImage;

	private final LevelPack levelPack;
	private final ProgressManager progressManager;

	public LevelPackButton(LevelPack levelPack, Skin skin, ProgressManager progressManager) {
		super(skin);
		defaultStyle = skin.get("default", ButtonStyle.class);
		lockedStyle = skin.get("level-pack", ButtonStyle.class);
		this.levelPack = levelPack;
		this.progressManager = progressManager;

		nameLabel = new Label(levelPack.getDescription(), skin.get("medium", Label.LabelStyle.class));
		solvedLabel = new Label("", skin.get("medium", Label.LabelStyle.class));
		starsLabel = new Label("", skin.get("medium", Label.LabelStyle.class));
		starImage = new Image(skin.getRegion("star-1"));
		prepareButton();
		updateSolvedLabel();
	}

	private void prepareButton() {
		// These side pads are replaced by the 15/10 pads in setStyle, because updateSolvedLabel
		// calls setStyle on both of its paths after this runs.
		padLeft(2).padRight(2);
		starsLabel.setAlignment(Align.right);

		nameLabel.setAlignment(Align.left);
		solvedLabel.setAlignment(Align.right);
		add(nameLabel).expandX().fillX();
		add(solvedLabel).expandX().fillX();
		add(starsLabel).width(100);
		add(starImage).width(40).height(40).padLeft(3);
	}

	public LevelPack getLevelPack() {
		return levelPack;
	}

	/**
	 * A locked pack gets the "level-pack" style and is disabled. starsLabel is not touched on that
	 * path, so it keeps its earlier text, which is empty on a new button.
	 */
	public void updateSolvedLabel() {
		if (progressManager.isLevelPackLocked(levelPack)) {
			solvedLabel.setText("locked");
			setStyle(lockedStyle);
			setDisabled(true);
		} else {
			solvedLabel.setText(progressManager.getSolvedLevels(levelPack) + " / " + levelPack.getLevels());
			starsLabel.setText(String.valueOf(progressManager.getSolvedPerfectLevels(levelPack)));

			setStyle(defaultStyle);
			setDisabled(false);
		}
	}

	@Override
	public void setStyle(ButtonStyle style) {
		super.setStyle(style);
		padLeft(15).padRight(10);
	}
}
