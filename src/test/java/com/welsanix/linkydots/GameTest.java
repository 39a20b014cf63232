/*
 * End-to-end checks that drive the real Activity under Robolectric through GameHost. Each test
 * starts a fresh run and closes it in the After hook, so one run never overlaps the next. Tests
 * seed progress with markSolved, move by taps, drags and keys, and read back the top state, actor
 * styles, native view visibility, started intents and dialogs. Several let Solver pick links and
 * solutions, so assertions follow the level data rather than fixed coordinates. Two tests reach
 * private fields by reflection to observe drawing or to shift stored timing.
 */
package com.welsanix.linkydots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.welsanix.linkydots.application.InterstitialDisplayer;
import com.welsanix.linkydots.game.GameState;
import com.welsanix.linkydots.game.actor.MiddlePanel;
import com.welsanix.linkydots.game.actor.ResultPanel;
import com.welsanix.linkydots.game.actor.TopPanel;
import com.welsanix.linkydots.game.actor.TutorialPanel;
import com.welsanix.linkydots.game.actor.VolumeButton;
import com.welsanix.linkydots.game.model.Game;
import com.welsanix.linkydots.game.model.grid.Circle;
import com.welsanix.linkydots.game.model.grid.Grid;
import com.welsanix.linkydots.game.model.grid.Link;
import com.welsanix.linkydots.level.LevelPack;
import com.welsanix.linkydots.levelselector.LevelPackSelectState;
import com.welsanix.linkydots.levelselector.LevelSelectState;
import com.welsanix.linkydots.levelselector.actor.LevelButton;
import com.welsanix.linkydots.levelselector.actor.LevelPackButton;
import com.welsanix.linkydots.menu.ContactMenuState;
import com.welsanix.linkydots.menu.LoadingState;
import com.welsanix.linkydots.menu.MainMenuState;
import com.welsanix.linkydots.preferences.PreferencesManager;
import com.welsanix.nebengine.ads.InterstitialAdsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Each job of the game, played from the Activity's start as a player would. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private GameHost host;

    @After
    public void close() {
        // The null check covers a test that failed before it assigned a host.
        if (host != null) {
            host.close();
        }
    }

    private String nextIntent() {
        // Each call consumes the next started intent in launch order; with none left the shadow
        // returns null.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        // Action and data joined into one string, so a single assertEquals checks both.
        return intent.getAction() + " " + intent.getData();
    }

    @Test
    public void startsThroughLoadingIntoTheMainMenuWithTheBanner() {
        host = GameHost.started();
        PreferencesManager preferences = host.game().getPreferencesManager();
        // Each test starts from empty preferences, so this is the first run and its first day.
        assertEquals(1, preferences.getTimesRun());
        assertEquals(0, preferences.getDaysFromFirstRun());
        assertTrue(preferences.getTwoInterstitials());
        // Native view 3 is the loading text, which goes GONE once loading has ended.
        host.waitFor("loading text hidden", () -> host.nativeView(3).getVisibility() == View.GONE);
        host.waitFor("banner shown", () -> host.nativeView(1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mainMenuOpensPacksAndMoreGamesAndExits() {
        host = GameHost.started();
        // Native view 2 is the consent revoke button, shown on the main menu only after a delay,
        // hence the wait.
        host.waitFor("revoke button shown", () -> host.nativeView(2).getVisibility() == View.VISIBLE);
        host.tap(host.button("More Games"));
        assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:Welsanix", nextIntent());
        host.tap(host.button("Play"));
        host.waitForState(LevelPackSelectState.class);
        // Checked once the pack list has settled: leaving the main menu hides the revoke button.
        assertEquals(View.GONE, host.nativeView(2).getVisibility());
        host.key(KeyEvent.KEYCODE_BACK);
        host.waitForState(MainMenuState.class);
        host.waitFor("revoke button shown again", () -> host.nativeView(2).getVisibility() == View.VISIBLE);
        host.tap(host.button("Exit"));
        // Exit pops the last state, which ends the application and finishes the activity.
        host.waitFor("the activity finishing", host.activity::isFinishing);
    }

    @Test
    public void backKeyLeavesTheMainMenu() {
        host = GameHost.started();
        // Back reaches the main menu state because the key is caught, and there it leaves the
        // game.
        host.key(KeyEvent.KEYCODE_BACK);
        host.waitFor("the activity finishing", host.activity::isFinishing);
    }

    @Test
    public void contactMenuOpensItsIntentsAndReturns() {
        host = GameHost.started();
        host.tap(host.button("Contact"));
        host.waitForState(ContactMenuState.class);
        host.tap(host.button("Twitter"));
        // Each tap starts one intent, and nextIntent reads them in the order tapped.
        assertEquals(Intent.ACTION_VIEW + " https://twitter.com/welsanix", nextIntent());
        host.tap(host.button("Email"));
        assertEquals(Intent.ACTION_SENDTO + " mailto:", nextIntent());
        host.tap(host.button("Rate game"));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.welsanix.linkydots", nextIntent());
        host.tap(host.button("Return"));
        host.waitForState(MainMenuState.class);
        host.tap(host.button("Contact"));
        host.waitForState(ContactMenuState.class);
        host.key(KeyEvent.KEYCODE_BACK);
        host.waitForState(MainMenuState.class);
    }

    @Test
    public void packListCountsSolvedAndPerfectLevels() {
        host = GameHost.started();
        // Level 1 perfect and levels 2 and 3 plain: three solved, one of them perfect.
        host.markSolved(0, 1, 1, true);
        host.markSolved(0, 2, 3, false);
        host.tap(host.button("Play"));
        host.waitForState(LevelPackSelectState.class);
        LevelPackButton pack = host.find(LevelPackButton.class, b -> b.getLevelPack() == LevelPack.getLevelPacks()[0]);
        // Labels in depth-first order are the grid size, solved over total, then the perfect
        // count; pack 0 holds 100 levels.
        assertEquals("[5 x 5, 3 / 100, 1]", GameHost.texts(pack).toString());
        LevelPackButton other = host.find(LevelPackButton.class, b -> b.getLevelPack() == LevelPack.getLevelPacks()[5]);
        // Pack index 5 is a 10 x 10 pack of 200 levels with nothing solved.
        assertEquals("[10 x 10, 0 / 200, 0]", GameHost.texts(other).toString());
        host.tap(pack);
        host.waitForState(LevelSelectState.class);
        host.key(KeyEvent.KEYCODE_BACK);
        host.waitForState(LevelPackSelectState.class);
    }

    @Test
    public void levelListLocksShowsSolvedAndScrollsToTheFirstUnsolved() {
        host = GameHost.started();
        host.markSolved(0, 1, 1, true);
        // Levels 1 to 30 solved, so 31 is the first open level and 32 the first locked one.
        host.markSolved(0, 2, 30, false);
        host.tap(host.button("Play"));
        host.waitForState(LevelPackSelectState.class);
        host.tap(host.find(LevelPackButton.class, b -> b.getLevelPack() == LevelPack.getLevelPacks()[0]));
        host.waitForState(LevelSelectState.class);
        Skin skin = host.game().getAssetManager().getUiSkin();
        LevelButton first = host.find(LevelButton.class, b -> b.getLevel() == 1);
        // Styles are compared by identity with the skin's entries, so a copied style would not
        // match.
        assertSame(skin.get("finished", Button.ButtonStyle.class), first.getStyle());
        assertTrue("a perfect level shows its star", star(first).isVisible());
        assertFalse(star(host.find(LevelButton.class, b -> b.getLevel() == 2)).isVisible());
        LevelButton open = host.find(LevelButton.class, b -> b.getLevel() == 31);
        assertSame(skin.get("default", Button.ButtonStyle.class), open.getStyle());
        LevelButton locked = host.find(LevelButton.class, b -> b.getLevel() == 32);
        assertSame(skin.get("locked", Button.ButtonStyle.class), locked.getStyle());
        // A positive scrollY shows the list was moved down towards level 31.
        assertTrue(host.find(ScrollPane.class, p -> true).getScrollY() > 0);
        host.tap(locked);
        host.run(700);
        // Tapping a locked level must leave the level list on top, even after a slide's time.
        assertTrue(host.top() instanceof LevelSelectState);
        host.tap(open);
        // A second tap right after the first, while the slide to level 31 is still under way.
        host.tap(host.find(LevelButton.class, b -> b.getLevel() == 30));
        assertEquals("a second tap while leaving opens no other level", 31,
                host.waitForState(GameState.class).getGameController().getLevel());
    }

    private static Actor star(LevelButton button) {
        // The star is the first child of the button's first child group.
        return ((Group) button.getChildren().get(0)).getChildren().get(0);
    }

    @Test
    public void playingALevelByDragAndTapToItsSolution() {
        host = GameHost.started();
        // The loop increments before loading, so level 5 of pack 0 is the first one tried.
        int pack = 0;
        int level = 4;
        Link crossing = null;
        Link crossed = null;
        Link single = null;
        // Scans levels until one has both a link the solution leaves empty that crosses a link it
        // uses, and a link used once whose first dot needs exactly one connection.
        while (crossing == null || single == null) {
            // Going past a pack's last level moves on to level 1 of the next pack.
            if (++level > LevelPack.getLevelPacks()[pack].getLevels()) {
                pack++;
                level = 1;
            }
            // Reset for each level, so a partial find from an earlier level is never paired with
            // this one.
            crossing = crossed = single = null;
            Grid grid = Solver.load(LevelPack.getLevelPacks()[pack], level);
            int[] solution = Solver.solve(grid);
            for (int i = 0; i < solution.length; i++) {
                Link link = grid.getLinks().get(i);
                for (int j = 0; j < solution.length; j++) {
                    // The crossing link is one the solution never uses, so drawing it first does
                    // not spoil the solve that follows, while the link it crosses is one the solve
                    // needs.
                    if (solution[i] == 0 && solution[j] > 0 && link.crosses(grid.getLinks().get(j))) {
                        crossing = link;
                        crossed = grid.getLinks().get(j);
                    }
                }
                if (solution[i] == 1 && link.getFirstCircle().getRequiredConnections() == 1) {
                    single = link;
                }
            }
        }
        // Earlier levels are marked solved so the chosen level is unlocked.
        host.markSolved(pack, 1, level - 1, true);
        GameState state = host.openLevel(pack, level);
        Game game = state.getGame();

        // The unused link goes down first, so the used link crossing it is then refused.
        host.drag(state, crossing);
        assertEquals(1, GameHost.live(state, crossing).getConnections());
        host.drag(state, crossed);
        assertEquals("a crossing link is refused", 0, GameHost.live(state, crossed).getConnections());
        Circle a = crossing.getFirstCircle();
        Circle b = crossing.getSecondCircle();
        // Taps the cell one step from the first dot along the link, the next column for a
        // horizontal link and the next row for a vertical one; for dots at (0, 2) and (2, 2) that
        // is cell (1, 2).
        host.tapCell(state, a.getCol() + (a.getRow() == b.getRow() ? 1 : 0), a.getRow() + (a.getCol() == b.getCol() ? 1 : 0));
        assertEquals("a tap takes the link away", 0, GameHost.live(state, crossing).getConnections());

        Link live = GameHost.live(state, single);
        host.drag(state, single);
        // The first drag gives the dot its single required connection.
        host.waitFor("a matched dot", () -> live.getFirstCircle().isStateProper());
        host.drag(state, single);
        // The second drag doubles the link and overfills the dot, which turns it red and sets the
        // star fading.
        host.waitFor("a red dot", () -> live.getFirstCircle().isStateInproper());
        host.waitFor("the star fading", () -> game.getStar().isFading());
        host.drag(state, single);
        // A third drag brings the link back from two to zero.
        assertEquals("a third drag removes the link", 0, live.getConnections());

        host.solve(state, pack, level);
        assertTrue(host.game().getProgressManager().isLevelSolved(LevelPack.getLevelPacks()[pack], level));
        // Once the star has begun fading, the finished level is recorded as solved but not
        // perfect.
        assertFalse(host.game().getProgressManager().isLevelSolvedPerfect(LevelPack.getLevelPacks()[pack], level));
        host.waitFor("the result panel", () -> host.find(ResultPanel.class, p -> true).isVisible());
        assertFalse(host.find(MiddlePanel.class, p -> true).isVisible());
        assertTrue(host.button("Retry").isVisible());
        assertTrue(host.button("Next level").isVisible());
        host.tap(host.button("Retry"));
        // Retry restarts the same Game object: playing again, with every link back at zero.
        host.waitFor("the level again", () -> game.isStatePlaying() && !state.getGame().getGrid().isSolved());
        for (Link link : game.getGrid().getLinks()) {
            assertEquals(0, link.getConnections());
        }
    }

    @Test
    public void resultPanelOffersPerfectThenReturnOnThePacksLastLevel() {
        host = GameHost.started();
        // Levels up to 98 are solved, so 99 opens and, solved cleanly, counts as perfect.
        host.markSolved(0, 1, 98, false);
        GameState state = host.openLevel(0, 99);
        host.solve(state, 0, 99);
        host.waitFor("the result panel", () -> host.find(ResultPanel.class, p -> true).isVisible());
        // After a perfect result Retry is hidden and the Perfect! button moves on to the next
        // level.
        assertFalse(host.button("Retry").isVisible());
        assertTrue(host.game().getProgressManager().isLevelSolvedPerfect(LevelPack.getLevelPacks()[0], 99));
        host.tap(host.button("Perfect!"));
        host.waitFor("level 100", () -> state.getGameController().getLevel() == 100 && state.getGame().isStatePlaying());
        // The top panel shows the level over the pack size, 100 / 100 on the pack's last level.
        assertTrue(GameHost.texts(host.find(TopPanel.class, p -> true)).contains("100 / 100"));
        host.solve(state, 0, 100);
        host.waitFor("the result panel", () -> host.find(ResultPanel.class, p -> true).isVisible());
        // With no level after 100, the result panel offers Return, back to the level list.
        host.tap(host.button("Return"));
        host.waitForState(LevelSelectState.class);
    }

    @Test
    public void middlePanelResetsAndMovesToUnlockedLevels() {
        host = GameHost.started();
        host.markSolved(0, 1, 5, false);
        GameState state = host.openLevel(0, 6);
        MiddlePanel panel = host.find(MiddlePanel.class, p -> true);
        // The middle panel's children in order: reset, previous, next.
        Button reset = (Button) panel.getChildren().get(0);
        Button prev = (Button) panel.getChildren().get(1);
        Button next = (Button) panel.getChildren().get(2);
        // Level 6 is the first unsolved one, so next, towards level 7, is disabled.
        assertTrue("level 7 is locked", next.isDisabled());
        Link link = Solver.load(LevelPack.getLevelPacks()[0], 6).getLinks().get(0);
        host.drag(state, link);
        assertEquals(1, GameHost.live(state, link).getConnections());
        host.tap(reset);
        host.waitFor("the level reset", () -> GameHost.live(state, link).getConnections() == 0);
        host.tap(next);
        // The disabled next button changes nothing, even after a slide's time.
        host.run(700);
        assertEquals(6, state.getGameController().getLevel());
        host.tap(prev);
        host.waitFor("level 5", () -> state.getGameController().getLevel() == 5 && state.getGame().isStatePlaying());
        // On level 5, which is solved, next towards level 6 is enabled.
        assertFalse(next.isDisabled());
        host.tap(next);
        host.waitFor("level 6", () -> state.getGameController().getLevel() == 6 && state.getGame().isStatePlaying());
    }

    @Test
    public void topPanelMutesAndAsksBeforeQuitting() {
        host = GameHost.started();
        host.markSolved(0, 1, 4, false);
        host.openLevel(0, 5);
        TopPanel panel = host.find(TopPanel.class, p -> true);
        assertTrue(GameHost.texts(panel).contains("5 / 100"));
        VolumeButton volume = host.find(VolumeButton.class, v -> true);
        host.tap(volume);
        assertTrue(host.game().getSoundsPlayer().isVolumeMuted());
        host.tap(volume);
        assertFalse(host.game().getSoundsPlayer().isVolumeMuted());
        // The top panel's first child is its back control.
        Actor back = panel.getChildren().get(0);
        host.tap(back);
        // A negative answer keeps the level open; the positive answer below leaves for the level
        // list.
        host.answer("Quit", AlertDialog.BUTTON_NEGATIVE);
        host.run(700);
        assertTrue(host.top() instanceof GameState);
        host.tap(back);
        host.answer("Quit", AlertDialog.BUTTON_POSITIVE);
        host.waitForState(LevelSelectState.class);
    }

    @Test
    public void backKeyAndPAskBeforeQuitting() {
        host = GameHost.started();
        host.markSolved(0, 1, 4, false);
        host.openLevel(0, 5);
        host.key(KeyEvent.KEYCODE_BACK);
        host.answer("Quit", AlertDialog.BUTTON_NEGATIVE);
        host.run(700);
        assertTrue(host.top() instanceof GameState);
        // The P key raises the same quit question as back.
        host.key(KeyEvent.KEYCODE_P);
        host.answer("Quit", AlertDialog.BUTTON_POSITIVE);
        host.waitForState(LevelSelectState.class);
    }

    @Test
    public void tutorialWaitsForOkAndLevelThreeRemovesItsDoubleLink() {
        host = GameHost.started();
        GameState state = host.openLevel(0, 1);
        TutorialPanel panel = host.find(TutorialPanel.class, p -> true);
        // Level 1 opens with the tutorial up and the game paused, so the drag below draws nothing.
        assertTrue(panel.isVisible());
        assertTrue(state.getGame().isStatePaused());
        assertTrue(GameHost.texts(panel).get(0).startsWith("Draw links between dots."));
        Link link = Solver.load(LevelPack.getLevelPacks()[0], 1).getLinks().get(0);
        host.drag(state, link);
        assertEquals("no link while the tutorial is up", 0, GameHost.live(state, link).getConnections());
        host.tap(host.button("Ok"));
        // The first Ok turns the tutorial to its second text, and the next Ok closes it.
        assertEquals("Drag your finger from one dot to another.", GameHost.texts(panel).get(0));
        host.tap(host.button("Ok"));
        assertFalse(panel.isVisible());
        assertTrue(state.getGame().isStatePlaying());
        host.solve(state, 0, 1);
        host.tap(host.button("Perfect!"));
        host.waitFor("level 2", () -> state.getGameController().getLevel() == 2 && panel.isVisible());
        host.tap(host.button("Ok"));
        host.solve(state, 0, 2);
        host.tap(host.button("Perfect!"));
        host.waitFor("level 3", () -> state.getGameController().getLevel() == 3 && panel.isVisible());
        // Level 3 starts with a double link to the right of the dot at column 0, row 2.
        Link prebuilt = state.getGame().getGrid().getCircle(0, 2).getRightLink();
        assertEquals(2, prebuilt.getConnections());
        host.tap(host.button("Ok"));
        host.waitFor("the game playing", () -> state.getGame().isStatePlaying());
        // A tap on cell (1, 2) on that link lowers it from two connections to one.
        host.tapCell(state, 1, 2);
        assertEquals(1, prebuilt.getConnections());
    }

    /** Solves a 5x5 level after all levels before it, in a new run of the game. */
    private GameState solveInNewRun(int level) {
        // Closed first, so each call starts a new activity and with it a new session.
        if (host != null) {
            host.close();
        }
        host = GameHost.started();
        // Earlier levels are marked plain solved, so after this solve the total solved equals
        // level, for example 15 for level 15.
        host.markSolved(0, 1, level - 1, false);
        GameState state = host.openLevel(0, level);
        host.solve(state, 0, level);
        return state;
    }

    @Test
    public void ratePromptComesOnceASessionAfterFifteenSolvedLevels() {
        // 14 solved levels, one short of the prompt.
        solveInNewRun(14);
        host.run(300);
        assertNull("no prompt before 15 solved levels", ShadowAlertDialog.getLatestAlertDialog());
        GameState state = solveInNewRun(15);
        // The neutral answer puts the question off, so rate is not recorded as asked.
        host.answer("Hello!", AlertDialog.BUTTON_NEUTRAL);
        assertFalse(host.game().getPreferencesManager().isRateAsked());
        // The next-level button is found by place: the visible result panel button to the right of
        // x 100.
        host.tap(host.find(TextButton.class, b -> b.isVisible() && b.getX() > 100 && b.getParent() instanceof ResultPanel));
        host.waitFor("level 16", () -> state.getGameController().getLevel() == 16 && state.getGame().isStatePlaying());
        int dialogs = ShadowDialog.getShownDialogs().size();
        host.solve(state, 0, 16);
        host.run(300);
        // Solving level 16 in the same run shows no further dialog.
        assertEquals("once a session", dialogs, ShadowDialog.getShownDialogs().size());
        // A new run with 17 solved asks again; yes opens the game's store page and records the
        // question as asked.
        solveInNewRun(17);
        host.answer("Hello!", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.welsanix.linkydots", nextIntent());
        assertTrue(host.game().getPreferencesManager().isRateAsked());
    }

    @Test
    public void ratePromptAnsweredNoIsNotAskedAgain() {
        solveInNewRun(15);
        // A negative answer starts no activity, and a later run shows no further prompt.
        host.answer("Hello!", AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        int dialogs = ShadowDialog.getShownDialogs().size();
        solveInNewRun(16);
        host.run(300);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void interstitialFreezesThePackListUntilDismissed() {
        host = GameHost.started();
        host.tap(host.button("Play"));
        // Waiting without idling the UI thread keeps the interstitial's dismissal queued there, so
        // the frozen pack list can be observed.
        host.waitFor("the pack list", () -> host.top() instanceof LevelPackSelectState, false);
        Actor table = host.find(LevelPackButton.class, b -> true).getParent();
        // A plain sleep, because run would idle the UI thread and let the dismissal through.
        GameHost.sleep(700);
        assertTrue(host.game().getPreferencesManager().getInterstitialDisplayed());
        // An x of 480, one world width off screen, shows the table has not slid in while frozen.
        assertEquals("frozen while the interstitial is up", 480f, table.getX(), 0f);
        host.waitFor("the pack list restored", () -> table.getX() == 0f
                && !host.game().getPreferencesManager().getInterstitialDisplayed());
        // Native view 1 is the banner, shown again once the interstitial ends.
        host.waitFor("banner shown again", () -> host.nativeView(1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noInterstitialInARunAfterOneDiedWithItUp() throws Exception {
        // Seeds the flag as a run that ended with an interstitial up would leave it.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("interstitial_displayed", true).commit();
        host = new GameHost();
        LoadingState loading = host.waitForState(LoadingState.class);
        // The loading state's stage is private, so it is read by reflection to count its batch's
        // draws.
        Field stage = LoadingState.class.getDeclaredField("stage");
        stage.setAccessible(true);
        SpriteBatch batch = (SpriteBatch) ((Stage) stage.get(loading)).getBatch();
        // Ensures the loading screen draws at least once before the test moves on.
        host.waitFor("the loading text drawn", () -> batch.totalRenderCalls > 0);
        host.waitForState(MainMenuState.class);
        assertFalse(host.game().getPreferencesManager().getInterstitialDisplayed());
        // The flag is cleared at start, and this run cannot show an interstitial.
        assertFalse(host.game().getInterstitialDisplayer().canShowInterstitial());
        host.tap(host.button("Play"));
        host.waitFor("the pack list", () -> host.top() instanceof LevelPackSelectState, false);
        Actor table = host.find(LevelPackButton.class, b -> true).getParent();
        // Even without UI idling the slide completes, so no interstitial froze the list.
        host.waitFor("the pack list sliding in", () -> table.getX() == 0f, false);
        assertFalse(host.game().getPreferencesManager().getInterstitialDisplayed());
    }

    @Test
    public void interstitialTimingLoadsAtMostOnceAShowAndEndsAfterFiveSeconds() throws Exception {
        host = GameHost.started();
        // A one-element array, so the anonymous provider can count loads.
        int[] loads = new int[1];
        // Always loaded and never dismissed, so only the displayer's own timeout can end a show.
        InterstitialAdsProvider provider = new InterstitialAdsProvider() {
            @Override public void disableBannerAutoShow() {
            }

            @Override public void load() {
                loads[0]++;
            }

            @Override public boolean isLoaded() {
                return true;
            }

            @Override public void show() {
            }

            @Override public boolean isDissmised() {
                return false;
            }
        };
        // A separate displayer on the running game, driven by direct calls rather than by frames.
        InterstitialDisplayer displayer = new InterstitialDisplayer(host.game(), provider);
        PreferencesManager preferences = host.game().getPreferencesManager();
        displayer.init();
        displayer.prepareInterstitial();
        displayer.prepareInterstitial();
        // The second prepare before any show loads nothing more.
        assertEquals("one load until it shows", 1, loads[0]);
        displayer.showInterstitial();
        assertFalse(displayer.canShowInterstitial());
        displayer.prepareInterstitial();
        assertEquals("no load within three minutes of a show", 1, loads[0]);
        displayer.handleDisplaying();
        assertTrue("still up before five seconds", preferences.getInterstitialDisplayed());
        // Repeats until the five-second timeout clears the flag; the cap of 100000 calls bounds
        // the loop if it never does.
        for (int frame = 0; frame < 100000 && preferences.getInterstitialDisplayed(); frame++) {
            displayer.handleDisplaying();
        }
        assertFalse("over after five seconds undismissed", preferences.getInterstitialDisplayed());
        Field last = InterstitialDisplayer.class.getDeclaredField("lastInterstitialDisplayedTime");
        last.setAccessible(true);
        // Moves the last show 181 seconds back, one past three minutes, as the field stores
        // seconds.
        last.setLong(displayer, System.currentTimeMillis() / 1000 - 181);
        displayer.prepareInterstitial();
        assertEquals("a load three minutes after the show", 2, loads[0]);
    }

    @Test
    public void pauseAndResumeInALevelThenDestroyReleasesAll() {
        host = GameHost.started();
        host.markSolved(0, 1, 4, false);
        GameState state = host.openLevel(0, 5);
        Grid grid = Solver.load(LevelPack.getLevelPacks()[0], 5);
        host.drag(state, grid.getLinks().get(0));
        // Pause and resume through the activity lifecycle, with one link already drawn.
        host.controller.pause();
        host.controller.resume();
        host.run(300);
        assertTrue(host.top() instanceof GameState);
        assertEquals(1, GameHost.live(state, grid.getLinks().get(0)).getConnections());
        host.drag(state, grid.getLinks().get(0));
        // Input still reaches the level after resume: a second drag doubles the link.
        assertEquals("still played after resume", 2, GameHost.live(state, grid.getLinks().get(0)).getConnections());
        host.close();
        // Waits until the rendering thread, found by its name, has stopped after destroy.
        host.waitFor("the GL thread ended", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("GLThread stand-in") && t.isAlive()));
        // Destroying the activity leaves the banner hidden.
        assertEquals(View.GONE, host.nativeView(1).getVisibility());
        try {
            // Reading the skin after dispose throws GdxRuntimeException, which shows the assets
            // were released.
            host.game().getAssetManager().getUiSkin();
            throw new AssertionError("assets still loaded");
        } catch (GdxRuntimeException released) {
            // cleared by dispose
        }
    }
}
