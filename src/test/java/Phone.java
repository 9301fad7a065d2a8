import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts Skelton in the headless MicroEmulator and presses the phone's buttons, as a player does. */
class Phone {
	Skelton skelton;

	/** A new emulator, with an empty record store, on the splash screen. */
	static Phone launch() {
		// A MIDlet that the test before left running would save into the new emulator's record store.
		if (MIDletBridge.getCurrentMIDlet() instanceof Skelton) {
			((Skelton) MIDletBridge.getCurrentMIDlet()).destroyApp(true);
		}
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "Skelton" });
		Phone phone = new Phone();
		phone.skelton = (Skelton) MIDletBridge.getCurrentMIDlet();
		return phone;
	}

	/** A new emulator, past the splash (skipped with a key) to the main menu. */
	static Phone start() {
		Phone phone = launch();
		phone.skipSplash();
		return phone;
	}

	private void skipSplash() {
		waitFor(() -> skelton.display.getCurrent() == skelton.splashScreen);
		press("5");
		waitFor(() -> skelton.screenId == 1 && skelton.display.getCurrent() == skelton.menu);
	}

	/** Ends the MIDlet from the main menu with Exit, Yes, and starts it again in the same emulator. */
	void restart() {
		press("SOFT2", "SOFT1");
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != skelton);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		skelton = (Skelton) MIDletBridge.getCurrentMIDlet();
		skipSplash();
	}

	/** Presses and releases each button in turn (SOFT1, SOFT2, UP, DOWN, LEFT, RIGHT, SELECT, 0-9). */
	void press(String... names) {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (String name : names) {
			for (Object button : DeviceFactory.getDevice().getButtons()) {
				if (((J2SEButton) button).getName().equals(name)) {
					input.buttonPressed((J2SEButton) button, '\0');
					input.buttonReleased((J2SEButton) button, '\0');
				}
			}
			// The key events are queued; a call queued after them runs once they are handled, unless
			// they ended the MIDlet.
			CountDownLatch handled = new CountDownLatch(1);
			skelton.display.callSerially(handled::countDown);
			waitFor(() -> handled.getCount() == 0 || MIDletBridge.getCurrentMIDlet() != skelton);
		}
	}

	/** Selects the menu row with fire and waits for the screen it opens. */
	void choose(int row, int screenId) {
		waitFor(() -> !skelton.menu.gunFiring);
		while (skelton.menu.selectedIndex != row) {
			press("DOWN");
		}
		press("SELECT");
		waitFor(() -> skelton.screenId == screenId);
	}

	String[] menuItems() {
		String[] items = new String[skelton.menu.itemCount];
		System.arraycopy((String[]) field(skelton.menu, "items"), 0, items, 0, items.length);
		return items;
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Reads a private field, such as a player of Skelton's or a line of TextScreen's. */
	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
