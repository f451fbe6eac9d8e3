/*
 * Plays one level of the running MIDlet from cleared records, with a seeded Random so that every
 * run meets the same level. Time is stepped by calling the gameplay screen's update with a
 * millisecond count, or by Handset ticks that update and paint the whole GameScreen. The helpers
 * move and shoot steer the crosshair onto an enemy and fire until it falls. The tests then check
 * what a win and a loss record, the fire cadence through a reload, and the pause that follows
 * hiding the screen.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * A level played with the keys; time is stepped through the screen's update.
 */
public class GameplayTest
{
	/**
	 * The GameScreen that holds the records, the weapons and the key mapping; the tests read
	 * progress and scores from it.
	 */
	private GameScreen screen;
	/**
	 * The gameplay screen that the ticks bring up; the tests advance its time directly through
	 * update.
	 */
	private GameplayScreen game;

	@Before
	public void start() throws Exception
	{
		screen = Handset.fresh();
		// Seed 7 fixes the random sequence, so the level's enemies and timing repeat from run to
		// run.
		screen.random = new Random(7);
		// Asks for screen 1; the ticks that follow must bring up a GameplayScreen within
		// ticksUntil's 50 ticks, or the cast fails.
		screen.pendingScreen = 1;
		game = (GameplayScreen)Handset.ticksUntil(GameplayScreen.class);
	}

	/**
	 * Holds a direction key until the crosshair stands at distance along it; it moves 1 px per 6 ms.
	 */
	private void move(int negative, int positive, boolean vertical, int target)
	{
		int from = vertical ? game.crossY : game.crossX;
		// The target is compared with the current coordinate to pick the key: crossX 120 and
		// target 80 choose the negative action, LEFT.
		int key = screen.getKeyCode(target < from ? negative : positive);
		screen.keyPressed(key);
		// One tick lets the screen see the pressed key before any time passes.
		Handset.tick();
		// At most 400 steps of 6 ms, 2.4 s in all, so a target the crosshair cannot reach ends the
		// loop instead of hanging the test.
		for (int i = 0; i < 400 && (vertical ? game.crossY : game.crossX) != target; i++)
			game.update(6);
		// The release and two ticks follow the same order as Handset.press, so the held key is
		// clear before the next move starts.
		screen.keyReleased(key);
		Handset.tick();
		Handset.tick();
	}

	private void shoot(int enemy)
	{
		// Lines up on the enemy's x first, then on a point 10 px above its y.
		move(Canvas.LEFT, Canvas.RIGHT, false, game.enemyX[enemy]);
		move(Canvas.UP, Canvas.DOWN, true, game.enemyY[enemy] - 10);

		// At most 60 shots; the loop ends as soon as the enemy's health reaches zero.
		for (int i = 0; i < 60 && game.enemyHealth[enemy] > 0; i++)
		{
			// Waits out the fire delay and any reload.
			game.update(Math.max(game.cooldown, game.reloading));
			Handset.fire();
		}
	}

	@Test
	public void winningRecordsTheLevelAndShowsTheNext() throws Exception
	{
		// The seeded level holds three enemies, and the loop below shoots each of them in turn.
		assertEquals(3, game.enemyX.length);
		for (int i = 0; i < game.enemyX.length; i++)
			shoot(i);

		assertEquals(0, game.enemiesLeft);
		assertEquals(GameplayScreen.WON, GameplayScreen.state);
		// The win moves the level to 1 and records it as the highest level reached.
		assertEquals(1, screen.level);
		assertEquals(1, screen.maxLevelOf(0));
		assertEquals(game.score, screen.bestScoresRow()[0]);
		assertEquals(game.score, screen.totalScore);

		DataInputStream saved = Handset.record("gamedata_mtx");
		// The saved data record is read back in the order it was written: an int, then the level
		// as a short.
		assertEquals(5, saved.readInt());
		assertEquals("saved", 1, saved.readShort());

		// 1500 ms of game time after the win, after which the ticks must reach the title screen.
		game.update(1500);
		assertTrue(Handset.ticksUntil(TitleScreen.class) instanceof TitleScreen);
	}

	@Test
	public void losingKeepsTheLevel()
	{
		// Nothing is pressed: up to 1000 steps of 100 ms, 100 s of game time, until health runs
		// out.
		for (int i = 0; i < 1000 && GameplayScreen.state == GameplayScreen.PLAYING; i++)
			game.update(100);

		assertEquals(GameplayScreen.LOST, GameplayScreen.state);
		assertEquals(0, game.health);
		// A loss records neither a level nor a best score.
		assertEquals(0, screen.level);
		assertEquals(0, screen.bestScoresRow()[0]);

		game.update(1500);
		assertTrue(Handset.ticksUntil(TitleScreen.class) instanceof TitleScreen);
		assertEquals(0, screen.level);
	}

	@Test
	public void fireDelayClipAndReload()
	{
		int fire = screen.getKeyCode(Canvas.FIRE);
		screen.keyPressed(fire);
		// The first tick after the press fires at once.
		Handset.tick();
		assertEquals(1, game.shots);
		// Three fire delays pass with the key still held.
		game.update(screen.weapon(0).fireDelay * 3);
		assertEquals("a held key fires a semi-automatic weapon once", 1, game.shots);
		screen.keyReleased(fire);
		Handset.tick();

		// Grants credit equal to weapon 1's price and commits it, so that key '3' can select an
		// automatic weapon.
		screen.addTotals(screen.weapon(1).cost, 0, 0, 0);
		Screen.commitProgress();
		Handset.press('3');
		Weapon weapon = screen.weapon(game.weaponIndex);
		assertTrue(weapon.automatic);

		screen.keyPressed(fire);
		Handset.tick();
		assertEquals(2, game.shots);
		// Two halves add up to exactly one fire delay, so the third shot comes on the second call
		// and not on the first.
		game.update(weapon.fireDelay / 2);
		assertEquals("not before the fire delay", 2, game.shots);
		game.update(weapon.fireDelay / 2);
		assertEquals("held fire repeats", 3, game.shots);

		// Empties the clip at one shot per fire delay; the last shot starts a reload lasting the
		// full reloadTime.
		while (weapon.clip > 0)
			game.update(weapon.fireDelay);
		assertEquals(weapon.reloadTime, game.reloading);
		int shots = game.shots;
		// One millisecond short of the reload.
		game.update(weapon.reloadTime - 1);
		assertEquals("no shot while reloading", shots, game.shots);
		assertEquals(0, weapon.clip);
		game.update(1);
		assertEquals("reloaded, and the held key fires at once", weapon.clipSize - 1, weapon.clip);
		// The reload took one full clip from the reserve.
		assertEquals(weapon.maxAmmo - weapon.clipSize, weapon.reserve);
		screen.keyReleased(fire);
	}

	@Test
	public void hiddenAndShownComesBackPaused() throws Exception
	{
		screen.hideNotify();
		screen.showNotify();
		// Holding the timer leaves the test as the only caller of update.
		Handset.hold(screen);

		assertSame(game, screen.currentScreen);
		assertEquals(GameplayScreen.PAUSED, GameplayScreen.state);
		int health = game.health;
		// 100 steps of 100 ms, 10 s of game time.
		for (int i = 0; i < 100; i++)
			game.update(100);
		assertEquals("the game stands still while paused", health, game.health);

		Handset.fire();
		assertEquals("the first row resumes", GameplayScreen.PLAYING, GameplayScreen.state);
	}
}
