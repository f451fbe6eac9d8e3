package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One level of the current campaign: enemies stand in the play area and fire back on a timer, and
 * the crosshair shoots them with the chosen weapon. Winning records the level and opens the
 * next; both endings go back to the title screen.
 */
public final class GameplayScreen extends Screen
{
	public static final byte PLAYING = 0;
	public static final byte WON = 1;
	public static final byte LOST = 2;
	public static final byte PAUSED = 127;

	public static final int CROSSHAIR = 30;
	public static final int SHOT_SOUND = 5;
	public static final int HIT_SOUND = 16;

	/**
	 * Seconds after which a won level earns no time bonus.
	 */
	private static final int PAR_SECONDS = 120;
	/**
	 * Milliseconds the result stays up before the title screen.
	 */
	private static final int RESULT_TIME = 1500;
	/**
	 * The play area lies between the 18 px bars.
	 */
	private static final int BAR = 18;
	/**
	 * Text ids of the pause rows: resume, options, quit.
	 */
	private static final short[] PAUSE_ROWS = { 18, 65, 19 };

	/**
	 * The running game's state. It is shared, so the instance that resumeGame builds pauses the
	 * game that runs.
	 */
	static byte state;

	private final GameScreen screen;
	private final SpriteSheet sprites;
	private int group;

	int[] enemyX;
	int[] enemyY;
	int[] enemyKind;
	int[] enemyFacing;
	int[] enemyHealth;
	int[] enemyTimer;
	int enemiesLeft;

	int health;
	int score;
	int kills;
	int shots;
	int hits;
	int elapsed;
	int crossX;
	int crossY;
	int weaponIndex;
	/**
	 * Milliseconds before the next shot, and left of a reload (0 when none).
	 */
	int cooldown;
	int reloading;

	private int keys;
	/**
	 * The state that leaving the pause returns to: PLAYING, or the result once the level ended.
	 */
	private byte result;
	private int resultTimer;
	private boolean leaving;
	private boolean pauseShown;
	private int pauseRow;
	private boolean held;

	/**
	 * Light, since resumeGame builds one on every resume.
	 */
	public GameplayScreen(GameScreen screen, SpriteSheet sprites)
	{
		this.screen = screen;
		this.sprites = sprites;
	}

	public final void setup(byte state)
	{
		GameplayScreen.state = state;
	}

	public final void start()
	{
		final int campaign = screen.currentCampaign;
		// Levels count on across the campaigns, so the third campaign is the hardest.
		final int stage = campaign * 8 + screen.level;

		group = 1 << stage;
		screen.loadSprites(group);
		screen.setViewport(0, BAR, screen.getWidth(), screen.getHeight() - 2 * BAR);

		// Every unlocked weapon starts the level loaded; the first of them is held.
		for (int i = screen.weaponCount() - 1; i >= 0; i--)
		{
			Weapon weapon = screen.weapon(i);
			if (weapon.unlocked)
			{
				weapon.fillAmmo();
				weaponIndex = i;
			}
		}

		final int count = 3 + screen.level / 2 + campaign;
		enemyX = new int[count];
		enemyY = new int[count];
		enemyKind = new int[count];
		enemyFacing = new int[count];
		enemyHealth = new int[count];
		enemyTimer = new int[count];

		for (int i = 0; i < count; i++)
		{
			enemyKind[i] = screen.randomInt(0, stage);
			enemyFacing[i] = screen.randomInt(0, 7);
			enemyHealth[i] = 40 + 10 * enemyKind[i];
			enemyX[i] = screen.randomInt(20, screen.getWidth() - 20);
			// y is the enemy's feet, so the whole figure stays below the top bar.
			enemyY[i] = screen.randomInt(BAR + 60, screen.getHeight() - BAR - 10);
			enemyTimer[i] = fireInterval(stage);
		}

		enemiesLeft = count;
		health = 100;
		crossX = screen.centerX();
		crossY = screen.centerY();
		state = result = PLAYING;
		screen.setSoftKeys(0, 2);
		screen.startFadeFromBlack();
		loaded = true;
	}

	public final void dispose()
	{
		screen.unloadSprites(group);
		screen.setViewport(0, 0, screen.getWidth(), screen.getHeight());
	}

	public final void pause()
	{
		held = true;
	}

	public final void resume()
	{
		held = false;
	}

	public final void handleInput(int keys, int action)
	{
		this.keys = 0;

		if (state == PAUSED)
		{
			pauseInput(keys, action);
			return;
		}

		if (state != PLAYING)
			return;

		if ((keys & BACK_KEY) != 0 || action == 2)
		{
			screen.clearKeys(BACK_KEY);
			state = PAUSED;
			pauseInput(0, 0);
			return;
		}

		// Keys 1 and 3 switch to the previous and the next unlocked weapon.
		if ((keys & 2) != 0)
		{
			screen.clearKeys(2);
			switchWeapon(-1);
		}

		if ((keys & 8) != 0)
		{
			screen.clearKeys(8);
			switchWeapon(1);
		}

		this.keys = keys;
	}

	private void pauseInput(int keys, int action)
	{
		if (!pauseShown)
		{
			pauseShown = true;
			pauseRow = 0;
			screen.setSoftKeys(7, 6);
		}

		if (screen.page != -1)
		{
			screen.handleKey(keys, action);

			if (screen.page == -1)
				screen.setSoftKeys(7, 6);
			return;
		}

		pauseRow = moveRow(screen, keys, pauseRow, PAUSE_ROWS.length);

		final boolean select = (keys & SELECT_KEYS) != 0 || action == 6;

		if (select)
		{
			screen.clearKeys(SELECT_KEYS);
			screen.resetActions();
			screen.settings.play(7);
		}

		if ((select && pauseRow == 0) || action == 7)
		{
			screen.resetActions();
			pauseShown = false;
			state = result;
			screen.setSoftKeys(0, 2);
		}
		else if (select && pauseRow == 1)
			screen.openPage(1);
		else if (select)
			screen.pendingScreen = 2;
	}

	private void switchWeapon(int step)
	{
		final int count = screen.weaponCount();

		for (int i = (weaponIndex + step + count) % count; i != weaponIndex; i = (i + step + count) % count)
		{
			if (screen.weapon(i).unlocked)
			{
				weaponIndex = i;
				cooldown = 0;
				reloading = 0;
				reloadIfEmpty(screen.weapon(i));
				return;
			}
		}
	}

	public final void update(int ms)
	{
		if (held || state == PAUSED)
			return;

		if (state != PLAYING)
		{
			// The result stays up, then the screen fades out to the title screen.
			resultTimer -= ms;
			if (resultTimer <= 0 && !leaving)
			{
				leaving = true;
				screen.startFadeToBlack();
			}

			if (leaving && screen.isFadeDone())
				screen.pendingScreen = 0;
			return;
		}

		elapsed += ms;

		final int step = ms / 6;
		if ((keys & LEFT_KEYS) != 0)
			crossX -= step;
		if ((keys & RIGHT_KEYS) != 0)
			crossX += step;
		if ((keys & UP_KEYS) != 0)
			crossY -= step;
		if ((keys & DOWN_KEYS) != 0)
			crossY += step;

		crossX = crossX < 0 ? 0 : (crossX > screen.getWidth() ? screen.getWidth() : crossX);
		crossY = crossY < BAR ? BAR : (crossY > screen.getHeight() - BAR ? screen.getHeight() - BAR : crossY);

		final Weapon weapon = screen.weapon(weaponIndex);

		cooldown -= ms;
		if (reloading > 0)
		{
			reloading -= ms;
			if (reloading <= 0)
			{
				reloading = 0;
				int rounds = weapon.reserve < weapon.clipSize ? weapon.reserve : weapon.clipSize;
				weapon.clip = rounds;
				weapon.reserve -= rounds;
			}
		}

		if ((keys & SELECT_KEYS) != 0 && cooldown <= 0 && reloading == 0 && weapon.clip > 0)
			fire(weapon);

		final int stage = screen.currentCampaign * 8 + screen.level;

		for (int i = 0; i < enemyX.length && state == PLAYING; i++)
		{
			if (enemyHealth[i] <= 0)
				continue;

			enemyTimer[i] -= ms;
			if (enemyTimer[i] <= 0)
			{
				enemyTimer[i] = fireInterval(stage);
				health -= 5 + stage / 2;
				screen.vibrate();

				if (health <= 0)
				{
					health = 0;
					end(LOST);
				}
			}
		}
	}

	private void fire(Weapon weapon)
	{
		weapon.clip--;
		shots++;
		cooldown = weapon.fireDelay;
		screen.settings.play(SHOT_SOUND);

		// Only an automatic weapon fires again while the key stays held.
		if (!weapon.automatic)
		{
			screen.clearKeys(SELECT_KEYS);
			keys &= ~SELECT_KEYS;
		}

		final int target = enemyAt(crossX, crossY);

		if (target != -1 && screen.randomInt(1, 100) <= weapon.accuracy)
		{
			hits++;
			score += 10;
			enemyHealth[target] -= weapon.damage;
			screen.settings.play(HIT_SOUND);

			if (enemyHealth[target] <= 0)
			{
				kills++;
				score += 100;
				enemiesLeft--;
			}
		}

		reloadIfEmpty(weapon);

		if (enemiesLeft == 0)
			end(WON);
	}

	private void reloadIfEmpty(Weapon weapon)
	{
		if (weapon.clip == 0 && weapon.reserve > 0)
			reloading = weapon.reloadTime;
	}

	private void end(byte ending)
	{
		state = result = ending;
		resultTimer = RESULT_TIME;
		screen.setSoftKeys(0, 0);

		if (ending == WON)
		{
			int secondsLeft = PAR_SECONDS - elapsed / 1000;
			if (secondsLeft < 0)
				secondsLeft = 0;

			score += secondsLeft * 5 + health;
			// Totals: score (which unlocks weapons), enemies downed, shots fired, hits.
			screen.addTotals(score, kills, shots, hits);
			// Best score, seconds left of the par time (more is better), and the health left.
			screen.recordWin(score, secondsLeft, health);
		}
	}

	/**
	 * The living enemy under x, y, drawn last first; its sprite hangs from its feet, centred.
	 */
	private int enemyAt(int x, int y)
	{
		for (int i = enemyX.length - 1; i >= 0; i--)
		{
			int sprite = enemySprite(i);
			int halfWidth = sprites.width(sprite, 0) >> 1;

			if (enemyHealth[i] > 0 && x >= enemyX[i] - halfWidth && x < enemyX[i] + halfWidth
					&& y <= enemyY[i] && y > enemyY[i] - sprites.height(sprite, 0))
				return i;
		}

		return -1;
	}

	/**
	 * A run of ShortTable per enemy kind, one slot per facing.
	 */
	private int enemySprite(int i)
	{
		return ShortTable.table[enemyKind[i] * 8 + enemyFacing[i]];
	}

	private int fireInterval(int stage)
	{
		return screen.randomInt(2000, 4000) - 50 * stage;
	}

	public final void draw(Graphics graphics)
	{
		final int width = screen.getWidth();
		final int height = screen.getHeight();
		final BitmapFont font = screen.fontAt(0);
		final Weapon weapon = screen.weapon(weaponIndex);

		graphics.setColor(0x6b7f8c);
		graphics.fillRect(0, 0, width, height >> 1);
		graphics.setColor(0x5b4a2f);
		graphics.fillRect(0, height >> 1, width, height - (height >> 1));

		for (int i = 0; i < enemyX.length; i++)
		{
			if (enemyHealth[i] > 0)
				sprites.draw(graphics, enemySprite(i), 0, enemyX[i], enemyY[i]);
		}

		sprites.draw(graphics, CROSSHAIR, 0, crossX, crossY);

		screen.drawBorders(graphics);
		screen.drawString(graphics, "HP " + health, font, 4, BAR >> 1, Graphics.LEFT | Graphics.VCENTER);
		screen.drawText(graphics, screen.digitsOf(score), screen.fontAt(1), width >> 1, BAR >> 1, Graphics.HCENTER | Graphics.VCENTER);
		screen.drawString(graphics, reloading > 0 ? "RELOAD" : weapon.clip + "/" + weapon.reserve, font, width - 4, BAR >> 1, Graphics.RIGHT | Graphics.VCENTER);

		if (state == PAUSED)
		{
			if (screen.page != -1)
				screen.drawPage(graphics);
			else
				screen.drawList(graphics, 274, PAUSE_ROWS, pauseRow, 0, PAUSE_ROWS.length);
		}
		else if (state != PLAYING)
		{
			screen.drawListBox(graphics, state == WON ? 278 : 279, screen.centerY() - 30, width - 28, 60);
			screen.drawText(graphics, screen.digitsOf(score), screen.fontAt(3), width >> 1, screen.centerY() + 8, Graphics.HCENTER | Graphics.VCENTER);
		}

		screen.drawFrame(graphics);
	}
}
