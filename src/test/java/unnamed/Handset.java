package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless host, then drives the
 * GameScreen by hand: key codes in, update and paint on an offscreen image.
 */
final class Handset
{
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;
	static final int CLEAR = -8;

	private static GameScreen first;
	private static Image frame;

	/**
	 * The MIDlet as the host started it; its timer is held so that the tests tick alone.
	 */
	static synchronized GameScreen midlet() throws Exception
	{
		if (first == null)
		{
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "--propertiesjad",
					System.getProperty("midlet.jad", "target/Program.jad"), "game.MOHApp" });

			for (int i = 0; i < 400 && (GameScreen.instance() == null || GameScreen.instance().currentScreen == null); i++)
				Thread.sleep(25);

			first = GameScreen.instance();
			hold(first);
			frame = Image.createImage(240, 320);
		}
		return first;
	}

	/**
	 * A new GameScreen for the same MIDlet, reading the saved records as a start does.
	 */
	static GameScreen restart() throws Exception
	{
		GameScreen.create(midlet().app);
		GameScreen screen = GameScreen.instance();
		screen.paused = true;
		tick();
		return screen;
	}

	/**
	 * A start on cleared records: default options, no progress.
	 */
	static GameScreen fresh() throws Exception
	{
		GameScreen screen = restart();
		screen.resetStats();
		screen.enableOptions();
		screen.saveSettings();
		return restart();
	}

	/**
	 * Stops a timer's ticks and waits out one that is under way.
	 */
	static void hold(GameScreen screen) throws Exception
	{
		screen.paused = true;
		Thread.sleep(50);
	}

	static void tick()
	{
		GameScreen screen = GameScreen.instance();
		screen.update();
		screen.paint(frame.getGraphics());
	}

	static void press(int keyCode)
	{
		GameScreen screen = GameScreen.instance();
		screen.keyPressed(keyCode);
		tick();
		screen.keyReleased(keyCode);
		tick();
		tick();
	}

	static void pressAction(int gameAction)
	{
		press(GameScreen.instance().getKeyCode(gameAction));
	}

	static void up()
	{
		pressAction(Canvas.UP);
	}

	static void down()
	{
		pressAction(Canvas.DOWN);
	}

	static void left()
	{
		pressAction(Canvas.LEFT);
	}

	static void right()
	{
		pressAction(Canvas.RIGHT);
	}

	static void fire()
	{
		pressAction(Canvas.FIRE);
	}

	/**
	 * Ticks until the current screen is of the given class, at most 50 times.
	 */
	static Screen ticksUntil(Class<?> screenClass)
	{
		for (int i = 0; i < 50 && !screenClass.isInstance(GameScreen.instance().currentScreen); i++)
			tick();
		return GameScreen.instance().currentScreen;
	}

	/**
	 * Moves the main menu's selection from the first row to row and chooses it.
	 */
	static void chooseMenuRow(int row)
	{
		for (int i = 0; i < row; i++)
			down();
		fire();
	}

	static DataInputStream record(String name) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore(name, false);
		byte[] data = store.getRecord(1);
		store.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	/**
	 * The rows that the last layout wrote, read back as text.
	 */
	static String[] lines() throws Exception
	{
		GameScreen screen = GameScreen.instance();
		java.lang.reflect.Field field = GameScreen.class.getDeclaredField("lines");
		field.setAccessible(true);
		byte[][] rows = (byte[][])field.get(screen);
		String[] lines = new String[screen.lineCount];
		for (int i = 0; i < lines.length; i++)
			lines[i] = text(rows[i]);
		return lines;
	}

	static int intField(String name) throws Exception
	{
		java.lang.reflect.Field field = GameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return ((Number)field.get(GameScreen.instance())).intValue();
	}

	static String text(byte[] glyphs)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < glyphs.length && glyphs[i] != -1; i++)
			buffer.append(GLYPHS.charAt(glyphs[i]));
		return buffer.toString();
	}

	/**
	 * encode's glyph indexes 0-59 as characters, enough to read the English texts back.
	 */
	private static final String GLYPHS = "0123456789 !#$%&'()*+,-./:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[]";
}
