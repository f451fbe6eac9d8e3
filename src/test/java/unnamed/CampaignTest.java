/*
 * Tests campaign progress kept by GameScreen, with a Handset helper pressing keys and ticking the
 * screens. Each test starts from Handset.fresh(). The tests cover recordWin's bests and opened
 * levels, and that they survive a restart. They cover the title screen's moves among open
 * campaigns and levels, and awards and weapon unlocks earned by progress and cleared by the reset
 * row.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * Levels, their bests, the title screen's choice, awards and weapon unlocks.
 */
public class CampaignTest
{
	private GameScreen screen;

	@Before
	public void start() throws Exception
	{
		screen = Handset.fresh();
	}

	@Test
	public void recordWinKeepsBestsOpensLevelsAndIsSaved() throws Exception
	{
		// A win on level 0 of campaign 0 opens level 1 and moves the current level to it.
		screen.recordWin(100, 50, 7);
		assertEquals(1, screen.level);
		assertEquals(1, screen.maxLevelOf(0));

		screen.selectLevel(0, 0);
		// Each best keeps its own larger value, while the first-values row keeps the health of the
		// first win: 7, not 9.
		screen.recordWin(80, 60, 9);
		assertEquals("larger score kept", 100, screen.bestScoresRow()[0]);
		assertEquals("larger time kept", 60, screen.bestTimesRow()[0]);
		assertEquals("first value kept", 7, screen.firstValuesRow()[0]);
		assertEquals("a replayed level opens nothing new", 1, screen.maxLevelOf(0));

		screen.selectLevel(7, 0);
		// Winning level 7 wraps the level to 0 and opens campaign 1 at level 0; campaign 2 stays
		// at -1, closed.
		screen.recordWin(10, 10, 1);
		assertEquals("level 7 wraps", 0, screen.level);
		assertEquals("and opens the next campaign", 0, screen.maxLevelOf(1));
		assertEquals(-1, screen.maxLevelOf(2));

		GameScreen again = Handset.restart();
		assertEquals(7, again.maxLevelOf(0));
		assertEquals(0, again.maxLevelOf(1));
		assertEquals(100, again.bestScoresRow()[0]);
		assertEquals(60, again.bestTimesRow()[0]);
		assertEquals(7, again.firstValuesRow()[0]);
	}

	@Test
	public void titleScreenChoosesAmongOpenLevelsAndCampaigns()
	{
		screen.selectLevel(7, 0);
		screen.recordWin(10, 10, 1);
		screen.selectLevel(2, 0);
		screen.pendingScreen = 0;
		assertTrue(Handset.ticksUntil(TitleScreen.class) instanceof TitleScreen);

		// DOWN opens campaign 1 at its highest open level; the next DOWN finds campaign 2 closed
		// and changes nothing.
		Handset.down();
		assertEquals("the second campaign is open", 1, screen.currentCampaign);
		Handset.press('8');
		assertEquals("the third is not", 1, screen.currentCampaign);
		Handset.right();
		Handset.fire();
		assertEquals("its only open level", 0, screen.level);
		assertTrue(Handset.ticksUntil(GameplayScreen.class) instanceof GameplayScreen);

		screen.pendingScreen = 0;
		Handset.tick();
		Handset.press('2');
		assertEquals(0, screen.currentCampaign);
		// Going back to campaign 0 puts the title screen on level 7. Five LEFTs then reach 2, and
		// one RIGHT reaches 3.
		for (int i = 0; i < 5; i++)
			Handset.left();
		Handset.right();
		Handset.press(Handset.SOFT_LEFT);
		assertEquals(0, screen.currentCampaign);
		assertEquals("highest open level, five left, one right", 3, screen.level);

		screen.pendingScreen = 0;
		Handset.tick();
		Handset.press(Handset.SOFT_RIGHT);
		assertTrue(Handset.ticksUntil(MainMenuScreen.class) instanceof MainMenuScreen);
	}

	@Test
	public void progressEarnsAwardsAndWeaponsAndResetClearsThem() throws Exception
	{
		assertFalse(Screen.isUnlocked(0));
		assertFalse(screen.weapon(1).unlocked);

		// Totals equal to weapon 1's cost are enough to unlock it when the win commits progress.
		screen.addTotals(screen.weapon(1).cost, 0, 0, 0);
		screen.recordWin(100, 50, 7);
		assertTrue("first level of the first campaign", Screen.isUnlocked(0));
		assertFalse(Screen.isUnlocked(1));
		assertFalse(Screen.isUnlocked(5));
		Weapon second = screen.weapon(1);
		assertTrue(second.unlocked);
		assertEquals("unlocked weapons come loaded", second.clipSize, second.clip);
		assertFalse(screen.weapon(2).unlocked);

		screen = Handset.restart();
		assertTrue("awards follow the saved progress at start", Screen.isUnlocked(0));
		assertTrue(screen.weapon(1).unlocked);

		// Row 3 opens the reset page. Afterwards only weapon 0 stays unlocked.
		Handset.chooseMenuRow(3);
		Handset.press(Handset.SOFT_LEFT);
		assertFalse(Screen.isUnlocked(0));
		assertFalse(screen.weapon(1).unlocked);
		assertTrue(screen.weapon(0).unlocked);
	}
}
