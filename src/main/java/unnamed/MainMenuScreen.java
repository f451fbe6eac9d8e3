package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The first screen: a list that starts the campaign and opens GameScreen's pages, the awards view
 * and the about box.
 */
public final class MainMenuScreen extends Screen
{
	private static final int LIST = 0;
	private static final int AWARDS = 1;
	private static final int ABOUT = 2;

	/**
	 * Text ids of the rows: play, options, help, reset progress, awards, about, exit.
	 */
	private static final short[] ROWS = { 16, 65, 64, 47, 71, 273, 211 };

	private final GameScreen screen;
	private int view;
	private int selected;
	/**
	 * Set once play is chosen; the title screen follows when the fade is done.
	 */
	private boolean leaving;

	public MainMenuScreen(GameScreen screen)
	{
		this.screen = screen;
	}

	public final void start()
	{
		screen.openPage(-1);
		showList();
		screen.startFadeFromBlack();
		loaded = true;
	}

	public final void handleInput(int keys, int action)
	{
		if (leaving)
			return;

		if (screen.page != -1)
		{
			screen.handleKey(keys, action);

			if (screen.page == -1)
				showList();
			return;
		}

		if (view != LIST)
		{
			if (view == AWARDS && (keys & LEFT_KEYS) != 0)
			{
				screen.clearKeys(LEFT_KEYS);
				if (screen.awardPage > 0)
					screen.awardPage--;
			}

			if (view == AWARDS && (keys & RIGHT_KEYS) != 0)
			{
				screen.clearKeys(RIGHT_KEYS);
				if (screen.awardPage < 2)
					screen.awardPage++;
			}

			if ((keys & BACK_KEY) != 0 || action == 3)
			{
				screen.clearKeys(BACK_KEY);
				showList();
			}
			return;
		}

		selected = moveRow(screen, keys, selected, ROWS.length);

		if ((keys & SELECT_KEYS) != 0 || action == 6)
		{
			screen.clearKeys(SELECT_KEYS);
			screen.resetActions();
			screen.settings.play(7);
			choose();
		}
	}

	private void choose()
	{
		switch (selected)
		{
		case 0:
			screen.startFadeToBlack();
			leaving = true;
			break;
		case 1:
			screen.openPage(0);
			break;
		case 2:
			screen.openPage(3);
			break;
		case 3:
			screen.openPage(7);
			break;
		case 4:
			view = AWARDS;
			screen.awardPage = 0;
			screen.setSoftKeys(3, 0);
			break;
		case 5:
			view = ABOUT;
			screen.setSoftKeys(3, 0);
			break;
		default:
			// Saves, and the next tick ends the MIDlet.
			screen.stop();
			break;
		}
	}

	private void showList()
	{
		view = LIST;
		screen.setSoftKeys(0, 6);
	}

	public final void update(int ms)
	{
		if (leaving && screen.isFadeDone())
			screen.pendingScreen = 0;
	}

	public final void draw(Graphics graphics)
	{
		// The awards view draws its own background and frame.
		if (view == AWARDS)
		{
			screen.drawAwards(graphics);
			return;
		}

		drawBackground(screen, graphics);

		if (screen.page != -1)
			screen.drawPage(graphics);
		else if (view == ABOUT)
		{
			screen.layoutAbout();
			screen.drawMenuBox(graphics, 273);
		}
		else
			screen.drawList(graphics, 38, ROWS, selected, 0, ROWS.length);

		screen.drawFrame(graphics);
	}
}
