/*
 * Runs whole games through the Phone helper by pressing keys and waiting on the display and
 * screenId. newGame, finishLevel, nextLevel and loseGame chain into full games, and private
 * GameCanvas state is read through Phone.field. The game thread counts seconds in real time, so
 * time checks allow one extra tick.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {
	/** New Game from the main menu, through the level 1 intro into play. */
	private static GameCanvas newGame(Phone phone) {
		// Row 0 of the first-run menu is New Game; its intro page is headed Level 1, and the left
		// soft key enters play.
		phone.choose(0, 1000);
		assertEquals("Level 1", phone.skelton.textScreen.heading);
		phone.press("SOFT1");
		Phone.waitFor(() -> phone.skelton.display.getCurrent() == phone.skelton.game);
		return phone.skelton.game;
	}

	private static int at(GameCanvas game, String name) {
		return (Integer) Phone.field(game, name);
	}

	private static void walkTo(Phone phone, int x, int y) {
		GameCanvas game = phone.skelton.game;
		// Moves 10 pixels per key, x first and then y. The target must lie on the 10-pixel grid
		// inside GameCanvas's bounds, or the loop never ends. From the start (120, 290) to level
		// 1's clue (200, 120) takes 8 presses of 6, then 17 of 2.
		while (at(game, "playerX") != x || at(game, "playerY") != y) {
			int dx = x - at(game, "playerX");
			int dy = y - at(game, "playerY");
			phone.press(dx < 0 ? "4" : dx > 0 ? "6" : dy < 0 ? "2" : "8");
		}
	}

	/** Walks to each clue of the level and searches there, up to the level's result screen. */
	private static void finishLevel(Phone phone) {
		int[] clues = ((int[][]) Phone.field(phone.skelton.game, "CLUES"))[phone.skelton.game.level - 1];
		for (int i = 0; i < clues.length; i += 2) {
			walkTo(phone, clues[i], clues[i + 1]);
			// The clue's own spot is within REACH. The search that finds the last clue opens the
			// result page.
			phone.press("5");
		}
		Phone.waitFor(() -> phone.skelton.display.getCurrent() == phone.skelton.textScreen);
		// The result page of every level is expected as screenId 2000.
		assertEquals(2000, phone.skelton.screenId);
	}

	/** Ok on a level result, then Ok on the next level's intro. */
	private static void nextLevel(Phone phone) {
		phone.press("SOFT1");
		Phone.waitFor(() -> phone.skelton.screenId == 1000);
		phone.press("SOFT1");
		Phone.waitFor(() -> phone.skelton.display.getCurrent() == phone.skelton.game);
	}

	private static String text(Phone phone) {
		StringBuffer text = new StringBuffer();
		for (Object line : (Vector<?>) Phone.field(phone.skelton.textScreen, "lines")) {
			text.append(line).append(' ');
		}
		return text.toString().trim();
	}

	/** Searches where nothing lies until the clock is out, then Ok on the game over screen. */
	private static void loseGame(Phone phone) {
		// From the start spot no clue of level 1 or 2 is within reach, so each press costs 5
		// seconds until the clock hits 0 and the game over page shows.
		while (phone.skelton.game.timeLeft > 0) {
			phone.press("5");
		}
		Phone.waitFor(() -> phone.skelton.display.getCurrent() == phone.skelton.textScreen);
		assertEquals("Sharpen your mind to get close to the killer.", text(phone));
		phone.press("SOFT1");
		// Ok on game over leaves for the main menu, screenId 1.
		Phone.waitFor(() -> phone.skelton.screenId == 1 && phone.skelton.display.getCurrent() == phone.skelton.menu);
	}

	@Test
	public void findingTheClueLeadsToLevelTwoWithTheTimeLeftAdded() {
		Phone phone = Phone.start();
		GameCanvas game = newGame(phone);
		assertEquals(1, game.level);
		finishLevel(phone);
		assertEquals("Level 1", phone.skelton.textScreen.heading);
		assertEquals(100, game.score);
		int left = game.timeLeft;
		phone.press("SOFT1");
		Phone.waitFor(() -> phone.skelton.screenId == 1000);
		assertEquals("Level 2", phone.skelton.textScreen.heading);
		phone.press("SOFT1");
		Phone.waitFor(() -> game.level == 2);
		// Level 2 adds its 90 seconds to what was left; one tick may fall between the reading and
		// the check.
		assertTrue(game.timeLeft <= left + 90 && game.timeLeft >= left + 89);
		assertEquals(0, game.found);
	}

	@Test
	public void aWrongSearchCostsTime() {
		Phone phone = Phone.start();
		GameCanvas game = newGame(phone);
		int before = game.timeLeft;
		phone.press("5");
		// WRONG_PICK is 5 seconds, and a sixth may tick off meanwhile.
		assertTrue(before - game.timeLeft >= 5 && before - game.timeLeft <= 6);
		assertEquals(0, game.found);
	}

	@Test
	public void theOpponentCostsTimeAndKeyOneSendsHimBack() throws Exception {
		Phone phone = Phone.start();
		GameCanvas game = newGame(phone);
		// The opponent starts at (20, 60) and closes in one pixel per axis per tick, so well
		// within 4 seconds he comes within 20 by 30 of (50, 100).
		walkTo(phone, 50, 100);
		// Touching, the clock drops two seconds at a time.
		long end = System.currentTimeMillis() + 4000;
		int last = game.timeLeft;
		boolean doubled = false;
		// Polling every 5 ms sees each one-second drop on its own, so a drop of 2 shows the clock
		// doubled.
		while (!doubled && System.currentTimeMillis() < end) {
			int now = game.timeLeft;
			doubled = last - now == 2;
			last = now;
			Thread.sleep(5);
		}
		assertTrue(doubled);
		phone.press("1");
		// A tick after the hit may already step him one pixel towards (50, 100).
		assertTrue(at(game, "opponentX") <= 21 && at(game, "opponentY") <= 61);
	}

	@Test
	public void theClockRunningOutEndsTheGameAndOnlyABetterScoreIsKept() {
		Phone phone = Phone.start();
		newGame(phone);
		finishLevel(phone);
		nextLevel(phone);
		loseGame(phone);
		// The game was not kept, so there is no Resume row.
		assertArrayEquals(MenuTest.FIRST_RUN, phone.menuItems());
		assertEquals(100, phone.skelton.param.highScore);
		phone.choose(2, 13);
		// Info, then its High Score page.
		phone.choose(0, 130);
		assertEquals("100", text(phone));

		// Ok back to the Info menu, then the right soft key back to the main menu.
		phone.press("SOFT1", "SOFT2");
		newGame(phone);
		loseGame(phone);
		// A lost game with 0 points leaves the kept high score alone.
		assertEquals(100, phone.skelton.param.highScore);
	}

	@Test
	public void theRightSoftKeyKeepsTheGameForResumeAlsoAfterARestart() {
		Phone phone = Phone.start();
		GameCanvas game = newGame(phone);
		finishLevel(phone);
		nextLevel(phone);
		walkTo(phone, 120, 230);
		// (120, 230) is level 2's third clue, bit 2, so found becomes 4.
		phone.press("5");
		assertEquals(4, game.found);
		// The right soft key leaves play and keeps the game for Resume.
		phone.press("SOFT2");
		Phone.waitFor(() -> phone.skelton.display.getCurrent() == phone.skelton.menu);
		assertEquals("Resume", phone.menuItems()[0]);
		int left = game.timeLeft;
		phone.choose(0, 10);
		Phone.waitFor(() -> phone.skelton.display.getCurrent() == game);
		assertTrue(game.timeLeft <= left && game.timeLeft >= left - 1);
		assertEquals(4, game.found);

		phone.press("SOFT2");
		Phone.waitFor(() -> phone.skelton.display.getCurrent() == phone.skelton.menu);
		left = game.timeLeft;
		// Level, score, found and time must survive the restart, as GameSettings saves them; the
		// game is fetched anew afterwards.
		phone.restart();
		assertEquals("Resume", phone.menuItems()[0]);
		GameCanvas kept = phone.skelton.game;
		phone.choose(0, 10);
		Phone.waitFor(() -> phone.skelton.display.getCurrent() == kept);
		assertEquals(2, kept.level);
		assertEquals(100, kept.score);
		assertEquals(4, kept.found);
		assertTrue(kept.timeLeft <= left && kept.timeLeft >= left - 1);
	}

	@Test
	public void winningLevelFiveEndsAtTheMainMenuWithTheHighScore() {
		Phone phone = Phone.start();
		// Row 1 turns the sound on, which the player checks below need.
		phone.press("DOWN", "SELECT");
		Phone.waitFor(() -> phone.skelton.param.soundOn);
		GameCanvas game = newGame(phone);
		assertEquals(Player.STARTED, ((Player) Phone.field(phone.skelton, "backgroundPlayer")).getState());
		for (int level = 1; level < 5; level++) {
			finishLevel(phone);
			nextLevel(phone);
		}
		assertEquals(5, game.level);
		finishLevel(phone);
		phone.press("SOFT1");
		// Ok on level 5's result, with time left, plays the congratulation track and ends the game
		// without keeping it.
		Phone.waitFor(() -> phone.skelton.screenId == 1 && phone.skelton.display.getCurrent() == phone.skelton.menu);
		assertEquals(Player.STARTED, ((Player) Phone.field(phone.skelton, "congratulationPlayer")).getState());
		// 100 points for each of the five levels.
		assertEquals(500, phone.skelton.param.highScore);
		assertFalse(phone.skelton.param.hasSavedGame);
		assertEquals("New Game", phone.menuItems()[0]);
	}

	@Test
	public void pauseStopsTheClockUntilAKey() throws Exception {
		Phone phone = Phone.start();
		GameCanvas game = newGame(phone);
		// Pausing the MIDlet must stop the clock. The first key afterwards only unpauses, and the
		// clock then runs again.
		MIDletBridge.getMIDletAccess(phone.skelton).pauseApp();
		int paused = game.timeLeft;
		Thread.sleep(1500);
		assertEquals(paused, game.timeLeft);
		phone.press("6");
		Phone.waitFor(() -> game.timeLeft < paused);
	}
}
