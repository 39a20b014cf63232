/*
 * Defines the fixed list of level packs, built once in a static array when the class loads. Each
 * pack has a file name, display text, level count, lights per hint and a group string. All six
 * packs use the empty group, so the pack selector adds no group header rows.
 */
package com.welsanix.linkydots.level;

public class LevelPack {
	/**
	 * getLevelPacks returns this array itself, and its order sets the order of the buttons on the
	 * pack selection screen.
	 */
	private static LevelPack[] levelPacks = new LevelPack[6];
	private final String name;
	private final String description;
	private final int levels;
	private final int lightsPerHint;
	private final String group;
	
	static {
		// The name is also the level file's base name, so "5x5" reads levels/5x5.dat; 100 is the
		// number of level buttons this pack gets.
		levelPacks[0] = new LevelPack("5x5", "5 x 5", 100, 2, "");
		levelPacks[1] = new LevelPack("6x6", "6 x 6", 200, 3, "");
		levelPacks[2] = new LevelPack("7x7", "7 x 7", 200, 4, "");
		levelPacks[3] = new LevelPack("8x8", "8 x 8", 200, 5, "");
		levelPacks[4] = new LevelPack("9x9", "9 x 9", 200, 5, "");
		levelPacks[5] = new LevelPack("10x10", "10 x 10", 200, 5, "");
	}	
	
	public LevelPack(String name, String description, int levels, int lightsPerHint, String group) {
		this.name = name;
		this.description = description;
		this.levels = levels;
		this.lightsPerHint = lightsPerHint;
		this.group = group;
	}

	public String getDescription() {
		return description;
	}
	
	public String getName() {
		return name;
	}
	
	public int getLevels() {
		return levels;
	}
	
	public String getGroup() {
		return group;
	}


	public static LevelPack[] getLevelPacks() {
		return levelPacks;
	}

	/**
	 * Returns the same text as getDescription.
	 */
	public CharSequence getFullDescription() {
		return description;
	}

	public int getLightsPerHint() {
		return lightsPerHint;
	}	
}
