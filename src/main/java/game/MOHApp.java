package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * The MIDlet: builds the game canvas on the first start and shows it.
 */
public class MOHApp extends MIDlet
{
	private boolean started;
	private boolean destroyed;

	/**
	 * A start after pauseApp shows the same canvas again, which resumes it.
	 */
	public final void startApp()
	{
		if (!started)
		{
			started = true;
			GameScreen.create(this);
			Display.getDisplay(this).setCurrent(GameScreen.instance());
			GameScreen.instance().startTimer();
			return;
		}

		Display.getDisplay(this).setCurrent(GameScreen.instance());
		GameScreen.instance().showNotify();
	}

	public final void pauseApp()
	{
		GameScreen.instance().pauseGame();
	}

	/**
	 * Public because GameScreen's timer calls it on every tick once stop() has run; only the first
	 * call acts.
	 */
	public final void destroyApp(boolean unconditional)
	{
		if (destroyed)
			return;

		destroyed = true;
		GameScreen.instance().waitAndDestroy();
		notifyDestroyed();
	}
}
