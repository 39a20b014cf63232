/*
 * Progress for one level pack, kept as a map from the level number written as a decimal string to
 * that level's LevelProgress. Counts and bounds are worked out by scanning the map, so only levels
 * that have been looked up or marked appear in the results.
 */
package com.welsanix.linkydots.progress;

import com.badlogic.gdx.utils.ObjectMap;

public class LevelPackProgress {
    private String name;
    private ObjectMap<String, LevelProgress> levelsProgress;

    /**
     * No-argument constructor lets libGDX Json build the object before it fills the fields from
     * stored data.
     */
    public LevelPackProgress() {
    }

    public LevelPackProgress(String name) {
        this.name = name;
        levelsProgress = new ObjectMap<String, LevelProgress>();
    }

    public String getName() {
        return name;
    }

    /**
     * Looks a level up and, if it is absent, inserts a fresh unsolved entry. Even read-only
     * lookups therefore grow the map.
     */
    public LevelProgress getLevelProgress(int level) {
        String key = String.valueOf(level);

        if (!levelsProgress.containsKey(key)) {
            LevelProgress levelProgress = new LevelProgress();
            levelsProgress.put(key, levelProgress);
        }
        return levelsProgress.get(key);
    }

    public int getSolvedLevels() {
        int result = 0;

        for (String level : levelsProgress.keys()) {
            if (levelsProgress.get(level).isSolved()) {
                result++;
            }
        }
        return result;
    }

    public int getSolvedPerfectLevels() {
        int result = 0;

        for (String level : levelsProgress.keys()) {
            if (levelsProgress.get(level).isSolvedPerfect()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Returns the highest solved level number, or 0 when none is solved.
     */
    public int getLastSolved() {
        int result = 0;

        for (String level : levelsProgress.keys()) {
            if (levelsProgress.get(level).isSolved()) {
                int numberLevel = Integer.valueOf(level);
                result = Math.max(result, numberLevel);
            }
        }

        return result;
    }

    /**
     * Returns the lowest level number among stored unsolved entries, or 0 when there are none; for
     * stored unsolved keys "5" and "3" the first sets result to 5 and the next lowers it to 3.
     */
    public int getFirstUnsolved() {
        int result = 0;

        for (String level : levelsProgress.keys()) {
            if (!levelsProgress.get(level).isSolved()) {
                if (result == 0) {
                     result = Integer.valueOf(level);
                }
                result = Math.min(result, Integer.valueOf(level));
            }
        }

        return result;
    }
}
