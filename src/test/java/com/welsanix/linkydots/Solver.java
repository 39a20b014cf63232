/*
 * Finds the solution by depth-first backtracking over the links in grid.getLinks() order, giving
 * each link 2, 1 or 0 connections in values. A choice is cut when it overdraws a dot's count,
 * crosses an earlier laid link, or leaves a dot unmet at its last link. A full assignment is
 * written onto the grid's links, checked by SingleLoopAnalyzer, then cleared, so the grid's links
 * end at 0 connections whatever the result.
 */
package com.welsanix.linkydots;

import com.welsanix.linkydots.assets.AssetManager;
import com.welsanix.linkydots.game.analyzer.SingleLoopAnalyzer;
import com.welsanix.linkydots.game.model.grid.Circle;
import com.welsanix.linkydots.game.model.grid.Grid;
import com.welsanix.linkydots.game.model.grid.Link;
import com.welsanix.linkydots.game.soundsplayer.SoundsPlayer;
import com.welsanix.linkydots.level.Level;
import com.welsanix.linkydots.level.LevelLoader;
import com.welsanix.linkydots.level.LevelPack;

import java.util.ArrayList;

/**
 * Finds a perfect solution of a grid under the game's rules: 0, 1 or 2 connections a link, no
 * two laid links crossing, every dot's count met, all dots in one group.
 */
public class Solver {
    private final Grid grid;
    private final ArrayList<Link> links;
    /**
     * values[i] holds the connections chosen for links.get(i); entries from the current search
     * index on stay 0.
     */
    private final int[] values;

    private Solver(Grid grid) {
        this.grid = grid;
        this.links = grid.getLinks();
        this.values = new int[links.size()];
    }

    /** Loads a level through the game's LevelLoader into a grid with its links. */
    public static Grid load(LevelPack pack, int number) {
        Level level = new LevelLoader().load(pack, number);
        Grid grid = new Grid(level.getWidth(), level.getHeight());
        level.dataToGrid(grid);
        grid.createLinks();
        return grid;
    }

    /** The connections of each link of grid.getLinks(), or null when there is no solution. */
    public static int[] solve(Grid grid) {
        Solver solver = new Solver(grid);
        // On success this returns the solver's own values array as the search left it.
        return solver.search(0) ? solver.values : null;
    }

    private int remaining(Circle circle) {
        int used = 0;
        for (int i = 0; i < links.size(); i++) {
            if (links.get(i).getFirstCircle() == circle || links.get(i).getSecondCircle() == circle) {
                used += values[i];
            }
        }
        return circle.getRequiredConnections() - used;
    }

    /**
     * True when no later link touches the dot, so this link is the last chance to meet its count.
     */
    private boolean isLastLink(Circle circle, int index) {
        for (int i = index + 1; i < links.size(); i++) {
            if (links.get(i).getFirstCircle() == circle || links.get(i).getSecondCircle() == circle) {
                return false;
            }
        }
        return true;
    }

    private boolean search(int index) {
        if (index == links.size()) {
            for (int i = 0; i < links.size(); i++) {
                // Copied onto the links because SingleLoopAnalyzer reads the connections from the
                // grid.
                links.get(i).setConnections(values[i]);
            }
            boolean single = new SingleLoopAnalyzer(grid).hasSingleLoop();
            for (Link link : links) {
                link.setConnections(0);
            }
            return single;
        }
        Link link = links.get(index);
        Circle first = link.getFirstCircle();
        Circle second = link.getSecondCircle();
        for (int value = 2; value >= 0; value--) {
            // Runs before values[index] is set, so the dots' remaining counts leave this link out.
            if (value > 0 && (remaining(first) < value || remaining(second) < value || crossesLaid(link, index))) {
                continue;
            }
            values[index] = value;
            if ((!isLastLink(first, index) || remaining(first) == 0)
                    && (!isLastLink(second, index) || remaining(second) == 0) && search(index + 1)) {
                return true;
            }
            // Cleared so that remaining and crossesLaid in later branches see this link as unlaid.
            values[index] = 0;
        }
        return false;
    }

    /**
     * Only links before index are compared, because later links have no value yet.
     */
    private boolean crossesLaid(Link link, int index) {
        for (int i = 0; i < index; i++) {
            if (values[i] > 0 && link.crosses(links.get(i))) {
                return true;
            }
        }
        return false;
    }

    /** A sounds player on no loaded sounds, for analyzing outside the running game. */
    public static SoundsPlayer silentSoundsPlayer() {
        // Each sound getter of this AssetManager returns null.
        return new SoundsPlayer(new AssetManager() {
            @Override public com.badlogic.gdx.audio.Sound getLevelupSound() {
                return null;
            }

            @Override public com.badlogic.gdx.audio.Sound getSelectSound() {
                return null;
            }

            @Override public com.badlogic.gdx.audio.Sound getProperSound() {
                return null;
            }

            @Override public com.badlogic.gdx.audio.Sound getWrongSound() {
                return null;
            }
        });
    }
}
