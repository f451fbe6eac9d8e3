/*
 * Runs a full-screen game canvas as a single shared instance that owns the game loop, key input,
 * loaded resources, saved progress and the drawing helpers the screens share. A 15 ms Timer task
 * calls update and then repaint while running is true. The painted flag, set before update and
 * cleared at the end of paint, keeps ticks from piling up ahead of drawing. Key handlers on the UI
 * thread queue action bits under the object's monitor; update drains them into keyBits and
 * actionState and passes them to currentScreen. Settings and progress go to two record stores in a
 * format tagged with version 5, and the text table read at construction is wrapped into the lines
 * buffer that the text-block drawing methods read.
 */
package unnamed;

import com.hellomoto.fullscreen.FullCn;

import game.MOHApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameScreen extends FullCn
{
	public MOHApp app;
	
	/**
	 * Bitmask of held actions, built from actionFor's one-bit codes. update ORs presses in, and
	 * clearKeys removes bits once they are released or consumed.
	 */
	private int keyBits;
	/**
	 * Soft-key action in effect for this tick, copied from leftSoftAction or rightSoftAction when
	 * a soft key is pressed. It is 0 when none is in effect.
	 */
	private int actionState;
	/**
	 * Presses are stored as positive action bits and releases as negated ones, in arrival order.
	 * keyPressed and keyReleased drop any event that arrives once 16 are waiting.
	 */
	private int keyQueue[] = new int[16];
	/**
	 * Number of queued events, reset to 0 each time update drains the queue.
	 */
	private int queueSize;
	
	/**
	 * Action codes delivered for the two soft keys, or -1 for none. labelFor turns them into label
	 * text ids.
	 */
	public int rightSoftAction;
	public int leftSoftAction;
	
	public ResourceLoader resources;
	public SpriteSheet sprites;
	public SoundManager sound;
	public Settings settings;

	public Random random;

	private BitmapFont fontSmall;
	private BitmapFont fontMedium;
	private BitmapFont fontLarge;
	private BitmapFont fontBold;

	/**
	 * Rows of lines filled by the last layout call; drawLineBlock, drawLineRange and drawMenuBox
	 * draw this many.
	 */
	public int lineCount;
	/**
	 * 115 rows of 55 bytes. wrapText ends each row with a -1 byte, and the drawing methods hand
	 * the whole 55-byte row to the font.
	 */
	private byte[][] lines;

	/**
	 * Receives handleInput, update and draw calls; it is null between dispose and the next screen
	 * being built.
	 */
	public Screen currentScreen;
	/**
	 * Screen id to switch to, or -1 for none. update applies it at the start of a tick, so the
	 * switch happens on the timer thread and not inside a screen's own update.
	 */
	public int pendingScreen;

	/**
	 * Concatenated bytes of every text entry, with one 0 byte appended by loadText.
	 */
	private byte textData[];
	/**
	 * Two ints per text id: the offset into textData at 2*id and the length at 2*id+1.
	 */
	private int textIndex[];
	
	/**
	 * Low 32 bits of the clock at the previous tick; update subtracts it to get frameMillis.
	 */
	private int lastTime;
	/**
	 * Ticks counted since fpsTimer last passed one second.
	 */
	private int frames;
	/**
	 * Milliseconds added up tick by tick; passing 1000 resets both it and frames.
	 */
	private int fpsTimer;
	
	private boolean running;
	public boolean paused;
	
	/**
	 * True while paint draws the fade overlay; paint clears it once the end level has been drawn.
	 */
	private boolean fadeActive;
	/**
	 * Runs from 0 to 0xFFFFFF, and only its low byte is used as the alpha. 0 draws opaque black
	 * and 0xFF draws no overlay.
	 */
	private int fadeLevel;
	/**
	 * +2 fades out from black, -2 fades to black, and 0 until a fade has been started.
	 */
	private byte fadeDirection;
	private int fadeStep;
	
	/**
	 * Rectangle that drawFade covers; it starts as the whole canvas.
	 */
	private int viewX;
	private int viewY;
	private int viewWidth;
	private int viewHeight;
	
	public int optionIndex;
	public boolean dirty;

	public static int FIRST_CAMPAIGN = 0;
	public static int SECOND_CAMPAIGN = 1;
	public static int THIRD_CAMPAIGN = 2;

	/**
	 * Row index into the three score tables and into the campaign branches of recordWin.
	 */
	public int currentCampaign;
	/**
	 * Level finished last, or the starting level chosen by loadProgress.
	 */
	public short lastLevel;
	public boolean saveFailed;
	/**
	 * Column index 0-7 into the score tables for the campaign being played.
	 */
	public short level;
	/**
	 * Highest level reached per campaign. -1 means the campaign is not open yet; the first one is
	 * open from the start.
	 */
	private short maxLevelFirst;
	private short maxLevelSecond = -1;
	private short maxLevelThird = -1;
	
	/**
	 * Totals added by addTotals and stored by saveProgress; a reset clears them.
	 */
	public int totalScore;
	private int totalKills;
	private int totalShots;
	private int totalHits;
	/**
	 * Tables are 3 campaigns by 8 levels. In firstValues, -1 means nothing recorded yet.
	 */
	private int[][] bestScores;
	/**
	 * Longest recorded time per level; recordWin keeps the larger value.
	 */
	private int[][] bestTimes;
	private int[][] firstValues;
	
	public boolean vibrateOn;
	public boolean soundOn;
	
	/**
	 * Built by loadWeapons in file order and indexed by position, not by each weapon's id field.
	 */
	private Weapon[] weapons;
	
	public int lastSelected;
	/**
	 * Options or help page that is open; -1 or any other unknown id means no page is drawn or
	 * handled.
	 */
	public int page;

	/**
	 * Highlighted row in the open menu page; up and down wrap it around the row count.
	 */
	private int selectedRow;
	/**
	 * Rows shown on the open menu page, or -1 for every row of the array.
	 */
	private int listCount;

	/**
	 * Text ids of the options rows. handleKey treats 13 as close and 44, 45 and 46 as on/off
	 * toggles.
	 */
	private short[] optionRows;
	/**
	 * Text ids of the help rows: 13 closes, and 70, 72 and 71 open pages 4, 5 and 6.
	 */
	private short[] helpRows;

	/**
	 * Three byte pieces drawn side by side: label text 76, a space and the current page number.
	 */
	private byte[][] pageIndicator;
	/**
	 * Zero-based page shown on a text page; it ranges from 0 to pageCount - 1.
	 */
	private byte pageIndex;
	private byte pageCount;
	/**
	 * Wrapped lines that fit on one text page; openPage computes it from the screen height.
	 */
	private byte linesPerPage;
	
	/**
	 * Number of id/mask pairs in resourceTable before its -1 end mark.
	 */
	public final short resourceCount;
	
	/**
	 * Pairs of resource id and flag mask, ended by -1 where an id would be. loadSprites and
	 * unloadSprites pick each entry whose mask shares a bit with the flag. For example, the
	 * constructor's loadSprites(0x4000000) selects only entries whose mask is 67108864
	 * (0x4000000), because 16777215 is 0xFFFFFF and has no bit that high.
	 */
	public static final int resourceTable[] = {
		139, 16777216, 134, 16777216, 128, 16777216, 133, 16777216,
		135, 16777216, 136, 16777216, 131, 16777216, 130, 16777216,
		132, 16777216, 140, 16777216, 141, 16777216, 138, 16777216,
		137, 16777216, 142, 16777216, 127, 16777216, 129, 50331648,
		185, 50331648, 110, 16777215, 144, 33554432, 171, 16777215,
		61, 16777215, 174, 16777215, 179, 256, 180, 256, 113, 64, 89,
		16777215, 172, 16777215, 86, 16777215, 183, 67108864, 184,
		67108864, 117, 2, 124, 16777215, 63, 16777215, 62, 16777215,
		66, 16777215, 156, 4, 120, 128, 52, 8, 158, 16777215, 114,
		96, 157, 16777215, 108, 16, 176, 16777215, 159, 16777215,
		111, 64, 112, 64, 68, 16777215, 50, 2, 182, 16777215, 150,
		16777215, 175, 16777215, 40, 16777215, 155, 16777215, 53, 8,
		181, 16777215, 90, 16777215, 51, 2, 126, 6212, 173, 16777215,
		105, 16777215, 39, 4096, 170, 16777215, 107, 16, 87, 16777215,
		91, 16777215, 109, 16777215, 88, 16777215, 92, 16777215, 153,
		4, 177, 2048, 94, 16777215, 115, 96, 121, 128, 85, 16777215,
		77, 16777215, 55, 2, 99, 16777215, 59, 16777215, 93, 16777215,
		118, 512, 169, 16777215, 64, 16777215, 162, 16777215, 72,
		16777215, 81, 16777215, 149, 8, 164, 16777215, 167, 16777215,
		70, 8, 151, 2, 82, 16777215, 103, 16777215, 165, 16777215,
		119, 1024, 116, 16777215, 57, 16777215, 161, 16777215, 160,
		16777215, 163, 16777215, 123, 16777215, 166, 16777215, 98,
		16777215, 106, 16777215, 168, 16777215, 65, 16777215, 47,
		16777215, 48, 16777215, 100, 16777215, 95, 16777215, 67,
		16777215, 60, 16777215, 69, 16777215, 125, 67108864, 104,
		16777215, 96, 16777215, 49, 6212, 78, 16777215, 80, 16777215,
		56, 16777215, 73, 16777215, 0, 16777215, 76, 16777215, 46,
		16777215, 83, 16777215, 148, 8, 97, 16777215, 186, 16777215,
		74, 16777215, 58, 16777215, 101, 16777215, 154, 4, 71,
		16777215, 43, 16777215, 75, 16777215, 84, 16777215, 102,
		16777215, 79, 16777215, 147, 8, 122, 128, 152, 8192, 42,
		16777215, 45, 16777215, 44, 16777215, 41, 16777215, 146,
		16777215, 178, 16777215, 143, 134217728, -1
	};

	/**
	 * Set both by create and inside the constructor, so instance() returns the screen even while
	 * the constructor is still running.
	 */
	private static GameScreen instance = null;

	/**
	 * Elapsed milliseconds of the last tick, capped at 100. It is static, so any code can read it
	 * without the instance.
	 */
	public static int frameMillis = 0;
	
	/**
	 * One 44x44 ARGB tile that drawFade fills with a single colour and stamps across the viewport.
	 */
	private static final int fadeBuffer[] = new int[44 * 44];

	/**
	 * The one timer that drives ticks; startTimer cancels any earlier one before it creates a new
	 * timer.
	 */
	private Timer timer = null;
	/**
	 * True from the start of a tick until paint finishes. The timer task skips ticks while it is
	 * set, so updates cannot run ahead of repaints.
	 */
	private boolean painted = false;

	/**
	 * Text of the last Throwable the timer task caught, kept so the loop can go on running.
	 */
	public static String lastError = null;

	/**
	 * Key code from the last release, or -9999 for none. update queues that release a second time
	 * after the screen has handled the tick, so it is drained again on the following tick.
	 */
	public int pendingKey;
	public int awardPage;

	/**
	 * Turns false as soon as the fade reaches its end level, before paint clears fadeActive, so
	 * drawFrame can show the soft-key labels on the final fade frame.
	 */
	public final boolean isFading()
	{
		return fadeActive && !isFadeDone();
	}

	public final void clearKeys(int mask)
	{
		keyBits &= ~mask;
	}

	public final void clearAllKeys()
	{
		keyBits = 0;
	}

	/**
	 * Also drops the left (131072) and right (262144) soft-key bits from keyBits, so a held soft
	 * key does not outlive the action it chose.
	 */
	public final void resetActions()
	{
		actionState = 0;
		clearKeys(131072 | 262144);
	}

	/**
	 * Half the canvas width, found by an arithmetic shift; for an odd width such as 175 it gives
	 * 87.
	 */
	public final int centerX()
	{
		return getWidth() >> 1;
	}

	public final int centerY()
	{
		return getHeight() >> 1;
	}

	public final void markDirty()
	{
		dirty = true;
	}

	/**
	 * Any campaign other than the first or second reads the third.
	 */
	public final int maxLevelOf(int campaign)
	{
		return campaign == FIRST_CAMPAIGN
			? maxLevelFirst
			: campaign == SECOND_CAMPAIGN ? maxLevelSecond : maxLevelThird;
	}

	public final void addTotals(int score, int kills, int shots, int hits)
	{
		totalScore += score;
		totalKills += kills;
		totalShots += shots;
		totalHits += hits;
	}

	public final int[] bestScoresRow()
	{
		// Returns the live row, so writes through it change the table that saveProgress stores.
		return bestScores[currentCampaign];
	}

	public final int[] bestTimesRow()
	{
		return bestTimes[currentCampaign];
	}

	public final int[] firstValuesRow()
	{
		return firstValues[currentCampaign];
	}

	public static final void create(MOHApp app)
	{
		// The constructor also stores itself in instance, so both assignments hold the same
		// object.
		instance = new GameScreen(app);
	}
	
	/**
	 * Returns the shared screen instance
	 * @return the shared screen instance
	 */
	public static final GameScreen instance()
	{
		return instance;
	}
	
	private GameScreen(MOHApp app)
	{
		// -9999 marks that no key release is waiting to be queued again.
		pendingKey = -9999;
		awardPage = 0;
		
		/* Initialize */
		instance = this;
		this.app = app;
		keyBits = actionState = queueSize = 0;
		rightSoftAction = leftSoftAction = -1;
		random = new Random();
		lineCount = 0;
		currentScreen = null;
		pendingScreen = -1;
		lastTime = frames = fpsTimer = 0;
		running = paused = fadeActive = false;
		fadeLevel = fadeDirection = 0;
		// Each painted frame moves fadeLevel by 2 * fadeStep = 0x606060. The low byte
		// therefore runs 0, 0x60, 0xC0 and is then clamped to 0xFF, which gives four overlay
		// frames per fade.
		fadeStep = 0x303030;
		dirty = false;
		lastSelected = -1;

		/* Resource engine */
		resources = new ResourceLoader("/");
				
		// The sprite sheet has to read its MKS and MKY data before prepare, and prepare has to run
		// before any sprite is loaded or measured below.
		sprites = new SpriteSheet();
		sound = new SoundManager();
		settings = new Settings(resources);
		optionIndex = 0;

		// Later calls toggle this flag through handleKey, and drawList shows it in the row for
		// text 44.
		settings.setEnabled(false);
		
		// Capacity of the wrap buffer: 115 rows of at most 54 bytes plus the -1 end mark.
		lines = new byte[115][55];
		
		/* Read MKS data */
		if (!sprites.loadMks(resources))
			System.out.println("Error reading MKS data from input stream");

		/* Read MKY data */
		if (!sprites.loadMky(resources))
			System.out.println("Error reading MKY data from input stream");

		sprites.prepare(resources);
		
		/* Count resource table entries */
		short count = 0;
		// Steps over pairs until the -1 end mark. Each id sits at an even index, so count << 1
		// addresses the id of entry count.
		while (resourceTable[count << 1] != -1)
			count++;
		resourceCount = count;

		// Loads the entries whose mask has bit 0x4000000 set before the fonts are read.
		loadSprites(0x4000000);
		
		/* Load fonts */
		fontSmall = BitmapFont.load(resources, 8, 1);
		// Four fonts, selected later through fontAt ids 0-3 in this order.
		fontMedium = BitmapFont.load(resources, 10, 1);
		fontLarge = BitmapFont.load(resources, 14, 0);
		fontBold = BitmapFont.load(resources, 12, 0);
		
		for (int i = 0; i < 16; i++)
			keyQueue[i] = 0;
		
		// Starts the frame clock so the first update does not measure time since the epoch.
		lastTime = (int)System.currentTimeMillis();
		frames = 0;
		fpsTimer = 0;

		// Defaults are set first, so a missing or unreadable record leaves a fresh, consistent
		// state. loadSettings then overwrites what it can read.
		resetStats();
		enableOptions();
		loadSettings();

		// Weapon definitions come from resource 191. Screen.commitProgress and Screen.checkUnlocks
		// run after it so they see both the weapons and the progress just loaded.
		loadWeapons(191);
		// Weapons and awards follow the progress just loaded.
		Screen.commitProgress();
		Screen.checkUnlocks();

		// The full-canvas viewport makes drawFade cover the whole screen until setViewport narrows
		// it.
		viewX = 0;
		viewY = 0;
		viewWidth = getWidth();
		viewHeight = getHeight();

		optionRows = new short[4];
		optionRows[0] = 13;
		optionRows[1] = 44;
		optionRows[2] = 45;
		optionRows[3] = 46;
		
		helpRows = new short[4];
		helpRows[0] = 13;
		helpRows[1] = 70;
		helpRows[2] = 72;
		helpRows[3] = 71;

		InputStream stream;
		
		// Text is read only when resource 6 opens; otherwise textData and textIndex stay null.
		if ((stream = resources.openStream(6)) != null)
			loadText(stream);

		// Builds the main menu (id 2) before running is set, so the first tick finds a screen in
		// place.
		setScreen(2);
		running = true;
	}

	/**
	 * Runs on the timer thread once per tick and always returns true. Its order is: pending screen
	 * switch, clock, key drain, screen input and update, then clearing the keys released this
	 * tick.
	 */
	public final boolean update()
	{
		int time;
		
		// Applied before anything else so this tick's input and update go to the new screen.
		if (pendingScreen != -1)
		{
			setScreen(pendingScreen);
			pendingScreen = -1;
		}
		
		// The cast keeps only the low 32 bits of the clock, but the difference of two cast values
		// still gives the elapsed milliseconds while the gap stays under about 24 days.
		frameMillis = (time = (int)System.currentTimeMillis()) - lastTime;
		lastTime = time;
		fpsTimer += frameMillis;
		// frames and fpsTimer restart about once a second; nothing else in this class reads
		// frames.
		if (fpsTimer > 1000)
		{
			fpsTimer = 0;
			frames = 0;
		}
		
		// A long stall, such as resuming after a pause, advances the game by at most 100 ms in one
		// tick.
		if (frameMillis > 100)
			frameMillis = 100;
		
		// If the clock steps backwards, frameMillis is negative here and 0 is passed instead.
		settings.update(frameMillis > 0 ? frameMillis : 0);
		
		// The key handlers fill the queue on the UI thread, so it is drained under the same lock.
		int released = 0;
		// The lock is held only while the queue is copied into keyBits and emptied, so keyPressed
		// and keyReleased wait at most that long.
		synchronized (this)
		{
			// Walks the queue newest to oldest, so when several soft-key events arrive in one tick the
			// oldest one decides actionState. A release of either soft key or of the back key sets it
			// back to 0.
			for (int i = queueSize - 1; i >= 0; i--)
			{
				if (keyQueue[i] < 0)
				{
					if (-keyQueue[i] == 131072 || -keyQueue[i] == 262144 || -keyQueue[i] == Screen.BACK_KEY)
						actionState = 0;
				}
				else if (keyQueue[i] > 0)
				{
					keyBits |= keyQueue[i];
					if (keyQueue[i] == 131072)
						actionState = leftSoftAction;
					else if (keyQueue[i] == 262144)
						actionState = rightSoftAction;
				}
			}
	
			// Walks oldest to newest. A release adds its bit to released and a later press of the
			// same action removes it. For example, FIRE pressed, released and pressed again in one
			// tick leaves 4096 out of released, so FIRE stays held.
			for (int i = 0; i < queueSize; i++)
			{
				if (keyQueue[i] < 0)
					released |= -keyQueue[i];
				else if (keyQueue[i] > 0)
					released &= ~keyQueue[i];
			
				keyQueue[i] = 0;
			}
		
			queueSize = 0;
		}

		// The screen sees keys before the released ones are cleared, so a tap shorter than a tick
		// still reaches it once.
		if (currentScreen != null)
		{
			currentScreen.handleInput(keyBits, actionState);
			currentScreen.update(frameMillis);
		}

		// Presses that were also released in this tick leave keyBits here, after the screen has
		// seen them.
		clearKeys(released);
				
		// Locked again because keyReleased writes pendingKey and the queue from the UI thread.
		synchronized (this)
		{
			if (pendingKey != -9999)
			{
				keyQueue[queueSize++] = -actionFor(pendingKey);
				pendingKey = -9999;
			}
		}
		
		frames++;
		
		return true;
	}

	public final int randomInt(int min, int max)
	{
		// The mask drops the sign bit, so the remainder is 0..range-1 and both ends are included.
		// For example, randomInt(3, 5) takes n % 3 and returns 3, 4 or 5. max must be at least
		// min, because a range of 0 divides by zero.
		return min + (random.nextInt() & 0x7fffffff) % (max - min + 1);
	}

	public final void vibrate()
	{
		if (vibrateOn)
		{
			try
			{
				// Runs for 500 ms; any exception from the display is swallowed so a device without
				// vibration keeps running.
				Display.getDisplay(app).vibrate(500);
			}
			catch (Exception exception)
			{
			}
		}
	}

	/**
	 * Disposes the old screen, collects garbage and pauses 10 ms before building the next screen.
	 * Ids 0, 1 and 2 build a title, gameplay or main menu screen; any other id leaves
	 * currentScreen null, so update and paint do nothing until the next switch.
	 */
	public final void setScreen(int id)
	{
		if (currentScreen != null)
			currentScreen.dispose();

		currentScreen = null;
		
		System.gc();
		
		try
		{
			Thread.sleep(10);
		}
		catch (InterruptedException e)
		{
		}

		// A fade left over from the previous screen would otherwise keep drawing over the new one.
		stopFade();
		
		switch (id)
		{
			case 0:
				currentScreen = new TitleScreen(this);
				currentScreen.start();
				break;
				
			case 1:
				currentScreen = new GameplayScreen(this, sprites);
				currentScreen.start();
				break;
				
			case 2:
				currentScreen = new MainMenuScreen(this);
				currentScreen.start();
				break;

			default:
				break;
		}
		
		// Keys held on the old screen would otherwise act on the new one in its first tick.
		clearAllKeys();
		resetActions();
	}

	/**
	 * Stops the settings object, clears input, saves, and sets running to false. The timer task
	 * sees running is false on its next run and destroys the app.
	 */
	public final void stop()
	{
		settings.stop();
		clearAllKeys();
		saveSettings();
		running = false;
	}

	public final void resetStats()
	{
		lastLevel = 0;
		level = 0;
		
		// Only the first campaign is open after a reset; -1 marks the other two as locked.
		maxLevelFirst = 0;
		maxLevelSecond = -1;
		maxLevelThird = -1;

		totalScore = 0;
		totalKills = 0;
		totalShots = 0;
		totalHits = 0;
		bestScores = new int[3][8];
		bestTimes = new int[3][8];
		firstValues = new int[3][8];

		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 8; j++)
			{
				bestScores[i][j] = 0;
				bestTimes[i][j] = 0;
				firstValues[i][j] = -1;
			}
		}
	}

	public final void enableOptions()
	{
		vibrateOn = true;
		soundOn = true;
	}
	
	/**
	 * Record 1 of "gamesett_mtx" holds the version int 5 and the vibrate and sound flags. Progress
	 * is saved after it, and the result is true only when every write and close succeeded.
	 */
	public final boolean saveSettings()
	{
		boolean hasError = false;
		RecordStore recordStore = null;
		
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
		
		// Store settings
		try
		{
			/* Version number */
			dataOutputStream.writeInt(5);
			
			/* Settings data */
			dataOutputStream.writeBoolean(vibrateOn);
			dataOutputStream.writeBoolean(soundOn);

			/* The byte array */
			byte data[] = byteOutputStream.toByteArray();
			
			// The store is created on first use. MIDP numbers the first record 1, so addRecord on
			// an empty store produces the record that setRecord(1, ...) overwrites later.
			if ((recordStore = RecordStore.openRecordStore("gamesett_mtx", true)).getNumRecords() == 0)
				recordStore.addRecord(data, 0, data.length);
			else
				recordStore.setRecord(1, data, 0, data.length);
		}
		catch (Exception e)
		{
			hasError = true;
		}
		
		/* Release OutputStreams */
		try
		{
			dataOutputStream.close();
		}
		catch (Exception e)
		{
			hasError = true;
		}
		
		try
		{
			byteOutputStream.close();
		}
		catch (Exception e)
		{
			hasError = true;
		}
		
		/* Close recordstore */
		if (recordStore != null)
		{
			try
			{
				recordStore.closeRecordStore();
			}
			catch (Exception e)
			{
				hasError = true;
			}
		}
		
		/* Save game progress */
		if (!saveProgress())
			hasError = true;
		
		// saveProgress runs even when the settings write failed, so progress is not lost because
		// of a settings error.
		return !hasError;
	}

	/**
	 * Layout is int 5, three shorts of max levels, four int totals, then for each campaign and level
	 * the score, time and first value. That is 4 + 6 + 16 + 3*8*12 = 314 bytes. loadProgress reads
	 * in the same order.
	 */
	private boolean saveProgress()
	{
		boolean hasError = false;
		RecordStore recordStore = null;
		
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
		
		// Store progress
		try
		{
			dataOutputStream.writeInt(5);
			dataOutputStream.writeShort(maxLevelFirst);
			dataOutputStream.writeShort(maxLevelSecond);
			dataOutputStream.writeShort(maxLevelThird);
			dataOutputStream.writeInt(totalScore);
			dataOutputStream.writeInt(totalKills);
			dataOutputStream.writeInt(totalShots);
			dataOutputStream.writeInt(totalHits);
			
			// Campaign-major, then level order, three ints per cell; loadProgress reads the same
			// order.
			for (int i = 0; i < 3; i++)
			{
				for (int j = 0; j < 8; j++)
				{
					dataOutputStream.writeInt(bestScores[i][j]);
					dataOutputStream.writeInt(bestTimes[i][j]);
					dataOutputStream.writeInt(firstValues[i][j]);
				}
			}
			
			byte data[] = byteOutputStream.toByteArray();
			// Same add-or-overwrite handling of record 1 as the settings store, in "gamedata_mtx".
			if ((recordStore = RecordStore.openRecordStore("gamedata_mtx", true)).getNumRecords() == 0)
				recordStore.addRecord(data, 0, data.length);
			else
				recordStore.setRecord(1, data, 0, data.length);
		}
		catch (Exception e)
		{
			hasError = true;
		}
		
		/* Release OutputStreams */
		try
		{
			dataOutputStream.close();
		}
		catch (Exception e)
		{
			hasError = true;
		}
		
		try
		{
			byteOutputStream.close();
		}
		catch (Exception e)
		{
			hasError = true;
		}
		
		/* Close recordstore */
		if (recordStore != null)
		{
			try
			{
				recordStore.closeRecordStore();
			}
			catch (Exception e)
			{
				hasError = true;
			}
		}
		
		return !hasError;
	}

	/**
	 * Progress is read only when the settings record has version 5. A missing store resets stats
	 * and writes fresh records, and saveFailed records whether that write failed. Any other error
	 * leaves the values already in memory.
	 */
	public final void loadSettings()
	{
		RecordStore recordStore = null;
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		
		try
		{
			recordStore = RecordStore.openRecordStore("gamesett_mtx", false);
			byte data[] = recordStore.getRecord(1);
			byteInputStream = new ByteArrayInputStream(data);
			dataInputStream = new DataInputStream(byteInputStream);

			int version = dataInputStream.readInt();
			// The version must match the 5 written by saveSettings; only then is the progress
			// record read.
			if (version == 5)
			{
				vibrateOn = dataInputStream.readBoolean();
				soundOn = dataInputStream.readBoolean();
				loadProgress();
			}
			else
			{
				// A settings record of another version resets only vibrate and sound and rewrites
				// both records; the progress already in memory is kept and saved again.
				enableOptions();
				saveFailed = !saveSettings();
			}
		}
		catch (RecordStoreNotFoundException e)
		{
			// First run: no store exists, so defaults are written to create both records.
			resetStats();
			saveFailed = !saveSettings();
		}
		catch (Exception e)
		{
		}
		
		/* Release InputStreams */
		try
		{
			dataInputStream.close();
		}
		catch (Exception e)
		{
		}
		
		try
		{
			byteInputStream.close();
		}
		catch (Exception e)
		{
		}
		
		/* Close recordstore */
		if (recordStore != null)
		{
			try
			{
				recordStore.closeRecordStore();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Called only from loadSettings after a version-5 settings record. A progress record of
	 * another version, or a missing store, resets stats and rewrites both records; any other error
	 * keeps the values already read.
	 */
	private void loadProgress()
	{
		RecordStore recordStore = null;
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		
		try
		{
			recordStore = RecordStore.openRecordStore("gamedata_mtx", false);
			byte data[] = recordStore.getRecord(1);
			byteInputStream = new ByteArrayInputStream(data);
			dataInputStream = new DataInputStream(byteInputStream);

			int version = dataInputStream.readInt();

			if (version == 5)
			{
				// Each short is a campaign's highest open level or -1. For example, stored values
				// 7, 3 and -1 make level and lastLevel 3.
				maxLevelFirst = dataInputStream.readShort();
				maxLevelSecond = dataInputStream.readShort();
				maxLevelThird = dataInputStream.readShort();
				
				// Starts at the highest open campaign: third if open, else second, else first.
				level = maxLevelFirst;
				
				if (maxLevelThird >= 0)
					level = maxLevelThird;
				else if (maxLevelSecond >= 0)
					level = maxLevelSecond;
				
				lastLevel = level;
				
				totalScore = dataInputStream.readInt();
				totalKills = dataInputStream.readInt();
				totalShots = dataInputStream.readInt();
				totalHits = dataInputStream.readInt();
				
				for (int i = 0; i < 3; i++)
				{
					for (int j = 0; j < 8; j++)
					{
						bestScores[i][j] = dataInputStream.readInt();
						bestTimes[i][j] = dataInputStream.readInt();
						firstValues[i][j] = dataInputStream.readInt();
					}
				}
			}
			else
			{
				resetStats();
				saveFailed = !saveSettings();
			}
		}
		catch (RecordStoreNotFoundException e)
		{
			resetStats();
			saveFailed = !saveSettings();
		}
		catch (Exception e)
		{
		}
		
		/* Release InputStreams */
		try
		{
			dataInputStream.close();
		}
		catch (Exception e)
		{
		}
		
		try
		{
			byteInputStream.close();
		}
		catch (Exception e)
		{
		}
		
		/* Close recordstore */
		if (recordStore != null)
		{
			try
			{
				recordStore.closeRecordStore();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 0xFFFFFF has a low byte of 0xFF, so the fade starts with no overlay; each painted frame
	 * steps down toward opaque black.
	 */
	public final void startFadeToBlack()
	{
		fadeLevel = 0xffffff;
		fadeDirection = -2;
		fadeActive = true;
	}

	/**
	 * Starts fully black at level 0, and each painted frame steps up toward 0xFFFFFF, where
	 * nothing is overlaid.
	 */
	public final void startFadeFromBlack()
	{
		fadeLevel = 0;
		fadeDirection = 2;
		fadeActive = true;
	}

	public final void stopFade()
	{
		fadeActive = false;
	}

	/**
	 * With fadeDirection still 0 neither side holds, so a fade that was never started never
	 * reports done.
	 */
	public final boolean isFadeDone()
	{
		return (fadeDirection > 0 && fadeLevel >= 0xffffff) || (fadeDirection < 0 && fadeLevel <= 0);
	}

	public final void setViewport(int x, int y, int width, int height)
	{
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * Takes the right action first and then the left. The current action is reset, so a press made
	 * under the old keys does not carry over.
	 */
	public final void setSoftKeys(int rightAction, int leftAction)
	{
		resetActions();
		rightSoftAction = rightAction;
		leftSoftAction = leftAction;
	}

	public final int rightSoftLabel()
	{
		return labelFor(rightSoftAction);
	}

	public final int leftSoftLabel()
	{
		return labelFor(leftSoftAction);
	}

	/**
	 * Turns an action code into the text id of its label. Action 0 and any code not listed give
	 * -1, which drawSoftKeyLabels treats as no label.
	 */
	public final int labelFor(int action)
	{
		switch (action)
		{
			case 0:  return -1;
			case 1:  return 0x09;
			case 2:  return 0x0c;
			case 3:  return 0x0d;
			case 4:  return 0x0e;
			case 5:  return 0x10;
			case 6:  return 0x11;
			case 7:  return 0x12;
			case 8:  return 0x13;
			case 9:  return 0x14;
			case 10: return 0x15;
			case 11: return 0x16;
			case 12: return 0x17;
			case 13: return 0xd3;
			case 14: return 0x0b;
			case 20: return 0xd5;
		}
		
		return -1;
	}

	/**
	 * Draws only the 18-px bottom bar with sprite 0x16e at its top edge; drawBars with top 0
	 * paints nothing above it.
	 */
	public final void drawFrame(Graphics graphics)
	{
		drawBars(graphics, 0, 18);
		sprites.draw(graphics, 0x16e, 0, centerX(), getHeight() - 18);

		// Labels are hidden while a fade is running and appear again on the frame it ends.
		if (isFading())
			return;
		
		drawSoftKeyLabels(graphics);
	}

	/**
	 * Labels are text ids from labelFor, and -1 leaves that panel out. Both panels share one width
	 * of at least 27. Past 70, each panel uses its own label width. Anchor 33 is BOTTOM|HCENTER.
	 */
	public final void drawSoftKeyLabels(Graphics graphics)
	{
		int rightLabel = rightSoftLabel();
		int leftLabel = leftSoftLabel();
		
		BitmapFont font = fontAt(2);
		
		int leftWidth = leftLabel != -1 ? measureText(leftLabel, font) : 0;
		int rightWidth = rightLabel != -1 ? measureText(rightLabel, font) : 0;
		
		// For example, left 20 px and right 40 px give both panels width 40. Right 90 px makes
		// width 90, over 70, so the left panel drops back to 20 and the right keeps 90.
		int widest = leftWidth > rightWidth ? leftWidth : rightWidth;
		int width = widest > 27 ? widest : 27;
		
		if (leftLabel != -1)
		{
			int panelWidth = width;
			if (width > 70)
				panelWidth = leftWidth;
			// The left soft key's label sits in the panel at the left screen edge, centred in that
			// panel.
			drawTextId(graphics, leftLabel, font, drawSidePanel(graphics, 0, getHeight(), panelWidth, false) >> 1, getHeight() - 2, 33);
		}
		if (rightLabel != -1)
		{
			int panelWidth = width;
			if (width > 70)
				panelWidth = rightWidth;

			int offset = drawSidePanel(graphics, getWidth(), getHeight(), panelWidth, true);
			drawTextId(graphics, rightLabel, font, getWidth() - (offset >> 1), getHeight() - 2, 33);
		}
	}

	/**
	 * Draws a bottom-anchored panel of three sprites (left cap 421, middle 420, right cap 422) and
	 * returns its full width so callers can centre a label in it. With flipRight, x is the right
	 * edge and the panel grows leftwards.
	 */
	public final int drawSidePanel(Graphics graphics, int x, int y, int width, boolean flipRight)
	{
		// The inner width is at least 24, plus 4 px of margin on each side. A requested 27 gives a
		// middle of 35, so the total is the two cap widths plus 35.
		if (width < 24)
			width = 24;

		width += 8;
		
		int leftCapWidth = sprites.width(421, 0);
		int rightCapWidth = sprites.width(422, 0);
		int rightCapX = leftCapWidth + width;
		int height = sprites.height(421, 0);
		int totalWidth = leftCapWidth + width + rightCapWidth;
		
		if (flipRight)
			x -= totalWidth;
		
		int top = y - height;
		
		int clipX = graphics.getClipX();
		int clipWidth = graphics.getClipWidth();
		int clipY = graphics.getClipY();
		int clipHeight = graphics.getClipHeight();
	
		sprites.draw(graphics, 421, 0, x, top);
		// The middle sprite is drawn once and clipped to the inner width, so a sprite wider than
		// the panel is cut instead of covering the right cap. The clip is restored before the cap
		// is drawn.
		graphics.setClip(x + leftCapWidth, top, width, clipHeight); 
		sprites.draw(graphics, 420, 0, x + leftCapWidth, top);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		sprites.draw(graphics, 422, 0, x + rightCapX, top);
	
		return totalWidth;
	}

	/**
	 * Draws 18-px bars at the top and bottom, with sprite 0x16f at the top bar's lower edge and
	 * 0x16e at the bottom bar's upper edge.
	 */
	public final void drawBorders(Graphics graphics)
	{
		drawBars(graphics, 18, 18);
		sprites.draw(graphics, 0x16f, 0, centerX(), 18);
		sprites.draw(graphics, 0x16e, 0, centerX(), getHeight() - 18);
	}

	/**
	 * Fills both bars black and draws three one-pixel lines along the inner edge of each. With top
	 * 0, as drawFrame passes, the top lines fall at y -1 to -3 and do not show.
	 */
	public final void drawBars(Graphics graphics, int top, int bottomH)
	{
		final int width = getWidth();
		final int bottom = getHeight() - bottomH;
		int extra = 0;
		
		// When top equals the height of sprite 374, the top lines move 10 px further up.
		if (top == sprites.height(374, 0))
			extra = 10;
		
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, top);
		graphics.fillRect(0, bottom, width, bottomH);
		
		graphics.setColor(0x321f1e);
		graphics.fillRect(0, (top - 1) - extra, width, 1);
		graphics.fillRect(0, bottom, width, 1);
		
		graphics.setColor(0x8f3133);
		graphics.fillRect(0, (top - 2) - extra, width, 1);
		graphics.fillRect(0, bottom + 1, width, 1);

		graphics.setColor(0x381414);
		graphics.fillRect(0, (top - 3) - extra, width, 1);
		graphics.fillRect(0, bottom + 2, width, 1);
	}

	/**
	 * Same three-colour edge lines as drawBars, without the black bar fills.
	 */
	public final void drawDividers(Graphics graphics, int top, int bottomH)
	{	
		final int width = getWidth();
		final int bottom = getHeight() - bottomH;
		
		graphics.setColor(0x321f1e);
			graphics.fillRect(0, top - 1, width, 1);
			graphics.fillRect(0, bottom, width, 1);
		
		graphics.setColor(0x8f3133);
			graphics.fillRect(0, top - 2, width, 1);
			graphics.fillRect(0, bottom + 1, width, 1);
		
		graphics.setColor(0x381414);
			graphics.fillRect(0, top - 3, width, 1);
			graphics.fillRect(0, bottom + 2, width, 1);
	}

	/**
	 * The box is at least as wide as sprite 372 and is centred across the canvas. The fill between
	 * the caps is height minus both cap heights, and the title is drawn with anchor 3,
	 * HCENTER|VCENTER, in the middle of the top cap.
	 */
	public final void drawListBox(Graphics graphics, int title, int y, int width, int height)
	{
		final SpriteSheet sprites = this.sprites;
		final int capWidth = sprites.width(372, 0);
		final int capTop = sprites.height(372, 0);
		final int capBottom = sprites.height(373, 0);
		final int boxWidth = width < capWidth ? capWidth : width;
		final int boxX = (getWidth() - boxWidth) >> 1;
		final int boxTop = y;
		final int fillHeight = height - capTop - capBottom;
		final int titleY = boxTop + (capTop >> 1) + 2;
		
		graphics.setColor(0x090a08);
		graphics.fillRect(boxX, boxTop, boxWidth, capTop);
		
		graphics.setColor(0x0c0e0b);
		graphics.fillRect(boxX, boxTop + height - capBottom, boxWidth, capBottom);
		graphics.fillRect(boxX, boxTop, boxWidth, 2);
		graphics.fillRect(boxX, boxTop + capTop - 1, boxWidth, 1);
		
		sprites.draw(graphics, 372, 0, boxX + (boxWidth >> 1), boxTop);
		sprites.draw(graphics, 373, 0, boxX + (boxWidth >> 1), boxTop + height);
		
		graphics.setColor(0x999269);
		graphics.fillRect(boxX + 3, boxTop + capTop, boxWidth - 6, fillHeight);
		
		graphics.setColor(0x454545);
		graphics.fillRect(boxX, boxTop + 1, 1, height - 1);
		graphics.fillRect(boxX + boxWidth - 1, boxTop + 1, 1, height - 1);
		
		graphics.setColor(0x020202);
		graphics.fillRect(boxX + 1, boxTop + capTop, 2, fillHeight);
		graphics.fillRect((boxX + boxWidth) - 3, boxTop + capTop, 2, fillHeight);
		
		drawTextId(graphics, title, fontAt(2), centerX(), titleY, 3);
	}

	/**
	 * Uses font 2 for the selected row, font 3 for the others, and an 8-px row height.
	 */
	public final void drawList(Graphics graphics, int title, short[] items, int selected, int first, int count)
	{
		drawList(graphics, title, items, selected, first, count, fontAt(2), fontAt(3), 8);
	}

	public final void drawList(Graphics graphics, int title, short[] items, int selected, int first, int count, BitmapFont fontSelected, BitmapFont fontNormal, int itemHeight)
	{
		final SpriteSheet sprites = this.sprites;
		final int capWidth = sprites.width(372, 0);
		final int capTop = sprites.height(372, 0);
		final int capBottom = sprites.height(373, 0);
		final int topBarHeight = sprites.height(374, 0);
		
		if (first < 0)
			first = 0;
		
		int loopEnd = first + count;
		if (loopEnd > items.length)
			loopEnd = items.length;
		final int itemCount = loopEnd - first;
		
		// The two 3s cover the extra room the selected row takes. For example, 4 rows at height 8
		// give 4*14 + 25 = 81 px of content.
		final int length = itemCount * (itemHeight + 6) + 3 + 3 + 12 + 7;
		
		final int width = capWidth;
		final int x = (getWidth() - width) >> 1;
		final int boxHeight = capTop + capBottom + length;
		// Centres the box in the space left between the top bar (sprite 374's height) and the
		// 18-px bottom bar.
		final int y = topBarHeight + ((getHeight() - boxHeight - topBarHeight - 18) >> 1);
		
		final int contentY = y + capTop + 12;
		final int centerX = x + (width >> 1);

		// Text columns sit 24 px inside the box edges and the marker sprites 23 px inside.
		final int textWidth = width - 48;
		final int textLeft = centerX - (textWidth >> 1);
		final int textRight = centerX + (textWidth >> 1);
		
		final int markWidth = width - 46;
		final int markLeft = centerX - (markWidth >> 1);
		final int markRight = centerX + (markWidth >> 1);
		
		// The marker lines start one pixel inside the end of sprite 375, so they join it without a
		// gap.
		final int lineInset = sprites.width(375, 0) - 1;
		
		drawListBox(graphics, title, y, getWidth() - 28, boxHeight);

		int itemY = contentY;
		for (int i = first; i < loopEnd; i++)
		{
			final BitmapFont font = (i == selected) ? fontSelected : fontNormal;
			
			if (i == selected)
			{
				sprites.draw(graphics, 375, 0, markLeft, itemY);
				sprites.draw(graphics, 376, 0, markRight, itemY);
				
				graphics.setColor(0xbd4041);
				graphics.fillRect(markLeft + lineInset, itemY - 1, markWidth - lineInset, 1);
				
				graphics.setColor(0x312020);
				graphics.fillRect(markLeft + lineInset, itemY, markWidth - lineInset, 1);
				
				itemY += 3;
			}
			
			final short item = items[i];
			
			// Rows 44, 45 and 46 are toggles: the label is anchored TOP|LEFT (20) at textLeft and
			// the state text TOP|RIGHT (24) at textRight. All other rows are centred with
			// TOP|HCENTER (17).
			if (item != 44 && item != 45 && item != 46)
				drawTextId(graphics, item, font, centerX, itemY, 17);
			else
			{
				drawTextId(graphics, item, font, textLeft, itemY, 20);
			
				boolean enabled;
				switch (item)
				{
					case 45: enabled = vibrateOn; break;
					case 46: enabled = soundOn; break;
					// Row 44 shows settings.enabled, row 45 vibrateOn and row 46 soundOn; text 48
					// is shown when the flag is on and 49 when it is off.
					default: enabled = settings.enabled; break;
				}
	
				drawTextId(graphics, enabled ? 48 : 49, font, textRight, itemY, 24);
			}
			
			itemY += itemHeight;
			
			if (i == selected)
			{
				itemY += 3;
				
				sprites.draw(graphics, 375, 0, markLeft, itemY);
				sprites.draw(graphics, 376, 0, markRight, itemY);
				
				graphics.setColor(0xbd4041);
				graphics.fillRect(markLeft + lineInset, itemY - 1, markWidth - lineInset, 1);
				
				graphics.setColor(0x312020);
				graphics.fillRect(markLeft + lineInset, itemY, markWidth - lineInset, 1);
			}
			
			// The 6-px gap after every row matches the + 6 in the height formula above.
			itemY += 6;
		}
	}

	/**
	 * Draws a box around the lines left by the last layout call, with room for at least 4 of them
	 * at 14 px each. For example, 6 lines give 6*14 + 19 = 103 px of content, and the block is
	 * centred in it.
	 */
	public final void drawMenuBox(Graphics graphics, int title)
	{
		final SpriteSheet sprites = this.sprites;
		final int topBarHeight = sprites.height(374, 0);
		final int boxWidth = sprites.width(372, 0);
		final int capTop = sprites.height(372, 0);
		final int capBottom = sprites.height(373, 0);
		
		final int lineTotal = lineCount < 4 ? 4 : lineCount;
		
		final int contentH = lineTotal * 14 + 1 + 2 + 9 + 7;
		final int boxH = capTop + capBottom + contentH;
		final int boxX = (getWidth() - boxWidth) >> 1;
		final int boxY = topBarHeight + ((getHeight() - boxH - topBarHeight - 18) >> 1);
		
		int fillHeight = boxH - capTop - capBottom;
		final int titleY = boxY + (capTop >> 1);
		
		sprites.draw(graphics, 372, 0, boxX + (boxWidth >> 1), boxY);
		sprites.draw(graphics, 373, 0, boxX + (boxWidth >> 1), boxY + boxH);
		
		graphics.setColor(0x999269);
		graphics.fillRect(boxX + 3, boxY + capTop, boxWidth - 6, fillHeight);
		
		graphics.setColor(0x454545);
		graphics.fillRect(boxX, boxY + capTop, 1, fillHeight);
		graphics.fillRect(boxX + boxWidth - 1, boxY + capTop, 1, fillHeight);
		
		graphics.setColor(0x020202);
		graphics.fillRect(boxX + 1, boxY + capTop, 2, fillHeight);
		graphics.fillRect((boxX + boxWidth) - 3, boxY + capTop, 2, fillHeight);
	
		drawTextId(graphics, title, fontAt(2), centerX(), titleY, 3);
		// Uses the lines from whatever layout ran last, so the caller must lay out the text before
		// drawing.
		drawLineBlock(graphics, fontAt(3), 14, boxX + (boxWidth >> 1), boxY + capTop + (contentH >> 1), 3);
	}

	/**
	 * The alpha argument is inverted into the overlay's ARGB alpha: 0xFF draws nothing and 0 draws
	 * solid colour.
	 */
	public final void drawFade(Graphics graphics, int color, int alpha, boolean raw)
	{
		/* Prepare blending mask */
		int base = 255 - (alpha & 0xff) << 24;

		// The subtraction binds before the shift, so this is (255 - alpha) << 24. For example,
		// alpha 0x9F gives 0x60000000, an overlay at about 38 percent.
		int blendMask = base | color;
		// The tile always holds one uniform value, so checking element 0 tells whether a refill is
		// needed; a fade step changes the value and refills it.
		if (blendMask != fadeBuffer[0])
		{
			int len = fadeBuffer.length;
			for (int i = 0; i < len; i++)
				fadeBuffer[i] = blendMask;
		}
		
		/* Apply blending to viewport */
		int startX = viewX;
		int startY = viewY;
		int endX = startX + viewWidth;
		int endY = startY + viewHeight;
		
		// The last tile of a row or column is cut at the viewport's edge: the emulator's drawRGB
		// ignores the clip and throws for pixels outside the screen.
		for (int x = startX; x < endX; x += 44)
		{
			for (int y = startY; y < endY; y += 44)
				graphics.drawRGB(fadeBuffer, 0, 44, x, y, endX - x < 44 ? endX - x : 44, endY - y < 44 ? endY - y : 44, true);
		}
	}

	/**
	 * Format is a short count, then 13 shorts per weapon (26 bytes). An IOException part way
	 * through keeps the weapons read so far and leaves the later slots null. The stream is closed
	 * either way.
	 */
	public final void loadWeapons(int cfgResId)
	{
		InputStream stream = null;
		try
		{
			if ((stream = resources.openStream(cfgResId)) == null)
				System.out.println("Error loading weapons binary file");
			
			DataInputStream data = new DataInputStream(stream);
			short count = data.readShort();

			weapons = new Weapon[count];
			for (int i = 0; i != count; i++)
			{
				Weapon weapon = new Weapon();
				weapons[i] = weapon;

				weapon.id = data.readShort();
				weapon.unlocked = data.readShort() != 0;
				weapon.damage = data.readShort();
				weapon.fireDelay = data.readShort();
				weapon.reloadTime = data.readShort();
				weapon.clipSize = data.readShort();
				weapon.maxAmmo = data.readShort();
				weapon.accuracy = data.readShort();
				weapon.range = data.readShort();
				weapon.recoil = data.readShort();
				weapon.zoom = data.readShort();
				weapon.automatic = data.readShort() != 0;
				weapon.cost = data.readShort();
				
				// Weapons whose hasInitialAmmo holds start with full ammunition.
				if (weapon.hasInitialAmmo())
					weapon.fillAmmo();
			}

			// The first weapon costs nothing whatever the file says.
			weapons[0].cost = 0;
		}
		catch (IOException exception)
		{
		}
		finally
		{
			try
			{
				if (stream != null)
					stream.close();
			}
			catch (IOException exception)
			{
			}
		}
	}

	public final Weapon weapon(int id)
	{
		// The index is the weapon's position in the file, not its id field.
		return weapons[id];
	}

	public final int weaponCount()
	{
		return weapons.length;
	}

	/**
	 * Records a won level, which must be 0-7, the width of the score tables. bestTimes keeps the
	 * larger value, and firstValues keeps only the first value recorded. Finishing level 7 wraps
	 * level to 0 and opens level 0 of the next campaign: the first opens the second, the second the
	 * third. Progress is saved on every call.
	 */
	public final void recordWin(int score, int time, int value)
	{
		if (bestScores[currentCampaign][level] < score)
			bestScores[currentCampaign][level] = score;
		
		if (bestTimes[currentCampaign][level] < time)
			bestTimes[currentCampaign][level] = time;
		
		if (firstValues[currentCampaign][level] == -1)
			firstValues[currentCampaign][level] = value;
		
		lastLevel = level;

		if (level < 7)
		{
			level++;
			
			if (currentCampaign == FIRST_CAMPAIGN)
			{
				if (level > maxLevelFirst)
					maxLevelFirst = level;
			}
			else if (currentCampaign == SECOND_CAMPAIGN)
			{
				if (level > maxLevelSecond)
					maxLevelSecond = level;
			}
			else if (level > maxLevelThird)
			{
				maxLevelThird = level;
			}
		}
		else
		{
			level = 0;
			lastSelected = -1;
			
			if (currentCampaign == FIRST_CAMPAIGN)
				maxLevelSecond = 0;
			else if (currentCampaign == SECOND_CAMPAIGN)
				maxLevelThird = 0;
		}
		
		// The win is stored first, so Screen.commitProgress and Screen.checkUnlocks see the new
		// levels and scores.
		saveSettings();
		Screen.commitProgress();
		Screen.checkUnlocks();
	}

	/**
	 * Sets level unconditionally, but raises a campaign's maximum only for levels below 8.
	 */
	public final void selectLevel(int level, int campaign)
	{
		this.level = (short)level;
		
		if (campaign == FIRST_CAMPAIGN)
		{
			if (this.level > maxLevelFirst && this.level < 8)
				maxLevelFirst = this.level;
		}
		else if (campaign == SECOND_CAMPAIGN)
		{
			if (this.level > maxLevelSecond && this.level < 8)
				maxLevelSecond = this.level;
		}
		else if (this.level > maxLevelThird)
		{
			if (this.level < 8)
				maxLevelThird = this.level;
		}
	}

	public synchronized final void unpause()
	{
		paused = false;
	}

	/**
	 * Synchronized because wait needs the monitor: a screen still loading is waited for, in steps
	 * of 15 ms, before it is disposed.
	 */
	public synchronized final void waitAndDestroy()
	{
		running = false;
		
		if (currentScreen != null)
		{
			boolean waiting = !currentScreen.loaded;
			while (waiting)
			{
				try
				{
					wait(15);
					waiting = !currentScreen.loaded;
				}
				catch (Exception exception)
				{
					waiting = false;
				}
			}
			// Disposes the screen once it reports loaded, or as soon as a wait throws.
			currentScreen.dispose();
		}
	}

	/**
	 * Resumes only a game that hideNotify paused, and then starts a fresh timer, because
	 * startTimer cancels the old one.
	 */
	public final void showNotify()
	{
		if (paused)
		{
			resumeGame();
			startTimer();
		}
	}

	public final void hideNotify() {
		pauseGame();
	}

	/**
	 * Sets running and starts ticks at once, every 15 ms. Calling it again replaces the previous
	 * timer, so only one task drives the loop.
	 */
	public final void startTimer()
	{
		running = true;
		
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
		
		timer.schedule(new TimerTask() {
			
			/* Parent reference */
			private final GameScreen screen;

			{
				this.screen = GameScreen.this;
			}
			
			public final void run()
			{
				try
				{
					// Once stop or waitAndDestroy has cleared running, the next run ends the app
					// instead of ticking.
					if (!isRunning(screen))
					{
						screen.app.destroyApp(true);
						return;
					}
					
					// Skips a tick while paused, or while the last tick's repaint has not yet run
					// paint.
					if ((isPaused(screen)) || (isPainted(screen)))
						return;
					
					// Set before update so a slow update or repaint cannot be overlapped by the
					// next run; paint clears it.
					setPainted(screen, true);
					screen.update();
					screen.repaint();
				}
				catch (Throwable exception)
				{
					// Everything thrown is caught here, because an exception leaving a TimerTask
					// would stop the Timer's thread and with it the loop.
					System.out.println("Exception: " + exception);
					exception.printStackTrace();
					lastError = "Exception: " + exception;
				}
			}
		}, 0L, 15L);
	}
	
	/**
	 * Clears input and pauses the settings object and the screen. paused then makes the timer task
	 * skip ticks until resumeGame or unpause clears it.
	 */
	public final void pauseGame()
	{
		resetActions();
		clearAllKeys();
		
		if (settings != null)
			settings.pause();
		
		if (currentScreen != null)
			currentScreen.pause();

		paused = true;
	}

	public final void resumeGame()
	{
		if (currentScreen != null)
		{
			if (currentScreen.loaded)
				currentScreen.resume();

			GameplayScreen gameplayScreen = new GameplayScreen(this, sprites);
			gameplayScreen.setup(GameplayScreen.PAUSED);
		}

		resetActions();
		clearAllKeys();
		// Key events queued while the game was hidden are dropped.
		queueSize = 0;

		paused = false;
	}

	/**
	 * Synchronized with the key handlers and with update's queue sections. Nothing is drawn until
	 * the screen reports loaded.
	 */
	public synchronized final void paint(Graphics graphics)
	{
		/* Draw screen */
		if (currentScreen != null && currentScreen.loaded)
		{
			currentScreen.draw(graphics);
			if (fadeActive)
			{
				// Draws the current level first and only then steps it, so the first fade frame
				// shows the starting level.
				drawFade(graphics, 0, fadeLevel & 0xff, false);

				// A finished fade is drawn once at its end level and then turned off; after that
				// nothing is overlaid.
				if (isFadeDone())
					fadeActive = false;
				
				if (fadeActive)
				{
					// Each frame moves the level by 0x606060. Fading to black gives low bytes
					// 0xFF, 0x9F, 0x3F and then 0 after clamping.
					fadeLevel += fadeDirection * fadeStep;
					if (fadeDirection > 0 && fadeLevel >= 0xffffff)
						fadeLevel = 0xffffff;
					else if (fadeDirection < 0 && fadeLevel <= 0)
						fadeLevel = 0;
				}
			}
		}
		
		// Cleared even when nothing was drawn, so the timer keeps ticking while a screen loads.
		painted = false;
	}

	public synchronized final void keyPressed(int physicalKeyCode)
	{
		// Key code -10 is ignored on both press and release.
		if (physicalKeyCode == -10)
			return;

		// A key with no mapping queues 0, which update skips.
		if (queueSize < keyQueue.length)
			keyQueue[queueSize++] = actionFor(physicalKeyCode);
	}

	public synchronized final void keyReleased(int key)
	{
		if (key == -10)
			return;

		// Remembered so update can queue this release again after the screen has seen the tick.
		this.pendingKey = key;
		
		if (queueSize < keyQueue.length)
		{
			keyQueue[queueSize++] = -actionFor(key);
		}
	}

	/**
	 * Gives one bit per action. Digit keys (codes 48-57) map to 1 << digit, '#' to 1024 and '*' to
	 * 2048. Game actions map to FIRE 4096, UP 8192, DOWN 16384, LEFT 32768 and RIGHT 65536. 131072
	 * and 262144 are the left and right soft keys, read through leftSoftAction and rightSoftAction.
	 * Anything else maps to 0, which update ignores.
	 */
	private final int actionFor(int physicalKeyCode) {
		switch (physicalKeyCode) {
		// Codes -6 and 21 give the left soft-key bit, -7 and 22 the right, and -8 gives 524288.
		// Any other code falls through to getGameAction.
		case -8:
			return 524288;
		case -7:
		case 22:
			return 262144;
		case -6:
		case 21:
			return 131072;
		case 35:
			return 1024;
		case 42:
			return 2048;
		case 48:
			return 1;
		case 49:
			return 2;
		case 50:
			return 4;
		case 51:
			return 8;
		case 52:
			return 16;
		case 53:
			return 32;
		case 54:
			return 64;
		case 55:
			return 128;
		case 56:
			return 256;
		case 57:
			return 512;
		default:
			switch (getGameAction(physicalKeyCode)) {
			case UP:
				return 8192;
			case LEFT:
				return 32768;
			case RIGHT:
				return 65536;
			case DOWN:
				return 16384;
			case FIRE:
				return 4096;
			default:
				return 0;
			}
		}
	}

	/**
	 * Draws byte pieces left to right with the font's spacing between them. For HCENTER (0x1) or
	 * RIGHT (0x8) the total width is measured first and the anchor becomes LEFT (0x4).
	 */
	public final void drawPieces(Graphics graphics, byte[][] data, BitmapFont font, int x, int y, int anchor)
	{
		int spacing = font.spacing;
		int startX = x;
		
		if ((anchor & 0x1) != 0 || (anchor & 0x8) != 0)
		{
			// Starts at -spacing so n pieces count n-1 gaps. For example, pieces 30, 4 and 6 px
			// wide with spacing 1 total 42, so HCENTER at x 100 starts at 79.
			int totalWidth = -spacing;
			for (int i = 0; i < data.length; i++)
			{
				byte[] line = data[i];
				totalWidth += font.width(line, 0, line.length) + spacing;
			}
			
			if ((anchor & 0x1) != 0)
			{
				startX -= totalWidth >> 1;
				anchor = anchor & ~0x1 | 0x4;
			}
			else if ((anchor & 0x8) != 0)
			{
				startX -= totalWidth;
				anchor = anchor & ~0x8 | 0x4;
			}
		}
		
		for (int i = 0; i < data.length; i++)
		{
			byte[] line = data[i];
			
			font.draw(graphics, line, 0, line.length, startX, y, anchor);
			startX += font.width(line, 0, line.length) + spacing;
		}
	}

	public final void drawText(Graphics graphics, byte[] data, BitmapFont font, int x, int y, int anchor)
	{
		font.draw(graphics, data, 0, data.length, x, y, anchor);
	}

	/**
	 * Draws text entry textId from textData, using the offset and length stored in textIndex.
	 */
	public final void drawTextId(Graphics graphics, int textId, BitmapFont font, int x, int y, int anchor)
	{
		font.draw(graphics, textData, textOffset(textId), textLength(textId), x, y, anchor);
	}

	/**
	 * Upper-cased first, since encode has glyph codes for capital letters.
	 */
	public final void drawString(Graphics graphics, String text, BitmapFont font, int x, int y, int anchor)
	{
		byte[] data = encode(text.toUpperCase());
		font.draw(graphics, data, 0, data.length, x, y, anchor);
	}

	/**
	 * Draws every wrapped line, lineHeight apart. BOTTOM (0x20) moves the start up by the whole
	 * block and VCENTER (0x2) by half of it; both then draw from the TOP (0x10).
	 */
	public final void drawLineBlock(Graphics graphics, BitmapFont font, int lineHeight, int x, int y, int anchor)
	{
		if (lineCount <= 0)
			return;
		
		int startY = y;
		
		if ((anchor & 0x20) != 0)
		{
			startY -=  font.lineHeight + lineHeight * (lineCount - 1);
			anchor = anchor & ~0x20 | 0x10;
		}
		else if ((anchor & 0x2) != 0)
		{
			// The addition binds before the shift, so the whole block height is halved. For
			// example, 3 lines at 14 px with a 10-px font give 38, so the block starts 19 px up.
			startY -=  font.lineHeight + lineHeight * (lineCount - 1) >> 1;
			anchor = anchor & ~0x2 | 0x10;
		}
		
		int clipY = graphics.getClipY();
		int clipHeight = graphics.getClipHeight();
		int fontLineHeight = font.lineHeight;
		
		for (int i = 0; i < lineCount; i++)
		{
			// Lines outside the clip are skipped, and the loop stops at the first line wholly
			// below it.
			if ((startY + fontLineHeight > clipY) && (startY - fontLineHeight < clipY + clipHeight))
				font.draw(graphics, lines[i], 0, 55, x, startY, anchor);
			
			if (startY - fontLineHeight > clipY + clipHeight)
				break;
			
			startY += lineHeight;
		}
	}

	/**
	 * Like drawLineBlock, but draws only lines startLine up to startLine + visibleLines, clamped
	 * to lineCount.
	 */
	public final void drawLineRange(Graphics graphics, BitmapFont font, int lineHeight, int x, int y, int anchor, int startLine, int visibleLines)
	{
		if (lineCount <= 0)
			return;
		
		int startY = y;
		int adjustedCount = visibleLines;
		
		if (lineCount < visibleLines)
			adjustedCount = lineCount;
		
		if ((anchor & 0x20) != 0)
		{
			startY -= font.lineHeight + lineHeight * (adjustedCount - 1);
			anchor = anchor & ~0x20 | 0x10;
		}
		else if ((anchor & 0x2) != 0)
		{
			startY -= font.lineHeight + lineHeight * (adjustedCount - 1) >> 1;
			anchor = anchor & ~0x2 | 0x10;
		}
		
		int clipY = graphics.getClipY();
		int clipHeight = graphics.getClipHeight();
		int fontLineHeight = font.lineHeight;
		int endLine = startLine + visibleLines;
		
		if (endLine > lineCount)
			endLine = lineCount;
		
		for (int i = startLine; i < endLine; i++)
		{
			if ((startY + fontLineHeight > clipY) && (startY - fontLineHeight < clipY + clipHeight))
				font.draw(graphics, lines[i], 0, 55, x, startY, anchor);
			
			if (startY - fontLineHeight > clipY + clipHeight)
				break;

			startY += lineHeight;
		}
	}

	/**
	 * Replaces the lines buffer with text textId wrapped to maxWidth and returns the new row
	 * count.
	 */
	public final int layoutText(int textId, BitmapFont font, int maxWidth)
	{
		lineCount = wrapText(textData, textOffset(textId), textLength(textId), font, maxWidth, 0);
		return lineCount;
	}

	/**
	 * Wraps text textId into the rows after the current ones and adds their count to lineCount.
	 */
	public final int appendText(int textId, BitmapFont font, int maxWidth)
	{
		lineCount += wrapText(textData, textOffset(textId), textLength(textId), font, maxWidth, lineCount);
		return lineCount;
	}

	/**
	 * Fills rows from lines[offset] onward with no row wider than maxWidth and returns how many
	 * rows it filled. Byte 10 (encode's space) and '\n' are break points that are dropped, byte
	 * 0x16 (encode's '-') stays at the end of its line, and 0x7f (encode's '|') forces a break, so
	 * two in a row give an empty row. Each row may hold at most 54 bytes.
	 */
	private final int wrapText(byte[] data, int start, int length, BitmapFont font, int maxWidth, int offset)
	{
		/* Splits the text into lines no wider than maxWidth; returns the line count */
		int lineTotal = 0;
		int lineStart = start;
		int breakWidth = 0;
		int breakPos = 0;
		boolean more;

		do {
			/* Find next break point */
			int currentX = lineStart;
			// Measures data[lineStart..currentX) before looking at currentX, so a break chosen
			// here leaves out the character at currentX unless it is kept on purpose below.
			while (currentX < start + length)
			{
				int width = font.width(data, lineStart, currentX - lineStart);
				if (width <= maxWidth)
				{
					char glyph;
					// Example: "AB CD" with 5-px letters, a 3-px space and a 15-px limit records
					// the space as a break at width 10. "AB C" still fits at 13, and "AB CD" at 18
					// does not, so the row is "AB" and "CD" follows.
					if ((glyph = (char)data[currentX]) == '\u007f' ||
						glyph == '\n' ||
						glyph == '\u0016' ||
						currentX == start + length - 1)
					{
						breakWidth = width;
						breakPos = currentX;

						// The hyphen, or the last character of the text, stays on the current row.
						if ((char)data[currentX] == '\u0016' || currentX == start + length - 1)
						{
							breakWidth += font.charWidth(data[currentX]);
							breakPos++;
						}

						// A forced break ends the scan even when more text would fit.
						if ((char)data[currentX] == '\u007f')
							break;
					}

					currentX++;
					continue;
				}

				// No break point fits on this line, so it is cut before the character that
				// overflows, which is the last one that width counted. A lone character stays.
				if (breakWidth == 0)
				{
					breakWidth = width;
					breakPos = currentX - 1 > lineStart ? currentX - 1 : currentX;
				}
				break;
			}

			/* Last line */
			if (breakWidth == 0 && (breakPos >= start + length - 1 || (char)data[breakPos] != '\u007f'))
			{
				// No break was taken: this is the final pass, so it copies whatever is left and
				// stops.
				breakPos = start + length;
				more = false;
			}
			else
			{
				more = true;
			}

			/* Set line */
			int end = 0;
			// Copies bytes up to the break position, leaving out the break itself.
			for (int i = lineStart; i < breakPos; )
				lines[offset + lineTotal][end++] = data[i++];

			// Ends the row with -1. The final pass always writes one more row, empty when the text
			// ended cleanly, so offset plus the lines written must stay below 115.
			lines[offset + (lineTotal++)][end] = -1;

			/* Advance cursor */
			lineStart = breakPos + 1;
			// The next row starts after a dropped space, newline or forced break. After a kept
			// hyphen or a forced cut it starts right at breakPos, so no byte is lost.
			if (
				(breakPos > start) &&
				(breakPos < data.length) &&
				((char)data[breakPos] != '\u007f') &&
				((char)data[breakPos] != '\n')
			)
			{
				lineStart--;
			}

			breakWidth = 0;
			breakPos = lineStart;
		} while (more);

		// Leaves out the extra row written by the final pass.
		return lineTotal - 1;
	}

	/**
	 * lineCount becomes the rows of this call alone, even when offset is past 0.
	 */
	public final void layoutBytes(byte[] data, int start, int length, BitmapFont font, int maxWidth, int offset) {
		lineCount = wrapText(data, start, length, font, maxWidth, offset);
	}

	/**
	 * Turns each decimal digit into its value, which is also encode's code for that digit.
	 */
	public final byte[] digitsOf(int number) {
		String string = String.valueOf(number);
		byte data[] = new byte[string.length()];
		for (int i = data.length - 1; i >= 0; i--)
			data[i] = (byte)(string.charAt(i) - '0');
		return data;
	}

	/**
	 * Maps each character to the font's glyph code. Any character not listed becomes 0, the same
	 * code as '0'.
	 */
	public final byte[] encode(String instring) {
		byte buf[] = new byte[instring.length()];
		for (int idx = buf.length - 1; idx >= 0; idx--) {
			switch (instring.charAt(idx)) {
			case ' ':
				buf[idx] = 10;
				break;
			case '!':
				buf[idx] = 11;
				break;
			case '"':
				buf[idx] = 92;
				break;
			case '#':
				buf[idx] = 12;
				break;
			case '$':
				buf[idx] = 13;
				break;
			case '%':
				buf[idx] = 14;
				break;
			case '&':
				buf[idx] = 15;
				break;
			case '\'':
				buf[idx] = 16;
				break;
			case '(':
				buf[idx] = 17;
				break;
			case ')':
				buf[idx] = 18;
				break;
			case '*':
				buf[idx] = 19;
				break;
			case '+':
				buf[idx] = 20;
				break;
			case ',':
				buf[idx] = 21;
				break;
			case '-':
				buf[idx] = 22;
				break;
			case '.':
				buf[idx] = 23;
				break;
			case '/':
				buf[idx] = 24;
				break;
			case '0':
				buf[idx] = 0;
				break;
			case '1':
				buf[idx] = 1;
				break;
			case '2':
				buf[idx] = 2;
				break;
			case '3':
				buf[idx] = 3;
				break;
			case '4':
				buf[idx] = 4;
				break;
			case '5':
				buf[idx] = 5;
				break;
			case '6':
				buf[idx] = 6;
				break;
			case '7':
				buf[idx] = 7;
				break;
			case '8':
				buf[idx] = 8;
				break;
			case '9':
				buf[idx] = 9;
				break;
			case ':':
				buf[idx] = 25;
				break;
			case ';':
				buf[idx] = 26;
				break;
			case '<':
				buf[idx] = 27;
				break;
			case '=':
				buf[idx] = 28;
				break;
			case '>':
				buf[idx] = 29;
				break;
			case '?':
				buf[idx] = 30;
				break;
			case '@':
				buf[idx] = 31;
				break;
			case 'A':
				buf[idx] = 32;
				break;
			case 'B':
				buf[idx] = 33;
				break;
			case 'C':
				buf[idx] = 34;
				break;
			case 'D':
				buf[idx] = 35;
				break;
			case 'E':
				buf[idx] = 36;
				break;
			case 'F':
				buf[idx] = 37;
				break;
			case 'G':
				buf[idx] = 38;
				break;
			case 'H':
				buf[idx] = 39;
				break;
			case 'I':
				buf[idx] = 40;
				break;
			case 'J':
				buf[idx] = 41;
				break;
			case 'K':
				buf[idx] = 42;
				break;
			case 'L':
				buf[idx] = 43;
				break;
			case 'M':
				buf[idx] = 44;
				break;
			case 'N':
				buf[idx] = 45;
				break;
			case 'O':
				buf[idx] = 46;
				break;
			case 'P':
				buf[idx] = 47;
				break;
			case 'Q':
				buf[idx] = 48;
				break;
			case 'R':
				buf[idx] = 49;
				break;
			case 'S':
				buf[idx] = 50;
				break;
			case 'T':
				buf[idx] = 51;
				break;
			case 'U':
				buf[idx] = 52;
				break;
			case 'V':
				buf[idx] = 53;
				break;
			case 'W':
				buf[idx] = 54;
				break;
			case 'X':
				buf[idx] = 55;
				break;
			case 'Y':
				buf[idx] = 56;
				break;
			case 'Z':
				buf[idx] = 57;
				break;
			case '[':
				buf[idx] = 58;
				break;
			case ']':
				buf[idx] = 59;
				break;
			case 'v':
				buf[idx] = 102;
				break;
			case 'w':
				buf[idx] = 103;
				break;
			case 'x':
				buf[idx] = 104;
				break;
			case 'y':
				buf[idx] = 105;
				break;
			case 'z':
				buf[idx] = 106;
				break;
			case '_':
				buf[idx] = 91;
				break;
			case '|':
				buf[idx] = 127;
				break;
			case '\u00C0':
				buf[idx] = 61;
				break;
			case '\u00C1':
				buf[idx] = 60;
				break;
			case '\u00C2':
				buf[idx] = 63;
				break;
			case '\u00C3':
				buf[idx] = 62;
				break;
			case '\u00C7':
				buf[idx] = 65;
				break;
			case '\u00C8':
				buf[idx] = 70;
				break;
			case '\u00C9':
				buf[idx] = 67;
				break;
			case '\u00CA':
				buf[idx] = 69;
				break;
			case '\u00CD':
				buf[idx] = 71;
				break;
			case '\u00CE':
				buf[idx] = 72;
				break;
			case '\u00D2':
				buf[idx] = 79;
				break;
			case '\u00D3':
				buf[idx] = 76;
				break;
			case '\u00D4':
				buf[idx] = 77;
				break;
			case '\u00D5':
				buf[idx] = 78;
				break;
			case '\u00D6':
				buf[idx] = 80;
				break;
			case '\u00DA':
				buf[idx] = 85;
				break;
			case '\u00DB':
				buf[idx] = 87;
				break;
			case '\u00DC':
				buf[idx] = 88;
				break;
			case '\u00DD':
				buf[idx] = 89;
				break;
			case '\u0104':
				buf[idx] = 99;
				break;
			case '\u0106':
				buf[idx] = 94;
				break;
			case '\u010C':
				buf[idx] = 64;
				break;
			case '\u010E':
				buf[idx] = 66;
				break;
			case '\u0118':
				buf[idx] = 95;
				break;
			case '\u011A':
				buf[idx] = 68;
				break;
			case '\u011E':
				buf[idx] = 74;
				break;
			case '\u0130':
				buf[idx] = 73;
				break;
			case '\u0131':
				buf[idx] = 93;
				break;
			case '\u0141':
				buf[idx] = 97;
				break;
			case '\u0143':
				buf[idx] = 98;
				break;
			case '\u0147':
				buf[idx] = 75;
				break;
			case '\u0156':
				buf[idx] = 126;
				break;
			case '\u0158':
				buf[idx] = 81;
				break;
			case '\u015A':
				buf[idx] = 101;
				break;
			case '\u015E':
				buf[idx] = 83;
				break;
			case '\u0160':
				buf[idx] = 82;
				break;
			case '\u0164':
				buf[idx] = 84;
				break;
			case '\u016E':
				buf[idx] = 86;
				break;
			case '\u0179':
				buf[idx] = 90;
				break;
			case '\u017B':
				buf[idx] = 96;
				break;
			case '\u017D':
				buf[idx] = 100;
				break;
			case '\u0223':
				buf[idx] = 107;
				break;
			case '\u0224':
				buf[idx] = 108;
				break;
			case '\u0225':
				buf[idx] = 109;
				break;
			case '\u0228':
				buf[idx] = 110;
				break;
			case '\u0230':
				buf[idx] = 111;
				break;
			case '\u0231':
				buf[idx] = 112;
				break;
			case '\u0232':
				buf[idx] = 113;
				break;
			case '\u0233':
				buf[idx] = 114;
				break;
			case '\u0234':
				buf[idx] = 115;
				break;
			case '\u0236':
				buf[idx] = 116;
				break;
			case '\u0237':
				buf[idx] = 117;
				break;
			case '\u0238':
				buf[idx] = 118;
				break;
			case '\u0241':
				buf[idx] = 119;
				break;
			case '\u0242':
				buf[idx] = 120;
				break;
			case '\u0243':
				buf[idx] = 121;
				break;
			case '\u0246':
				buf[idx] = 122;
				break;
			case '\u0249':
				buf[idx] = 123;
				break;
			case '\u0250':
				buf[idx] = 124;
				break;
			case '\u0252':
				buf[idx] = 125;
				break;
			default:
				buf[idx] = 0;
				break;
			}
		}
		return buf;
	}

	/**
	 * Ids 0-3 pick the small, medium, large and bold fonts; any other id gives null.
	 */
	public final BitmapFont fontAt(int id)
	{
		switch (id)
		{
		case 0: return fontSmall;
		case 1: return fontMedium;
		case 2: return fontLarge;
		case 3: return fontBold;
		default: return null;
		}
	}

	public final String textString(int id)
	{
		return new String(textData, textOffset(id), textLength(id));
	}

	public final int textOffset(int id)
	{
		return textIndex[id << 1];
	}

	public final int textLength(int id)
	{
		return textIndex[(id << 1) + 1];
	}

	public final int measureText(int textId, BitmapFont font)
	{
		return font.width(textData, textOffset(textId), textLength(textId));
	}

	/**
	 * The header is three unsigned shorts: the first is skipped, then the entry count and the byte
	 * count. They are followed by one offset/length pair of signed shorts per entry and then the
	 * text bytes. An IOException stops reading, and textIndex may already be replaced while
	 * textData still holds the old array.
	 */
	public final void loadText(InputStream stream)
	{
		try
		{
			DataInputStream data = new DataInputStream(stream);
			data.readUnsignedShort();
			int entryCount = data.readUnsignedShort();
			int byteCount = data.readUnsignedShort();
			textIndex = new int[entryCount << 1];
	
			for (int i = 0; i < entryCount << 1; i += 2)
			{
				// readShort is signed, so offsets and lengths must stay below 32768.
				textIndex[i] = data.readShort();
				textIndex[i + 1] = data.readShort();
			}
			
			textData = new byte[byteCount + 1];
			
			for (int i = 0; i < byteCount; i++)
				textData[i] = data.readByte();
			
			// One 0 byte after the last entry.
			textData[byteCount] = 0;
			data.close();
		}
		catch (IOException exception)
		{
		}
	}

	/**
	 * Builds the about box's lines from text 54, then text 55 joined with the encoded MIDlet-Version
	 * property, then text 56, each wrapped at 140 px.
	 */
	public final void layoutAbout()
	{
		BitmapFont font = fontAt(2);
		
		layoutText(54, font, 140);
		
		byte[] version = encode(app.getAppProperty("MIDlet-Version"));
		byte[] data = textString(55).getBytes();

		// Text 55 comes first and the encoded version after it, so the version follows that text
		// on the same line.
		byte[] combined = new byte[version.length + data.length];
		System.arraycopy(data, 0, combined, 0, data.length);
		System.arraycopy(version, 0, combined, data.length, version.length);
		
		lineCount += wrapText(combined, 0, combined.length, font, 140, lineCount);
		
		appendText(56, font, 140);
	}

	/**
	 * listCount -1 means all menu rows are shown; page 1 hides the last row of optionRows. Pages
	 * 4-7 lay out their text and split it into pages.
	 */
	public final void openPage(int pageId)
	{
		// -1 shows every row; only page 1 limits the list.
		listCount = -1;
		switch (pageId)
		{
		case 1:
			listCount = optionRows.length - 1;
			// fall through
		case 0:
			selectedRow = 0;
			// The right soft key gives 3 (back) and the left gives 6 (select).
			setSoftKeys(3, 6);
			break;
		case 3:
			// The row is reset only when the help page is opened from a closed state, so returning
			// from pages 4-6 keeps the highlighted row.
			if (page == -1)
				selectedRow = 0;
			setSoftKeys(3, 6);
			break;
		case 4:
		case 5:
		case 6:
			{
				layoutText(pageId == 5
						? 58
						: (pageId == 6
								? 59
								: 57), fontAt(3), 120);
				
				// Height left after the top bar, the 18-px bottom bar, the top cap and 48 px of
				// margins, divided by the 10-px line step drawPage uses. For example, 150 px left
				// gives 15 lines per page.
				linesPerPage = (byte)((getHeight()
						- sprites.height(374, 0)
						- 18
						- 16
						- sprites.height(372, 0)
						- 32) / 10);
				// A ceiling division: 31 lines at 15 per page give 30/15 + 1 = 3 pages, and 30
				// lines give 2. With no lines, -1/15 truncates to 0, so there is still 1 page.
				pageCount = (byte)((lineCount - 1) / linesPerPage + 1);
				pageIndex = 0;
			
				// The indicator starts at page 1 and handleKey replaces only its number piece.
				pageIndicator = new byte[][] {
					textString(76).getBytes(),
					encode(" "),
					digitsOf(pageIndex + 1)
				};
			
				// The right soft key gives 3 (back) and the left gives 0, which labelFor leaves
				// without a label.
				setSoftKeys(3, 0);
			}
			break;
			
		case 7:
			{
				layoutText(60, fontAt(3), 120);
				
				linesPerPage = (byte)((getHeight()
						- sprites.height(374, 0)
						- 18
						- 16
						- sprites.height(372, 0)
						- 32) / 10);
				pageCount = (byte)((lineCount - 1) / linesPerPage + 1);
				pageIndex = 0;
				pageIndicator = new byte[][] {
					textString(76).getBytes(),
					encode(" "),
					digitsOf(pageIndex + 1)
				};
				// The left soft key gives 9 (reset progress) and the right gives 10 (back).
				setSoftKeys(10, 9);
			}
			break;

		// -1 closes the menu: only page is set, and drawPage and handleKey do nothing for it.
		default:
			break;
		}
		page = pageId;
	}

	public final void drawPage(Graphics graphics)
	{
		switch (page)
		{
		case 0:
		case 1:
		case 3:
			{
				short[] menuItems;
				int heading;
				
				// Page 3 lists helpRows under heading 64, and pages 0 and 1 list optionRows under
				// heading 65.
				if (page != 0 && page != 1)
				{
					menuItems = helpRows;
					heading = 64;
				}
				else
				{
					menuItems = optionRows;
					heading = 65;
				}
				
				if (listCount != -1)
				{
					// The list always starts at item 0.
					drawList(graphics, heading, menuItems, selectedRow, 0, listCount);
					return;
				}

				drawList(graphics, heading, menuItems, selectedRow, 0, menuItems.length);
				return;
			}
		
		case 4:
		case 5:
		case 6:
		case 7:
			{
				final SpriteSheet sprites = this.sprites;
				int title = 38;
				
				switch (page)
				{
				case 4:
					title = 70;
					break;
				case 5:
					title = 72;
					break;
				case 6:
					title = 71;
					break;
				case 7:
					title = 47;
					break;
				default:
					break;
				}
				
				// The box runs from 8 px below the top bar to 26 px above the bottom of the
				// canvas.
				final int top = sprites.height(374, 0) + 8;
				int width = getWidth() - 28;
				int height = getHeight() - top - 18 - 8;
				final int navY = (top + height) - 11;
				final int pageIndicatorY = (top + height) - 12;
				
				drawListBox(graphics, title, top, width, height);
				drawLineRange(graphics, fontAt(3), 10, centerX(), top + (height >> 1), 3, pageIndex * linesPerPage, linesPerPage);
				
				// Arrows and page number appear only when there is more than one page. Frame 1 of
				// each arrow is used at the first or last page.
				if (pageCount > 1)
				{
					drawPieces(graphics, pageIndicator, fontAt(3), centerX(), pageIndicatorY, 3);
					sprites.draw(graphics, 362, pageIndex > 0 ? 0 : 1, centerX() - 28 - 3, navY);
					sprites.draw(graphics, 363, pageIndex < pageCount - 1 ? 0 : 1, centerX() + 28 + 3, navY);
				}
			}
			break;
		
		default:
			break;
		}
	}

	/**
	 * Text pages 4-7 handle back and paging; menu pages 0, 1 and 3 handle row movement, toggles
	 * and page opening. Each handled key is cleared so it acts once.
	 */
	public final void handleKey(int heldKeys, int actionState)
	{
		if (page != 0 && page != 1 && page != 3)
		{
			if (page == 7)
			{
				// Action 9, the left soft key set up by openPage(7), wipes all progress and saves
				// it. The unlock checks are rerun before returning to the options page.
				if (actionState == 9)
				{
					resetStats();
					saveSettings();
					Screen.commitProgress();
					Screen.checkUnlocks();
					resetActions();
					openPage(0);
					return;
				}
				
				if (((heldKeys & Screen.BACK_KEY) != 0) || (actionState == 10))
				{
					clearKeys(Screen.BACK_KEY);
					resetActions();
					openPage(0);
					return;
				}
			}
			else if (page == 4 || page == 5 || page == 6)
			{
				// Back leaves pages 4-6 for the help list on page 3.
				if (((heldKeys & Screen.BACK_KEY) != 0) || (actionState == 3))
				{
					clearKeys(Screen.BACK_KEY);
					resetActions();
					openPage(3);
				}
				
				// Left and right move between pages without wrapping. Only the number piece of the
				// indicator is rebuilt.
				if ((heldKeys & Screen.LEFT_KEYS) != 0)
				{
					clearKeys(Screen.LEFT_KEYS);
					
					if (pageIndex > 0)
					{
						pageIndex--;
						pageIndicator[2] = digitsOf(pageIndex + 1);
					}
				}
				
				if ((heldKeys & Screen.RIGHT_KEYS) != 0)
				{
					clearKeys(Screen.RIGHT_KEYS);
					
					if (pageIndex < pageCount - 1)
					{
						pageIndex++;
						pageIndicator[2] = digitsOf(pageIndex + 1);
					}
				}
			}
		}
		else
		{
			short[] menuItems = page == 3 ? helpRows : optionRows;
			int itemCount = menuItems.length;
			
			if (listCount != -1)
				itemCount = listCount;
			
			if ((heldKeys & Screen.UP_KEYS) != 0)
			{
				clearKeys(Screen.UP_KEYS);
				// Adding itemCount before subtracting keeps the dividend non-negative, because
				// Java's % keeps the sign. For example, with 3 rows, up from 0 gives (0 + 2) % 3 =
				// 2, and down from 2 gives 3 % 3 = 0.
				selectedRow = (selectedRow + itemCount - 1) % itemCount;
			}

			if ((heldKeys & Screen.DOWN_KEYS) != 0)
			{
				clearKeys(Screen.DOWN_KEYS);
				selectedRow = (selectedRow + 1) % itemCount;
			}

			// Left, right, select or soft action 6 acts on the highlighted row. Toggles flip on
			// any of these, while rows that open or close a page react only to select or action 6.
			if (((heldKeys & (Screen.LEFT_KEYS | Screen.RIGHT_KEYS | Screen.SELECT_KEYS)) != 0) || (actionState == 6))
			{
				clearKeys(Screen.LEFT_KEYS | Screen.RIGHT_KEYS | Screen.SELECT_KEYS);
				resetActions();
				boolean isSelect = ((heldKeys & Screen.SELECT_KEYS) != 0) || (actionState == 6);

				// Sound 7 plays for every listed row; any other row leaves soundId at -1 and stays
				// silent.
				int soundId = 7;
				switch (menuItems[selectedRow])
				{
				case 13:
					if (isSelect)
						openPage(-1);
					break;
				case 44:
					{
						settings.setEnabled(!settings.enabled);
						saveSettings();
					}
					break;
				case 45:
					{
						vibrateOn = !vibrateOn;
						
						if (vibrateOn)
							vibrate();

						saveSettings();
					}
					break;
				case 46:
					soundOn = !soundOn;
					saveSettings();
					break;
				case 47:
					if (isSelect)
						openPage(7);
					break;
				case 70:
					if (isSelect)
						openPage(4);
					break;
				case 71:
					if (isSelect)
						openPage(6);
					break;
				case 72:
					if (isSelect)
						openPage(5);
					break;
				default:
					soundId = -1;
					break;
				}

				if (soundId != -1)
				{
					settings.play(soundId);
		
					try
					{
						// Holds the calling tick for 50 ms after the sound starts.
						Thread.sleep(50);
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
					}
				}
			}

			// Back or action 3 closes the menu with sound 7 and returns at once.
			if (((heldKeys & Screen.BACK_KEY) != 0) || (actionState == 3))
			{
				clearKeys(Screen.BACK_KEY);
				resetActions();
				openPage(-1);
				settings.play(7);
				return;
			}
		}
	}

	/**
	 * Shows five entries per page. Entry i of page p is p*5 + i, with its text at id 0x102 + index
	 * and the page title at 0xF8 + p; awardPage runs 0 to 2. Each entry re-runs layoutText, so
	 * lines holds only the last entry afterwards.
	 */
	public final void drawAwards(Graphics graphics)
	{
		graphics.setClip(0, 0, getWidth(), getHeight());

		/* Layout parameters */
		SpriteSheet sprites = this.sprites;
		int indicatorX = (getWidth() / 8);
		// Each award row is sprite 491's height plus 12 px, starting at y 45.
		int itemHeight = sprites.height(491, 0) + 12;

		/* Fill background */
		graphics.setColor(0x5a0301);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		
		/* Fill background (lower) */
		int itemEnd = 45 + itemHeight * 5 - itemHeight / 2;
		// The lower colour starts halfway into the fifth row. For example, with a 30-px sprite,
		// rows of 42 put the edge at 45 + 210 - 21 = 234.
		graphics.setColor(0xb49962);
		graphics.fillRect(0, itemEnd, getWidth(), getHeight() - itemEnd);
		
		/* Fill borders */
		drawBorders(graphics);
		
		/* Draw item separators and contents */
		short[] earnedIcons = { 495, 496, 497, 498, 499 };
		short[] lockedIcons = { 490, 491, 492, 493, 494 };

		// Each row draws its separator lines, its icon and its text.
		for (int i = 0; i < 5; i++)
		{
			int itemY = 45 + itemHeight * i;

			/* Draw item separator line */
			graphics.setColor(0x370000);
			graphics.fillRect(0, itemY + itemHeight / 2 - 2, getWidth(), 2);
			
			graphics.setColor(0x7c2424);
			graphics.fillRect(0, itemY + itemHeight / 2, getWidth(), 2);

			/* Draw item indicator */
			int itemIndex = awardPage * 5 + i;
			// The earned or locked icon for slot i is chosen by whether Screen reports the award
			// unlocked.
			if (Screen.isUnlocked(itemIndex))
				sprites.draw(graphics, earnedIcons[i], 0, indicatorX, itemY);
			else
				sprites.draw(graphics, lockedIcons[i], 0, indicatorX, itemY);
			
			/* Draw item text */
			layoutText(0x102 + itemIndex, fontAt(2), getWidth() * 3 / 4);
			// Text is wrapped to three quarters of the width and centred one sixteenth of the
			// width right of centre, on the row's y.
			drawLineBlock(graphics, fontAt(2), fontAt(2).lineHeight + 2, centerX() + (getWidth() >> 4), itemY, 0x3);
		}
		
		/* Draw page text and indicators */
		drawTextId(graphics, 0xf8 + awardPage, fontAt(3), centerX(), 289, 0x3);
		// The page title sits at y 289, with arrows 28 px either side at y 290; frame 1 marks the
		// first or last of the three pages.
		sprites.draw(graphics, 362, awardPage > 0 ? 0 : 1, centerX() - 28, 290);
		sprites.draw(graphics, 363, awardPage < 2 ? 0 : 1, centerX() + 28, 290);
		
		// The bottom bar and soft-key labels go last, so they sit above the award rows.
		drawFrame(graphics);
	}

	/**
	 * Loads every resourceTable entry whose mask shares a bit with flag, in table order.
	 */
	public final void loadSprites(int flag)
	{
		final ResourceLoader resources = this.resources;
		final SpriteSheet sprites = this.sprites;
		
		for (int i = 0; resourceTable[i << 1] != -1; i++)
		{
			if ((resourceTable[(i << 1) + 1] & flag) != 0)
				sprites.load(resources, resourceTable[i << 1]);
		}
	}

	/**
	 * Unloads the entries loadSprites would pick for the same flag, then collects garbage and
	 * pauses 16 ms.
	 */
	public final void unloadSprites(int flag)
	{
		final ResourceLoader resources = this.resources;
		final SpriteSheet sprites = this.sprites;
		
		for (int i = 0; resourceTable[i << 1] != -1; i++)
		{
			if ((resourceTable[(i << 1) + 1] & flag) != 0)
				sprites.unload(resources, resourceTable[i << 1]);
		}

		System.gc();
		
		try
		{
			Thread.sleep(16);
		}
		catch (InterruptedException interruptedException)
		{
		}
	}

	/* Access methods */
	public static final boolean isRunning(GameScreen screen) {
		// These static accessors let the timer task read and set the screen's private loop flags.
		return screen.running;
	}

	public static final boolean isPaused(GameScreen screen) {
		return screen.paused;
	}

	public static final boolean isPainted(GameScreen screen) {
		return screen.painted;
	}

	public static final boolean setPainted(GameScreen screen, boolean value) {
		screen.painted = value;
		return value;
	}
}
