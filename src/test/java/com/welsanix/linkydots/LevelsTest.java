/*
 * Loads every level of every pack through Solver, checks each against its pack, applies the
 * solution Solver finds and lets the game judge it. The pack name sets both the grid size and the
 * data file, so "5x5" means 5 by 5 grids read from levels/5x5.dat. Tests depend on the class setup
 * running first, because level data is read through Gdx.files.
 */
package com.welsanix.linkydots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.welsanix.linkydots.game.analyzer.SingleLoopAnalyzer;
import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.model.grid.Grid;
import com.welsanix.linkydots.game.model.grid.Link;
import com.welsanix.linkydots.level.LevelPack;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;

/** Every declared level loads and has a perfect solution under the game's own rules. */
public class LevelsTest {

    @BeforeClass
    public static void assetsFromTheAssetsFolder() {
        // The proxy ignores which Files method was called and treats its first argument as a path
        // under src/main/assets, so internal reads come straight from disk without a running
        // backend.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class},
                (proxy, method, args) -> new FileHandle(new File("src/main/assets", (String) args[0])));
    }

    @Test
    public void everyLevelHasAPerfectSolution() {
        for (LevelPack pack : LevelPack.getLevelPacks()) {
            int size = Integer.parseInt(pack.getName().split("x")[0]);
            String[] lines = Gdx.files.internal("levels/" + pack.getName() + ".dat").readString().split("\n");
            // The data file holds one line per level, so its line count must equal the declared
            // level count.
            assertEquals(pack.getName(), pack.getLevels(), lines.length);
            for (int number = 1; number <= pack.getLevels(); number++) {
                String name = pack.getName() + " level " + number;
                Grid grid = Solver.load(pack, number);
                assertEquals(name, size, grid.getWidth());
                assertEquals(name, size, grid.getHeight());
                // The solution holds one connection count per link, in the order of
                // grid.getLinks(); null means Solver found none.
                int[] solution = Solver.solve(grid);
                assertNotNull(name, solution);
                for (int i = 0; i < solution.length; i++) {
                    grid.getLinks().get(i).setConnections(solution[i]);
                }
                for (Link link : grid.getLinks()) {
                    // No laid link may cross another laid link.
                    assertFalse(name, link.getConnections() > 0 && grid.crossesNotEmptyLink(link));
                }
                // The game is started before analyze, and a silent sounds player is set, so the
                // game's own check decides whether the grid is solved.
                Game game = new Game();
                game.setGrid(grid);
                game.start();
                game.setSoundsPlayer(Solver.silentSoundsPlayer());
                game.analyze();
                assertTrue(name, grid.isSolved());
                assertTrue(name, new SingleLoopAnalyzer(grid).hasSingleLoop());
            }
        }
    }

    @Test
    public void tutorialLevelsTeachTheirLesson() {
        // The first pack's tutorial: level 1 needs only single links, level 2 needs at least one
        // double, and in level 3 the link to the right of dot (0,2) must be single.
        LevelPack pack = LevelPack.getLevelPacks()[0];
        int[] first = Solver.solve(Solver.load(pack, 1));
        for (int value : first) {
            assertTrue(value < 2);
        }
        int max = 0;
        for (int value : Solver.solve(Solver.load(pack, 2))) {
            max = Math.max(max, value);
        }
        assertEquals(2, max);
        Grid third = Solver.load(pack, 3);
        int[] solution = Solver.solve(third);
        assertEquals(1, solution[third.getLinks().indexOf(third.getCircle(0, 2).getRightLink())]);
    }
}
