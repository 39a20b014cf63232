/*
 * Loads, caches and saves level-pack progress in the "progress" preferences store, one JSON string
 * per pack keyed by the pack name. getProgress reads each pack once and keeps the object in
 * memory, so the queries and markLevelAsSolved all work on that same instance. Only
 * markLevelAsSolved writes back, and it rewrites the whole pack's JSON each time.
 */
package com.welsanix.linkydots.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.welsanix.linkydots.level.LevelPack;

public class ProgressManager {
    private final Preferences preferences;
    private final Json json;
    private final ObjectMap<String, LevelPackProgress> levelsPackProgress;

    public ProgressManager() {
        preferences = Gdx.app.getPreferences("progress");
        json = new Json(JsonWriter.OutputType.json);
        // Class tag "lp" stands in for LevelProgress's full class name in the JSON written for
        // each map value.
        json.addClassTag("lp", LevelProgress.class);
        levelsPackProgress = new ObjectMap<String, LevelPackProgress>();
    }

    /**
     * Returns the cached object when there is one; otherwise parses the stored string and caches
     * the result. If parsing yields null, an empty progress for the pack is created instead.
     */
    private LevelPackProgress getProgress(LevelPack levelPack) {
        String name = levelPack.getName();

        if (levelsPackProgress.containsKey(name)) {
            return levelsPackProgress.get(name);
        } else {
            LevelPackProgress levelPackProgress = json.fromJson(LevelPackProgress.class, preferences.getString(name));
            if (levelPackProgress == null) {
                levelPackProgress = new LevelPackProgress(name);
            }
            levelsPackProgress.put(name, levelPackProgress);
            return levelPackProgress;
        }
    }

    private void saveProgress(LevelPackProgress levelPackProgress) {
        preferences.putString(levelPackProgress.getName(), json.toJson(levelPackProgress));
        preferences.flush();
    }

    public boolean isLevelSolved(LevelPack levelPack, int level) {
        return getProgress(levelPack).getLevelProgress(level).isSolved();
    }

    public boolean isLevelSolvedPerfect(LevelPack levelPack, int level) {
        return getProgress(levelPack).getLevelProgress(level).isSolvedPerfect();
    }

    /**
     * Level 1 is never locked; level n is locked until level n-1 is solved, so level 3 opens once
     * 2 is. The lookup also adds an entry for n-1 if it is missing.
     */
    public boolean isLevelLocked(LevelPack levelPack, int level) {
        if (level == 1) {
            return false;
        }
        return !isLevelSolved(levelPack, level - 1);
    }

    public boolean isLevelPackLocked(LevelPack levelPack) {
        // Ignores its argument and returns false for every pack.
        return false; // always unlocked
    }

    public void markLevelAsSolved(LevelPack levelPack, int level, boolean solvedPerfect) {
        LevelPackProgress levelPackProgress = getProgress(levelPack);

        LevelProgress levelProgress = levelPackProgress.getLevelProgress(level);
        levelProgress.setSolved(true);
        // Overwrites the flag, so solving a level again without perfect clears an earlier perfect
        // mark.
        levelProgress.setSolvedPerfect(solvedPerfect);
        saveProgress(levelPackProgress);
    }

    public int getSolvedLevels(LevelPack levelPack) {
        return getProgress(levelPack).getSolvedLevels();
    }

    public int getSolvedPerfectLevels(LevelPack levelPack) {
        return getProgress(levelPack).getSolvedPerfectLevels();
    }

    /**
     * Sum of solved counts across every given pack, and each pack is loaded into the cache on its
     * first use.
     */
    public int getSolvedLevels(LevelPack[] levelPacks) {
        int result = 0;

        for (int i = 0; i < levelPacks.length; i++) {
            result += getProgress(levelPacks[i]).getSolvedLevels();
        }
        return result;
    }

    public int getLastSolvedLevel(LevelPack levelPack) {
        return getProgress(levelPack).getLastSolved();
    }

    public int getFirstUnsolvedLevel(LevelPack levelPack) {
        return getProgress(levelPack).getFirstUnsolved();
    }
}
