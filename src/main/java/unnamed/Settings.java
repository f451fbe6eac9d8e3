package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays the music and the sound effects through the MIDP media API. A machine without an audio
 * device makes the players fail; that is caught and the game goes on silently.
 */
public final class Settings
{
	/**
	 * The looping music resource.
	 */
	public static final int MUSIC = 4;

	/**
	 * True while the music is switched on.
	 */
	public boolean enabled;

	private final ResourceLoader resources;
	private Player music;
	private Player effect;
	/**
	 * Set by pause while the music is on, so update starts it again.
	 */
	private boolean held;
	/**
	 * Set once a player could not be made, as on a machine without an audio device; no more are
	 * tried while the program runs.
	 */
	private static boolean failed;

	public Settings(ResourceLoader resources)
	{
		this.resources = resources;
	}

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		held = false;
		music = close(music);

		if (enabled)
			music = open(MUSIC, -1);
	}

	/**
	 * Plays sound resource id once, only while sound is on in the options.
	 */
	public final void play(int id)
	{
		if (!GameScreen.instance().soundOn)
			return;

		effect = close(effect);
		effect = open(id, 1);
	}

	public final void update(int ms)
	{
		if (held && enabled)
		{
			held = false;
			music = close(music);
			music = open(MUSIC, -1);
		}

		// An effect that has played to its end goes back from STARTED and is closed.
		if (effect != null && effect.getState() != Player.STARTED)
			effect = close(effect);
	}

	public final void pause()
	{
		held = enabled;

		try
		{
			if (music != null)
				music.stop();

			if (effect != null)
				effect.stop();
		}
		catch (Exception exception)
		{
		}
	}

	public final void stop()
	{
		held = false;
		music = close(music);
		effect = close(effect);
	}

	/**
	 * Starts resource id, looping count times (-1 for ever); null when it cannot be played.
	 */
	private Player open(int id, int count)
	{
		Player player = null;

		try
		{
			if (failed)
				return null;

			InputStream stream = resources.openStream(id);
			if (stream == null)
				return null;

			player = Manager.createPlayer(stream, "audio/midi");
			// The emulator hands back a closed player when it cannot open the device.
			if (player.getState() == Player.CLOSED)
				throw new MediaException();

			player.realize();
			player.setLoopCount(count);
			player.start();
			return player;
		}
		catch (Throwable exception)
		{
			failed = true;
			close(player);
			return null;
		}
	}

	private Player close(Player player)
	{
		try
		{
			if (player != null)
				player.close();
		}
		catch (Throwable exception)
		{
		}

		return null;
	}
}
