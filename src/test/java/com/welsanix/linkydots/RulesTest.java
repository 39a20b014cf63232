/*
 * Runs the game's core classes and the engine's base classes without Android, each test building
 * just the objects it needs. Library interfaces are supplied by fake, which turns a method name
 * and its arguments into a return value through java.lang.reflect.Proxy, and grid builds small
 * boards of dots. Several tests assign the static Gdx.graphics, Gdx.input and Gdx.app fields, so
 * those values stay set for any test that runs later in the same JVM.
 */
package com.welsanix.linkydots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.welsanix.linkydots.assets.AssetManager;
import com.welsanix.linkydots.game.analyzer.SingleLoopAnalyzer;
import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.model.grid.Circle;
import com.welsanix.linkydots.game.model.grid.Grid;
import com.welsanix.linkydots.game.model.grid.Link;
import com.welsanix.linkydots.game.soundsplayer.SoundsPlayer;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.linkydots.progress.ProgressManager;
import com.welsanix.nebengine.ads.AdsProvider;
import com.welsanix.nebengine.application.BaseApplication;
import com.welsanix.nebengine.application.BaseState;
import com.welsanix.nebengine.controller.FixedDeltaController;
import com.welsanix.nebengine.math.Progress;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the jobs rest on, run on the game's own classes without Android. */
public class RulesTest {

    /** An implementation of an interface whose calls go to the handler, null where it returns null. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, java.util.function.BiFunction<String, Object[], Object> handler) {
        // Calls are routed by method name alone; args is null for methods that take no arguments.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object result = handler.apply(method.getName(), args);
            // Returning null from a proxy for a primitive return type throws on unboxing, so
            // boolean and float get false and 0f. Other primitives, such as the long returned by
            // Sound.play, must come from the handler.
            if (result == null && method.getReturnType() == boolean.class) {
                return false;
            }
            if (result == null && method.getReturnType() == float.class) {
                return 0f;
            }
            return result;
        });
    }

    /** A grid of dots at the given cells, each needing the given links, with its links made. */
    private static Grid grid(int size, int[]... dots) {
        // Each dot is {column, row, required connections}.
        Grid grid = new Grid(size, size);
        for (int[] dot : dots) {
            Circle circle = new Circle(dot[0], dot[1]);
            circle.setRequiredConnections(dot[2]);
            grid.addCircle(circle);
        }
        // Links are made only after every dot is added, so each dot can reach its nearest
        // neighbour across empty cells.
        grid.createLinks();
        return grid;
    }

    private static Link link(Grid grid, int col1, int row1, int col2, int row2) {
        return grid.getLink(grid.getCircle(col1, row1), grid.getCircle(col2, row2));
    }

    @Test
    public void linkSwitchesZeroOneTwoZeroAndNeverDropsBelowZero() {
        // A new link starts at zero connections.
        Link link = new Link(new Circle(0, 0), new Circle(1, 0));
        // The flag sets how the fill just added is reversed: true reversed the first fill, false
        // left the second one not reversed.
        link.switchConnections(true);
        assertEquals(1, link.getConnections());
        assertTrue(link.isFirstFillReversed());
        link.switchConnections(false);
        assertEquals(2, link.getConnections());
        assertFalse(link.isSecondFillReversed());
        link.switchConnections();
        assertEquals(0, link.getConnections());
        link.decreaseConnections();
        assertEquals(0, link.getConnections());
    }

    @Test
    public void gridLinksNearestDotsAcrossGapsAndRefusesOnlyLaidCrossings() {
        // A plus: (1,0)-(1,3) vertical across the gap at (1,1), (0,2)-(2,2) horizontal through it.
        Grid grid = grid(4, new int[]{1, 0, 1}, new int[]{1, 3, 1}, new int[]{0, 2, 1}, new int[]{2, 2, 1});
        // Four dots in a plus give exactly two links, because (1,0) and (1,3) are joined across
        // the gap at (1,1) and no other pair lines up.
        assertEquals(2, grid.getLinks().size());
        // The top neighbour of (1,0) is (1,3), so in the grid's terms "top" is the larger row.
        assertSame(grid.getCircle(1, 3), grid.getTopCircle(grid.getCircle(1, 0)));
        assertSame(grid.getCircle(1, 0), grid.getBottomCircle(grid.getCircle(1, 3)));
        assertNull(grid.getLeftCircle(grid.getCircle(0, 2)));
        Link vertical = link(grid, 1, 0, 1, 3);
        Link horizontal = link(grid, 2, 2, 0, 2);
        assertSame(vertical, grid.getCircle(1, 3).getBottomLink());
        assertTrue(vertical.crosses(horizontal));
        assertTrue(horizontal.crosses(vertical));
        // A crossing counts only once the other link has at least one connection.
        assertFalse("an empty link blocks nothing", grid.crossesNotEmptyLink(horizontal));
        assertNull(grid.getNotEmptyLinkAt(1, 1));
        vertical.switchConnections();
        assertTrue(grid.crossesNotEmptyLink(horizontal));
        // The cell (1,1) lies between two dots on the laid vertical link, while (2,1) lies on no
        // link.
        assertSame("a tap between the dots finds the link", vertical, grid.getNotEmptyLinkAt(1, 1));
        assertNull(grid.getNotEmptyLinkAt(2, 1));

        // An L: links that share a dot do not cross.
        Grid corner = grid(3, new int[]{0, 0, 1}, new int[]{2, 0, 1}, new int[]{0, 2, 1});
        // Both links start at (0,0), and links that share a dot are not counted as crossing.
        assertFalse(link(corner, 0, 0, 2, 0).crosses(link(corner, 0, 0, 0, 2)));
    }

    @Test
    public void dotStatesFollowTheirLinksAndAWrongDotEndsThePerfectSolution() {
        // Dot (0,0) needs 1 and (2,0) needs 2; one connection each on the bottom and right links
        // solves the grid.
        Grid grid = grid(3, new int[]{0, 0, 1}, new int[]{2, 0, 2}, new int[]{2, 2, 1});
        Game game = new Game();
        game.setGrid(grid);
        game.start();
        game.setSoundsPlayer(Solver.silentSoundsPlayer());
        Circle one = grid.getCircle(0, 0);
        Circle two = grid.getCircle(2, 0);
        Link bottom = link(grid, 0, 0, 2, 0);
        Link right = link(grid, 2, 0, 2, 2);

        bottom.switchConnections();
        game.analyze();
        assertTrue(one.isStateProper());
        // With one of its two connections, (2,0) is neither proper nor inproper.
        assertFalse(two.isStateProper() || two.isStateInproper());
        assertFalse(grid.isSolved());
        assertTrue(game.isPerfectSolutionPossible());

        // Two connections put (0,0) over its need (inproper) and bring (2,0) to exactly 2
        // (proper); that mistake makes a perfect solution impossible.
        bottom.switchConnections();
        game.analyze();
        assertTrue(one.isStateInproper());
        assertTrue(two.isStateProper());
        assertFalse(game.isPerfectSolutionPossible());

        // Two more switches take the bottom link from 2 through 0 back to 1.
        bottom.switchConnections();
        bottom.switchConnections();
        right.switchConnections();
        game.analyze();
        assertTrue(grid.isSolved());
        assertFalse("a mistake stays counted once mended", game.isPerfectSolutionPossible());
        // Starting again clears the record of the mistake.
        game.start();
        game.analyze();
        assertTrue(game.isPerfectSolutionPossible());
    }

    @Test
    public void singleGroupNeedsEveryDotReachedThroughLaidLinks() {
        // Four corner dots, each needing one link.
        Grid grid = grid(3, new int[]{0, 0, 1}, new int[]{2, 0, 1}, new int[]{0, 2, 1}, new int[]{2, 2, 1});
        link(grid, 0, 0, 2, 0).switchConnections();
        link(grid, 0, 2, 2, 2).switchConnections();
        assertFalse("two pairs are two groups", new SingleLoopAnalyzer(grid).hasSingleLoop());
        link(grid, 2, 0, 2, 2).switchConnections();
        // The check passes though (2,0) and (2,2) now have two links each, so it asks only whether
        // every dot is joined into one group.
        assertTrue(new SingleLoopAnalyzer(grid).hasSingleLoop());
    }

    @Test
    public void soundsPlayOneAtATimeByPriorityAndNoneWhenMuted() {
        List<String> played = new ArrayList<>();
        // Each getter builds a new fake Sound that records its name when played.
        SoundsPlayer player = new SoundsPlayer(new AssetManager() {
            private Sound sound(String name) {
                return fake(Sound.class, (method, args) -> {
                    if (!method.equals("play")) {
                        return null;
                    }
                    played.add(name);
                    return 0L;
                });
            }

            @Override public Sound getLevelupSound() {
                return sound("levelup");
            }

            @Override public Sound getSelectSound() {
                return sound("select");
            }

            @Override public Sound getProperSound() {
                return sound("proper");
            }

            @Override public Sound getWrongSound() {
                return sound("wrong");
            }
        });
        // Trace: proper then wrong are queued and one play sounds only wrong; a later proper plays
        // alone, and a third play finds nothing left, so wrong replaced proper and each play
        // clears the request.
        player.addProper();
        player.addWrong();
        player.play();
        player.addProper();
        player.play();
        player.play();
        assertEquals("[wrong, proper]", played.toString());
        // The select requested while muted is not played after unmuting either.
        player.toggleVolumeMuted();
        player.addSelect();
        player.play();
        player.toggleVolumeMuted();
        player.play();
        assertEquals("a muted request is dropped", 2, played.size());
    }

    @Test
    public void fixedStepCarriesTheRemainderAndProgressHoldsAtOne() {
        int[] steps = new int[1];
        // Each step is 1/60 s, about 0.01667. Trace: 0.025 gives 1 step and leaves 0.00833; adding
        // 0.01 makes 0.01833, 1 step, leaving 0.00167; adding 0.05 makes 0.05167, 3 steps, 5 in
        // all.
        FixedDeltaController controller = new FixedDeltaController() {
            @Override protected void step(float delta) {
                assertEquals(1 / 60f, delta, 0f);
                steps[0]++;
            }
        };
        // The step counts below hold with this flag set to true.
        controller.setBugFixed(true);
        controller.update(0.025f);
        assertEquals(1, steps[0]);
        controller.update(0.01f);
        assertEquals("the 0.0083 s left over counts", 2, steps[0]);
        controller.update(0.05f);
        assertEquals(5, steps[0]);

        // Trace: 0.75 plus 0.75 is 1.5, which is held at 1.
        Progress progress = new Progress();
        progress.inc(0.75f);
        assertFalse(progress.isFull());
        progress.inc(0.75f);
        assertEquals(1f, progress.get(), 0f);
        assertTrue(progress.isFull());
        progress.zero();
        assertEquals(0f, progress.get(), 0f);
    }

    /** A state that writes what the application calls on it. */
    private static class Recorded extends BaseState {
        private final String name;
        private final List<String> calls;

        Recorded(BaseApplication application, String name, List<String> calls) {
            super(application);
            this.name = name;
            this.calls = calls;
        }

        @Override public void initializeState() {
            calls.add(name + " init");
        }

        @Override public void preActivateState() {
            calls.add(name + " pre");
        }

        @Override public void activateState() {
            calls.add(name + " active");
        }

        @Override public void updateState(float deltaTime) {
            calls.add(name + " update");
        }

        @Override public void renderState(float deltaTime) {
            calls.add(name + " render");
        }

        @Override public void dispose() {
            calls.add(name + " dispose");
        }
    }

    @Test
    public void stateStackChangesAfterTheFrameAndEndsTheAppWhenEmpty() {
        List<String> calls = new ArrayList<>();
        // Every frame reports a delta of 1/60 s; other methods return null or the fake's defaults.
        Gdx.graphics = fake(Graphics.class, (method, args) -> method.equals("getDeltaTime") ? 1 / 60f : null);
        Gdx.input = fake(Input.class, (method, args) -> null);
        AdsProvider ads = fake(AdsProvider.class, (method, args) -> null);
        BaseApplication application = new BaseApplication(null, ads) {
        };
        // Wrapping the application records the exit that ends the app.
        application.setApplication(fake(com.badlogic.gdx.Application.class, (method, args) -> {
            if (method.equals("exit")) {
                calls.add("exit");
            }
            return null;
        }));
        application.create();
        BaseState menu = new Recorded(application, "menu", calls);
        application.pushState(menu);
        // A push is only queued; nothing is called until the next frame.
        assertTrue("a push waits for the frame", calls.isEmpty());
        application.render();
        // One frame takes a new state through init, pre and active, then an update and a render.
        assertEquals("[menu init, menu pre, menu active, menu update, menu render]", calls.toString());

        calls.clear();
        BaseState level = new Recorded(application, "level", calls) {
            @Override public void renderState(float deltaTime) {
                super.renderState(deltaTime);
                popState();
            }
        };
        // The level pops itself during its own render. The trace shows it rendered before its
        // dispose, and the menu reactivated after it.
        menu.pushState(level);
        application.render();
        application.freezeState();
        // While frozen, the menu renders but gets no update.
        application.render();
        assertEquals("[level init, level pre, level active, level update, level render, level dispose,"
                + " menu pre, menu active, menu render]", calls.toString());

        calls.clear();
        application.unfreezeState();
        // Popping the last state leaves the stack empty; the next frame disposes that state and
        // exits the app.
        menu.popState();
        application.render();
        assertEquals("[menu dispose, exit]", calls.toString());
    }

    @Test
    public void progressLocksEachLevelUntilTheOneBeforeIsSolvedAndIsSavedWhole() {
        Map<String, Map<String, Object>> stores = new HashMap<>();
        // getPreferences returns a fake backed by one map per preferences name; every put call
        // stores its key and value, and getString returns the stored value or an empty string.
        Gdx.app = fake(com.badlogic.gdx.Application.class, (method, args) -> !method.equals("getPreferences") ? null
                : fake(Preferences.class, (call, values) -> {
                    Map<String, Object> store = stores.computeIfAbsent((String) args[0], name -> new HashMap<>());
                    if (call.startsWith("put")) {
                        store.put((String) values[0], values[1]);
                    }
                    return call.equals("getString") ? store.getOrDefault((String) values[0], "") : null;
                }));
        LevelPack pack = LevelPack.getLevelPacks()[1];
        ProgressManager progress = new ProgressManager();
        // Level 1 is always open; level 2 stays locked until level 1 is solved.
        assertFalse(progress.isLevelLocked(pack, 1));
        assertTrue(progress.isLevelLocked(pack, 2));
        progress.markLevelAsSolved(pack, 1, true);
        progress.markLevelAsSolved(pack, 2, true);
        // Solving level 2 again, this time not perfectly, keeps it solved but drops its perfect
        // mark.
        progress.markLevelAsSolved(pack, 2, false);
        assertFalse(progress.isLevelLocked(pack, 3));
        assertTrue(progress.isLevelLocked(pack, 4));
        assertTrue(progress.isLevelSolvedPerfect(pack, 1));
        assertFalse("solving again clears the perfect mark", progress.isLevelSolvedPerfect(pack, 2));

        // A new manager reads the same fake preferences, so these counts prove the progress was
        // saved.
        ProgressManager reloaded = new ProgressManager();
        assertEquals(2, reloaded.getSolvedLevels(pack));
        assertEquals(1, reloaded.getSolvedPerfectLevels(pack));
        assertEquals(2, reloaded.getLastSolvedLevel(pack));
        assertEquals(0, reloaded.getSolvedLevels(LevelPack.getLevelPacks()[0]));
        // Taken over all packs the count is 2, the second pack's 2 plus the first pack's 0.
        assertEquals(2, reloaded.getSolvedLevels(LevelPack.getLevelPacks()));
    }
}
