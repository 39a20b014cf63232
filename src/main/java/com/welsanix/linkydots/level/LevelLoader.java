/*
 * Loads a level by reading one line of the pack's internal file levels/<name>.dat and parsing that
 * line as JSON into a Level. Each call opens the file and reads it from the start.
 */
package com.welsanix.linkydots.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;

public class LevelLoader {
	private final Json json;
	
	public LevelLoader() {
		json = new Json();
	}
	
	public Level load(LevelPack levelPack, int levelNumber) {
		FileHandle f = getFileHandle(levelPack);
		String line = readLine(f, levelNumber);
		return json.fromJson(Level.class, line);
	}

	/**
	 * Returns null past the end of the file, which Json then receives as input. The reader is
	 * closed before returning.
	 */
	private String readLine(FileHandle f, int lineNumber) {
		BufferedReader reader = f.reader(1024);
		int i=0;
		while (true) {
			i++;
			try {
				String line = reader.readLine();
				if (line == null || i == lineNumber) {
					StreamUtils.closeQuietly(reader);
					return line;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private FileHandle getFileHandle(LevelPack levelPack) {
		String filename = "levels/"+levelPack.getName()+".dat";
		return Gdx.files.internal(filename);
	}
}
