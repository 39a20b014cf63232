package com.welsanix.linkydots;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.welsanix.linkydots.application.AndroidApplication;
import com.welsanix.linkydots.application.Application;
import com.welsanix.linkydots.game.GameState;
import com.welsanix.linkydots.game.model.grid.Circle;
import com.welsanix.linkydots.game.model.grid.Grid;
import com.welsanix.linkydots.game.model.grid.Link;
import com.welsanix.linkydots.game.renderer.GridLayout;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.linkydots.levelselector.LevelPackSelectState;
import com.welsanix.linkydots.levelselector.LevelSelectState;
import com.welsanix.linkydots.levelselector.actor.LevelButton;
import com.welsanix.linkydots.levelselector.actor.LevelPackButton;
import com.welsanix.linkydots.menu.MainMenuState;
import com.welsanix.nebengine.application.BaseState;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import gpu.StandInGLSurfaceView;

/**
 * Runs the Activity as Android would under Robolectric and acts on it as a player: touches on the
 * libGDX view, keys, and reads of what the game did.
 */
public class GameHost {
    public final ActivityController<AndroidApplication> controller;
    public final AndroidApplication activity;

    public GameHost() {
        // setup() runs create, start, resume and visible, as Android does on launch.
        controller = Robolectric.buildActivity(AndroidApplication.class).setup();
        activity = controller.get();
    }

    /** A new run of the game, waited for until its main menu shows. */
    public static GameHost started() {
        GameHost host = new GameHost();
        host.waitForState(MainMenuState.class);
        return host;
    }

    /** Ends the run as a player leaving it would, unless it has ended already. */
    public void close() {
        // A test may already have ended the activity, such as by Exit or the back key.
        if (!controller.get().isDestroyed()) {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    public Application game() {
        return (Application) activity.getApplicationListener();
    }

    /** The state on top: the application makes it its first input processor. */
    public BaseState top() {
        // Null before create sets the multiplexer.
        if (!(Gdx.input.getInputProcessor() instanceof InputMultiplexer)) {
            return null;
        }
        // The game thread may clear the multiplexer during this read; the read then counts as no
        // top.
        try {
            return (BaseState) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().first();
        } catch (RuntimeException changing) {
            return null;
        }
    }

    /** The stage of the state on top. */
    public Stage stage() {
        // Throws rather than returning null, so a test fails where the stage is missing.
        for (InputProcessor processor : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors()) {
            if (processor instanceof Stage) {
                return (Stage) processor;
            }
        }
        throw new AssertionError("no stage on top");
    }

    /**
     * Depth-first from the root, parents before children; the first match wins.
     */
    public <T extends Actor> T find(Class<T> type, Predicate<T> which) {
        List<T> found = new ArrayList<>();
        collect(stage().getRoot(), type, which, found);
        if (found.isEmpty()) {
            throw new AssertionError("no " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, Predicate<T> which, List<T> found) {
        if (type.isInstance(actor) && which.test(type.cast(actor))) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, which, found);
            }
        }
    }

    public TextButton button(String text) {
        return find(TextButton.class, b -> b.getText().toString().equals(text));
    }

    /** The texts of the labels in an actor. */
    public static List<String> texts(Actor actor) {
        List<Label> labels = new ArrayList<>();
        collect(actor, Label.class, l -> true, labels);
        List<String> texts = new ArrayList<>();
        for (Label label : labels) {
            texts.add(label.getText().toString());
        }
        return texts;
    }

    /** The native views over the game view: 0 the game, 1 the banner, 2 the revoke button, 3 the loading text. */
    public View nativeView(int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    /** Runs on the game's thread and waits for it. */
    public void onGame(Runnable runnable) {
        // The runnable runs on the game's thread, where progress changes are made, while the test
        // thread waits.
        AtomicBoolean done = new AtomicBoolean();
        game().postRunnable(() -> {
            runnable.run();
            done.set(true);
        });
        waitFor("the game thread", done::get);
    }

    public void markSolved(int pack, int from, int to, boolean perfect) {
        onGame(() -> {
            // Both ends are inclusive; a from greater than to marks nothing.
            for (int level = from; level <= to; level++) {
                game().getProgressManager().markLevelAsSolved(LevelPack.getLevelPacks()[pack], level, perfect);
            }
        });
    }

    /** From the main menu through the pack list and the level list into a level. */
    public GameState openLevel(int pack, int level) {
        // The level must be unlocked, so tests mark the levels before it solved.
        tap(button("Play"));
        waitForState(LevelPackSelectState.class);
        tap(find(LevelPackButton.class, b -> b.getLevelPack() == LevelPack.getLevelPacks()[pack]));
        waitForState(LevelSelectState.class);
        tap(find(LevelButton.class, b -> b.getLevel() == level));
        return waitForState(GameState.class);
    }

    /** The link of the level being played that joins the same dots as a link of another grid. */
    public static Link live(GameState state, Link link) {
        Grid grid = state.getGame().getGrid();
        return grid.getLink(grid.getCircle(link.getFirstCircle().getCol(), link.getFirstCircle().getRow()),
                grid.getCircle(link.getSecondCircle().getCol(), link.getSecondCircle().getRow()));
    }

    private static GridLayout layout(GameState state) {
        GridLayout layout = new GridLayout();
        layout.updateLayout(state.getGame().getGrid().getWidth(), state.getGame().getGrid().getHeight());
        return layout;
    }

    /** Drags from a link's first dot onto its second, a little past its centre. */
    public void drag(GameState state, Link link) {
        GridLayout layout = layout(state);
        Circle a = link.getFirstCircle();
        Circle b = link.getSecondCircle();
        float ax = layout.getFieldCenterX(a.getCol(), a.getRow());
        float ay = layout.getFieldCenterY(a.getCol(), a.getRow());
        float bx = layout.getFieldCenterX(b.getCol(), b.getRow());
        float by = layout.getFieldCenterY(b.getCol(), b.getRow());
        // Overshoots by 0.3 field sizes along the link: a field size of 80 goes 24 past. For a
        // horizontal link the signum of dy is 0, so y stays.
        float over = layout.getFieldSize() * 0.3f;
        drag(ax, ay, bx + Math.signum(bx - ax) * over, by + Math.signum(by - ay) * over);
    }

    public void tapCell(GameState state, int col, int row) {
        GridLayout layout = layout(state);
        float x = layout.getFieldCenterX(col, row);
        float y = layout.getFieldCenterY(col, row);
        // A drag that starts and ends on one point is a tap.
        drag(x, y, x, y);
    }

    /** Lays the solution that the solver finds for the level being played, then waits for the finish. */
    public void solve(GameState state, int pack, int level) {
        Grid grid = Solver.load(LevelPack.getLevelPacks()[pack], level);
        // solution[i] is the connection count of link i; each drag adds one.
        int[] solution = Solver.solve(grid);
        // Drags sent before play starts are not taken.
        waitFor("the game playing", () -> state.getGame().isStatePlaying());
        for (int i = 0; i < solution.length; i++) {
            for (int n = 0; n < solution[i]; n++) {
                drag(state, grid.getLinks().get(i));
            }
        }
        waitFor("the level finished", () -> state.getGame().isStateFinished());
    }

    public AlertDialog dialog(String title) {
        waitFor("dialog " + title, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog can be an older one, so its title is checked too.
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public void answer(String title, int button) {
        dialog(title).getButton(button).performClick();
        // Gives the work the click posts time to reach the game.
        run(100);
    }

    /** Lets the game and the UI thread run until the condition holds. */
    public void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, true);
    }

    /** Without the UI thread, what is posted to it waits, such as an interstitial's dismissal. */
    public void waitFor(String what, BooleanSupplier condition, boolean uiThread) {
        // 15 s limit, checked after every 20 ms of UI idling plus 20 ms of sleep.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            StandInGLSurfaceView.rethrow();
            if (uiThread) {
                // Runs the UI tasks falling due in the next 20 ms of the main looper's clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for a state on top, then for its slide to end. */
    public <T extends BaseState> T waitForState(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(top()));
        // 600 ms covers a half-second slide with a margin.
        run(600);
        return type.cast(top());
    }

    /** Lets the game run for a while, such as a slide of half a second. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            StandInGLSurfaceView.rethrow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    public View view() {
        return ((com.badlogic.gdx.backends.android.AndroidGraphics) activity.getGraphics()).getView();
    }

    /** Taps an actor at its centre, where it shows on the screen. */
    public void tap(Actor actor) {
        // Centre in stage coordinates, then in screen pixels with y pointing down.
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        touch(point.x, point.y, point.x, point.y);
    }

    /** Drags across the 480x800 world of the game screen, from one point to another. */
    public void drag(float fromX, float fromY, float toX, float toY) {
        float w = Gdx.graphics.getWidth() / 480f;
        float h = Gdx.graphics.getHeight() / 800f;
        // World y grows upward and screen y downward: on a 960x1600 screen, world (240, 600) is
        // pixel (480, 400).
        touch(fromX * w, (800 - fromY) * h, toX * w, (800 - toY) * h);
    }

    private void touch(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        dispatch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Four moves at quarter steps, so the game sees a path rather than a jump.
        for (int i = 1; i <= 4; i++) {
            dispatch(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        dispatch(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x2, y2, 0));
        // 100 ms for the UI thread, then two frames so the game has taken the events in.
        run(100);
        nextFrames();
    }

    /** Waits until a whole frame has run after now, which takes in the events sent before it. */
    private void nextFrames() {
        long frame = Gdx.graphics.getFrameId();
        // Two frames, since the current one may have started before the events arrived.
        waitFor("a frame", () -> Gdx.graphics.getFrameId() >= frame + 2);
    }

    private void dispatch(MotionEvent event) {
        view().dispatchTouchEvent(event);
        // Recycled once dispatched; the event must not be used after this.
        event.recycle();
    }

    public void key(int keyCode) {
        // Down then up, so the press reaches libGDX's key handling as one key stroke.
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(100);
        nextFrames();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Unchecked, so callers and lambdas need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
