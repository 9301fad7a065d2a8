/*
 * Covers the splash screen, the main and Info menus, the text pages, the sound setting and the
 * exit question. Keys are pressed through Phone, and the fields of Skelton and its screens are
 * read. FIRST_RUN is the main menu with no kept game and the sound off.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	static final String[] FIRST_RUN = { "New Game", "Sound off", "Info" };

	@Test
	public void splashLeadsToMainMenu() {
		Phone phone = Phone.launch();
		Skelton skelton = phone.skelton;
		Phone.waitFor(() -> skelton.display.getCurrent() == skelton.splashScreen);
		// No key is pressed, so the splash timer alone opens the menu.
		Phone.waitFor(() -> skelton.display.getCurrent() == skelton.menu);
		assertEquals(1, skelton.screenId);
		assertArrayEquals(FIRST_RUN, phone.menuItems());
		// Removing the Sound row moves Info up to index 1.
		skelton.menu.removeItem(1);
		assertArrayEquals(new String[] { "New Game", "Info" }, phone.menuItems());
	}

	@Test
	public void upAndDownWrapRound() {
		Phone phone = Phone.start();
		// UP on the first row wraps to the last, and DOWN on the last wraps back to the first.
		phone.press("UP");
		assertEquals(2, phone.skelton.menu.selectedIndex);
		phone.press("DOWN");
		assertEquals(0, phone.skelton.menu.selectedIndex);
		phone.press("DOWN");
		assertEquals(1, phone.skelton.menu.selectedIndex);
	}

	@Test
	public void fireOpensTheEntryAfterTheShot() {
		Phone phone = Phone.start();
		phone.press("DOWN", "DOWN", "SELECT");
		// Fire starts the shot first; the Info menu, screenId 13, opens only once it is over.
		assertTrue(phone.skelton.menu.gunFiring);
		assertEquals(1, phone.skelton.screenId);
		Phone.waitFor(() -> phone.skelton.screenId == 13);
		assertArrayEquals(new String[] { "High Score", "Theme", "Help", "About Us", "Disclaimer" }, phone.menuItems());
	}

	@Test
	public void infoPagesOpenAndOkComesBackToTheSameRow() {
		Phone phone = Phone.start();
		Skelton skelton = phone.skelton;
		phone.choose(2, 13);
		String[] headings = { "High Score", "Theme", "Help", "About Us", "Disclaimer" };
		for (int row = 0; row < headings.length; row++) {
			// The Info pages take screenIds from 130 up, one per row.
			phone.choose(row, 130 + row);
			Phone.waitFor(() -> skelton.display.getCurrent() == skelton.textScreen);
			assertEquals(headings[row], skelton.textScreen.heading);
			phone.press("SOFT1");
			assertEquals(13, skelton.screenId);
			// Ok returns to the Info menu with the row just opened still selected.
			assertEquals(row, skelton.menu.selectedIndex);
		}
		phone.press("SOFT2");
		assertEquals(1, skelton.screenId);
		assertArrayEquals(FIRST_RUN, phone.menuItems());
		// The menu, set while it showed, still answers fire on the row it left.
		assertEquals(2, skelton.menu.selectedIndex);
		phone.press("SELECT");
		Phone.waitFor(() -> skelton.screenId == 13);
	}

	@Test
	public void aLongPageScrollsAndAShortOneDoesNot() {
		Phone phone = Phone.start();
		TextScreen page = phone.skelton.textScreen;
		phone.choose(2, 13);
		phone.choose(2, 132);
		int lines = ((Vector<?>) Phone.field(page, "lines")).size();
		int shown = (Integer) Phone.field(page, "visibleLines");
		assertTrue(lines > shown);
		for (int i = 0; i < lines; i++) {
			phone.press("DOWN");
		}
		// DOWN stops once the last line shows, at lines - visibleLines.
		assertEquals(lines - shown, Phone.field(page, "topLine"));
		phone.press("UP");
		assertEquals(lines - shown - 1, Phone.field(page, "topLine"));
		phone.press("SOFT1");
		phone.choose(3, 133);
		phone.press("DOWN");
		// About Us fits on one page, so DOWN leaves topLine at the 0 that setText gave it, not at
		// the Help page's value.
		assertEquals(0, Phone.field(page, "topLine"));
	}

	@Test
	public void soundFlipsItsLabelAndTheMusicAndIsKept() {
		Phone phone = Phone.start();
		// The first run has the sound off, so no welcome player exists yet.
		assertNull(Phone.field(phone.skelton, "welcomePlayer"));
		phone.press("DOWN", "SELECT");
		Phone.waitFor(() -> "Sound on".equals(phone.menuItems()[1]));
		assertEquals(Player.STARTED, ((Player) Phone.field(phone.skelton, "welcomePlayer")).getState());

		// The sound setting must survive a restart, and the music starts again with it.
		phone.restart();
		assertEquals("Sound on", phone.menuItems()[1]);
		assertEquals(Player.STARTED, ((Player) Phone.field(phone.skelton, "welcomePlayer")).getState());
		phone.press("DOWN", "SELECT");
		Phone.waitFor(() -> "Sound off".equals(phone.menuItems()[1]));
		// Turning the sound off drops the player.
		assertNull(Phone.field(phone.skelton, "welcomePlayer"));
	}

	@Test
	public void rightSoftKeyAsksBeforeExit() {
		Phone phone = Phone.start();
		Skelton skelton = phone.skelton;
		phone.press("SOFT2");
		assertTrue(skelton.exitRequested);
		phone.press("SOFT2");
		// A second right soft key cancels the question, and the MIDlet stays.
		assertFalse(skelton.exitRequested);
		assertSame(skelton, MIDletBridge.getCurrentMIDlet());
		phone.press("SOFT2", "SOFT1");
		// SOFT1 confirms, and the MIDlet goes away.
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != skelton);
	}
}
