package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Chooses the level to play: the campaign (currentCampaign) with UP and DOWN among the open ones,
 * the level with LEFT and RIGHT among the open levels, with the level's best score and time.
 */
public final class TitleScreen extends Screen
{
	private final GameScreen screen;
	private int level;
	/**
	 * Set once a level is chosen; gameplay follows when the fade is done.
	 */
	private boolean leaving;

	public TitleScreen(GameScreen screen)
	{
		this.screen = screen;
	}

	public final void start()
	{
		level = screen.level;
		if (level > screen.maxLevelOf(screen.currentCampaign))
			level = screen.maxLevelOf(screen.currentCampaign);

		screen.setSoftKeys(3, 5);
		screen.startFadeFromBlack();
		loaded = true;
	}

	public final void handleInput(int keys, int action)
	{
		if (leaving)
			return;

		final int campaign = screen.currentCampaign;

		if ((keys & LEFT_KEYS) != 0)
		{
			screen.clearKeys(LEFT_KEYS);
			if (level > 0)
				level--;
		}

		if ((keys & RIGHT_KEYS) != 0)
		{
			screen.clearKeys(RIGHT_KEYS);
			if (level < screen.maxLevelOf(campaign))
				level++;
		}

		if ((keys & UP_KEYS) != 0)
		{
			screen.clearKeys(UP_KEYS);
			openCampaign(campaign - 1);
		}

		if ((keys & DOWN_KEYS) != 0)
		{
			screen.clearKeys(DOWN_KEYS);
			openCampaign(campaign + 1);
		}

		if ((keys & SELECT_KEYS) != 0 || action == 5)
		{
			screen.clearKeys(SELECT_KEYS);
			screen.resetActions();
			screen.selectLevel(level, screen.currentCampaign);
			screen.settings.play(7);
			screen.startFadeToBlack();
			leaving = true;
		}
		else if ((keys & BACK_KEY) != 0 || action == 3)
		{
			screen.clearKeys(BACK_KEY);
			screen.pendingScreen = 2;
		}
	}

	/**
	 * Shows the campaign at its highest open level, if it is open.
	 */
	private void openCampaign(int campaign)
	{
		if (campaign >= 0 && campaign < 3 && screen.maxLevelOf(campaign) >= 0)
		{
			screen.currentCampaign = campaign;
			level = screen.maxLevelOf(campaign);
		}
	}

	public final void update(int ms)
	{
		if (leaving && screen.isFadeDone())
			screen.pendingScreen = 1;
	}

	public final void draw(Graphics graphics)
	{
		final SpriteSheet sprites = screen.sprites;
		final BitmapFont font = screen.fontAt(3);
		final int top = sprites.height(374, 0) + 8;
		final int height = screen.getHeight() - top - 18 - 8;
		final int x = screen.centerX();
		final int y = top + (height >> 1);

		drawBackground(screen, graphics);
		screen.drawListBox(graphics, 248 + screen.currentCampaign, top, screen.getWidth() - 28, height);

		screen.drawPieces(graphics, numberLine(screen, 275, level + 1), font, x, y - 30, 3);
		sprites.draw(graphics, 362, level > 0 ? 0 : 1, x - 60, y - 30);
		sprites.draw(graphics, 363, level < screen.maxLevelOf(screen.currentCampaign) ? 0 : 1, x + 60, y - 30);

		screen.drawPieces(graphics, numberLine(screen, 276, screen.bestScoresRow()[level]), font, x, y, 3);
		screen.drawPieces(graphics, numberLine(screen, 277, screen.bestTimesRow()[level]), font, x, y + 20, 3);

		screen.drawFrame(graphics);
	}
}
