package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One screen that GameScreen switches to by id. It sets loaded once it is ready to draw; paint
 * draws nothing before that. The statics keep the weapons and the awards in step with the saved
 * progress.
 */
public abstract class Screen
{
	/**
	 * Levels finished in a campaign that earn its five awards.
	 */
	private static final int[] AWARD_LEVELS = { 1, 2, 4, 6, 8 };

	private static final boolean[] awards = new boolean[15];

	/**
	 * Key bits from GameScreen.actionFor: each direction with its digit key, FIRE or 5, and the
	 * back key -8.
	 */
	protected static final int UP_KEYS = 0x2004;
	protected static final int DOWN_KEYS = 0x4100;
	protected static final int LEFT_KEYS = 0x8010;
	protected static final int RIGHT_KEYS = 0x10040;
	protected static final int SELECT_KEYS = 0x1020;
	protected static final int BACK_KEY = 0x80000;

	public boolean loaded;

	public abstract void start();

	public abstract void handleInput(int keys, int action);

	public abstract void update(int ms);

	public abstract void draw(Graphics graphics);

	public void dispose()
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	/**
	 * Fills the screen and draws the top band of sprite 374's height and the 18 px bottom bar
	 * that the list layouts leave free.
	 */
	protected static final void drawBackground(GameScreen screen, Graphics graphics)
	{
		graphics.setColor(0x5a0301);
		graphics.fillRect(0, 0, screen.getWidth(), screen.getHeight());
		screen.drawBars(graphics, screen.sprites.height(374, 0), 18);
		screen.sprites.draw(graphics, 374, 0, screen.centerX(), 0);
	}

	/**
	 * Moves a list's selected row with UP and DOWN, wrapping at both ends.
	 */
	protected static final int moveRow(GameScreen screen, int keys, int row, int count)
	{
		if ((keys & UP_KEYS) != 0)
		{
			screen.clearKeys(UP_KEYS);
			row = (row + count - 1) % count;
		}

		if ((keys & DOWN_KEYS) != 0)
		{
			screen.clearKeys(DOWN_KEYS);
			row = (row + 1) % count;
		}

		return row;
	}

	/**
	 * A row of text id, a space and the number, for GameScreen.drawPieces.
	 */
	protected static final byte[][] numberLine(GameScreen screen, int textId, int number)
	{
		return new byte[][] {
			screen.textString(textId).getBytes(),
			screen.encode(" "),
			screen.digitsOf(number)
		};
	}

	/**
	 * A weapon is unlocked while the score total covers its cost; a newly unlocked one is loaded.
	 */
	public static final void commitProgress()
	{
		final GameScreen screen = GameScreen.instance();

		for (int i = 0; i < screen.weaponCount(); i++)
		{
			Weapon weapon = screen.weapon(i);
			boolean unlocked = screen.totalScore >= weapon.cost;

			if (unlocked && !weapon.unlocked)
				weapon.fillAmmo();

			weapon.unlocked = unlocked;
		}
	}

	/**
	 * Award i belongs to campaign i / 5 and is earned once that many levels of the campaign are
	 * finished, as the first values recorded for them show.
	 */
	public static final void checkUnlocks()
	{
		final GameScreen screen = GameScreen.instance();
		final int current = screen.currentCampaign;

		for (int campaign = 0; campaign < 3; campaign++)
		{
			// The rows are read through currentCampaign, which is restored below.
			screen.currentCampaign = campaign;
			int[] firstValues = screen.firstValuesRow();
			int finished = 0;

			for (int level = 0; level < firstValues.length; level++)
			{
				if (firstValues[level] != -1)
					finished++;
			}

			for (int i = 0; i < 5; i++)
				awards[campaign * 5 + i] = finished >= AWARD_LEVELS[i];
		}

		screen.currentCampaign = current;
	}

	public static final boolean isUnlocked(int award)
	{
		return awards[award];
	}
}
