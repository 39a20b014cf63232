/*
 * Queues sound requests during a frame and, on each play call, sounds at most one of them before
 * clearing every request. The add methods only raise flags, and playFirstSound picks the first
 * raised flag in the order levelup, select, wrong, proper. Muting blocks playback, but the flags
 * are still cleared. playSilent plays each sound once at zero volume.
 */
package com.welsanix.linkydots.game.soundsplayer;

import com.badlogic.gdx.audio.Sound;
import com.welsanix.linkydots.assets.AssetManager;

public class SoundsPlayer {
	private final Sound levelupSound;
	private final Sound selectSound;
	private final Sound properSound;
	private final Sound wrongSound;
	private boolean playLevelup;
	private boolean playSelect;
	private boolean playProper;
	private boolean playWrong;
	private boolean volumeMuted;
	
	public SoundsPlayer(AssetManager assetManager) {
		levelupSound	= assetManager.getLevelupSound();		
		selectSound		= assetManager.getSelectSound();
		properSound		= assetManager.getProperSound();
		wrongSound		= assetManager.getWrongSound();
		playLevelup		= false;
		playSelect		= false;
		playProper		= false;
		playWrong		= false;
	}
	
	public void addLevelup() {
		playLevelup = true;
	}
	
	public void addSelect() {
		playSelect = true;
	}

	public void addProper() {
		playProper = true;
	}
	
	public void addWrong() {
		playWrong = true;
	}
	
	/**
	 * Flags are reset even while muted, so a request made while muted is dropped, not held until
	 * unmuting.
	 */
	public void play() {
		if (!volumeMuted)
			playFirstSound();
		playLevelup 	= false;
		playSelect 		= false;
		playProper 		= false;
		playWrong 		= false;
	}
	
	/**
	 * Each check after the first also needs !played, so only one sound plays: with select and
	 * proper both flagged, only select sounds.
	 */
	private void playFirstSound() {
		boolean played = false; 
		if (playLevelup) {
			levelupSound.play();
			played = true;
		}

		if (playSelect && !played) {
			selectSound.play();
			played = true;
		}

		if (playWrong && !played) {
			wrongSound.play();
			played = true;
		}

		if (playProper && !played) {
			properSound.play();
		}
	}		
	
	public void clear() {
		playLevelup = false;
		playSelect = false;
		playProper = false;
		playWrong = false;
	}

	public void playSilent() {
		selectSound.play(0.0f);
		levelupSound.play(0.0f);
		properSound.play(0.0f);
		wrongSound.play(0.0f);
	}
	
	public boolean isVolumeMuted() {
		return volumeMuted;
	}
	
	public void toggleVolumeMuted() {
		volumeMuted = !volumeMuted;
	}
}
