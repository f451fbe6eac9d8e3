/*
 * Drives the main menu with key presses on the running MIDlet, starting each test from cleared
 * records. A row is chosen by counting downs from the first row. Each test then reads the open
 * page number, the settings fields, private fields reached by reflection, or the saved records.
 * Handset.restart builds a new GameScreen that reads the records again, which is how the tests
 * check what survives a start.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * The start and the main menu's rows, through key presses on the running MIDlet.
 */
public class MenuTest
{
	/**
	 * The screen that Handset.fresh returns; its selection starts on the first row.
	 */
	private GameScreen screen;

	@Before
	public void start() throws Exception
	{
		screen = Handset.fresh();
	}

	@Test
	public void startShowsMainMenuAndAboutCarriesJadVersion() throws Exception
	{
		// The GameScreen as the host first started it, which is not the fresh screen that the
		// setup built.
		GameScreen started = Handset.midlet();
		assertTrue(started.currentScreen instanceof MainMenuScreen);
		assertTrue(started.currentScreen.loaded);

		// Row 5 opens the about text; the extra tick lets its layout fill the lines that
		// Handset.lines reads.
		Handset.chooseMenuRow(5);
		Handset.tick();
		String about = String.join(" ", Handset.lines());
		assertTrue(about, about.contains("VERSION 1.0.0"));
	}

	@Test
	public void playFadesToTitleScreen()
	{
		Handset.chooseMenuRow(0);
		assertTrue(Handset.ticksUntil(TitleScreen.class) instanceof TitleScreen);
	}

	@Test
	public void optionsTogglesAreSavedAndReadBackAtStart() throws Exception
	{
		// Row 1 opens the options, as page 0.
		Handset.chooseMenuRow(1);
		assertEquals(0, screen.page);

		// The second option toggles music with fire.
		Handset.down();
		Handset.fire();
		assertTrue("music on", screen.settings.enabled);
		Handset.down();
		// The third option toggles vibration with the right key.
		Handset.right();
		assertFalse(screen.vibrateOn);
		Handset.down();
		// On the fourth option, key '5' flips sound; three presses leave it off.
		Handset.press('5');
		assertFalse(screen.soundOn);
		Handset.press('5');
		assertTrue(screen.soundOn);
		Handset.press('5');

		DataInputStream saved = Handset.record("gamesett_mtx");
		// The settings record begins with an int, followed by the vibration and sound flags in
		// that order.
		assertEquals(5, saved.readInt());
		assertFalse("vibration", saved.readBoolean());
		assertFalse("sound", saved.readBoolean());

		Handset.press(Handset.SOFT_RIGHT);
		assertEquals("back closes the page", -1, screen.page);

		// A restart reads the records again; vibration and sound come back as saved, while music
		// starts off.
		GameScreen again = Handset.restart();
		assertFalse(again.vibrateOn);
		assertFalse(again.soundOn);
		assertFalse("music is off at every start", again.settings.enabled);
	}

	@Test
	public void helpTopicsOpenAndPage() throws Exception
	{
		// Row 2 opens the help topic list as page 3; down and fire then open the second topic as
		// page 4.
		Handset.chooseMenuRow(2);
		assertEquals(3, screen.page);

		Handset.down();
		Handset.fire();
		assertEquals(4, screen.page);
		// pageCount and pageIndex are private, so they are read by reflection.
		int pages = Handset.intField("pageCount");
		assertTrue("the controls text needs more than one page", pages > 1);

		// One more press than there are pages, so the last press tries to go past the end.
		for (int i = 0; i < pages + 1; i++)
			Handset.right();
		assertEquals("paging stops at the last page", pages - 1, Handset.intField("pageIndex"));
		// Key '4' moves back one page.
		Handset.press('4');
		assertEquals(pages - 2, Handset.intField("pageIndex"));

		// CLEAR returns to the topic list; after a down, the left soft key opens the third topic.
		Handset.press(Handset.CLEAR);
		assertEquals(3, screen.page);
		Handset.down();
		Handset.press(Handset.SOFT_LEFT);
		assertEquals("weapons topic", 5, screen.page);
	}

	@Test
	public void resetWarnsThenErasesProgress() throws Exception
	{
		// Records a win, so that there is progress for the reset to erase.
		screen.recordWin(500, 60, 80);
		assertEquals(1, screen.maxLevelOf(0));

		// Row 3 shows the reset warning as page 7.
		Handset.chooseMenuRow(3);
		assertEquals(7, screen.page);
		assertEquals("nothing erased by the warning", 1, screen.maxLevelOf(0));

		// The left soft key confirms the warning.
		Handset.press(Handset.SOFT_LEFT);
		assertEquals(0, screen.maxLevelOf(0));
		assertEquals(0, screen.bestScoresRow()[0]);
		// A restart reads the records again, so the erasure reached storage.
		assertEquals(0, Handset.restart().maxLevelOf(0));
	}

	@Test
	public void awardsPageThroughThreePages()
	{
		Handset.chooseMenuRow(4);
		Handset.right();
		assertEquals(1, screen.awardPage);
		Handset.right();
		// Key '6' on the last of the three pages leaves the page where it is.
		Handset.press('6');
		assertEquals("three pages", 2, screen.awardPage);
		Handset.left();
		assertEquals(1, screen.awardPage);

		// After CLEAR closes the awards, up moves from row 4 to row 3, and fire opening page 7
		// shows that the list reacts to keys again.
		Handset.press(Handset.CLEAR);
		Handset.up();
		Handset.fire();
		assertEquals("the list takes keys again", 7, screen.page);
	}

	@Test
	public void exitSavesAndStopsTheMidlet() throws Exception
	{
		// Changed without saving: the exit saves it.
		screen.vibrateOn = false;

		// Up from the first row wraps to the last row, and fire chooses it.
		Handset.up();
		Handset.fire();
		assertFalse(GameScreen.isRunning(screen));
		DataInputStream saved = Handset.record("gamesett_mtx");
		saved.readInt();
		assertFalse(saved.readBoolean());
	}
}
