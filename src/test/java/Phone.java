import static org.junit.Assert.fail;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as the phone does, in MicroEmulator's headless mode inside this JVM with a fresh
 * in-memory record store, and presses its keys as the phone sends them.
 */
final class Phone
{
	/**
	 * These are the codes MicroEmulator sends. The negative ones are fire and the soft keys, POUND
	 * is '#', and UP, LEFT, RIGHT and DOWN are the digit keys 2, 4, 6 and 8, not the arrows.
	 */
	static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, POUND = 35;
	static final int UP = 50, LEFT = 52, RIGHT = 54, DOWN = 56;

	interface Condition
	{
		boolean holds();
	}

	/**
	 * One MIDlet per JVM: it is started once and shared by every test class run there.
	 */
	static boolean started;

	/** Starts the MIDlet once per JVM and waits for the name form of a first run. */
	static void start()
	{
		if(started)
			return;
		started = true;
		Thread phone = new Thread(new Runnable()
		{
			public void run()
			{
				// With a memory record store every JVM starts empty, so the game always begins as
				// a first run with the name form.
				Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
					"--propertiesjad", "src/test/resources/WWF.jad", "WWF"});
			}
		});
		// Headless.main keeps running; a daemon thread lets the JVM end when the tests do.
		phone.setDaemon(true);
		phone.start();
		waitFor("the MIDlet", new Condition() { public boolean holds() { return MIDletBridge.getCurrentMIDlet() != null; } });
		waitFor("the name form", new Condition() { public boolean holds() { return WWF.state == 30 && WWF.nameField != null; } });
	}

	/** Starts the game if needed, enters a name on a first run and waits for the main menu. */
	static void menu()
	{
		start();
		if(WWF.state == 30)
			enterName("Hulk");
		waitFor("the main menu", new Condition() { public boolean holds() { return WWF.state == 1 && current() == WWF.arena; } });
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		return display().getCurrent();
	}

	/** Waits until the phone's event queue has run everything put on it before. */
	static void sync()
	{
		final boolean done[] = new boolean[1];
		WWF.display.callSerially(new Runnable() { public void run() { done[0] = true; } });
		waitFor("the event queue", new Condition() { public boolean holds() { return done[0]; } });
	}

	/** Presses and releases a key and lets the phone deliver it. */
	static void tap(int keyCode)
	{
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		sync();
	}

	/** Taps a key, then waits until the game has taken it. */
	static void press(int keyCode)
	{
		tap(keyCode);
		// The game sets pendingKey and pendingCommand back to -1 once its loop has taken the key.
		// The second sync then runs whatever that queued.
		waitFor("key " + keyCode + " to be taken", new Condition() { public boolean holds() { return WWF.pendingKey == -1 && WWF.pendingCommand == -1; } });
		sync();
	}

	/** Moves the menu cursor down to an item and selects it. */
	static void select(int item)
	{
		// Only moves down, relying on the menu to wrap; the item must exist, or this never ends.
		while(WWF.cursor != item)
			press(DOWN);
		press(LEFT_SOFT);
	}

	static void enterName(String name)
	{
		WWF.nameField.setString(name);
		// At times MicroEmulator fails to make the form current (a race in its image code); the OK
		// then goes straight to the form's listener, the MIDlet, as the phone would send it.
		if(current() instanceof Form)
			display().commandAction(WWF.okCommand, current());
		else
			WWF.midlet.commandAction(WWF.okCommand, current());
		sync();
	}

	static void waitFor(String what, Condition condition)
	{
		// Polls every 10 ms and fails after 30 seconds, naming the game's state.
		long end = System.currentTimeMillis() + 30000;
		while(!condition.holds())
		{
			if(System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + where());
			sleep(10);
		}
	}

	static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	static String where()
	{
		if(MIDletBridge.getCurrentMIDlet() == null)
			return "";
		return " (state " + WWF.state + ", cursor " + WWF.cursor + ", showing " + current() + ")";
	}

	static String text(MessageCanvas canvas)
	{
		StringBuffer all = new StringBuffer();
		// Each line is followed by a space, so a search can span a line break.
		for(int line = 0; line < canvas.lines.length; line++)
			all.append(canvas.lines[line]).append(' ');
		return all.toString();
	}
}
