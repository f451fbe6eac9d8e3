/*
 * Checks text layout, font widths and weapon data as GameScreen loads them. Each layout call takes
 * a text index, a font and a width in pixels. The wrapped rows are read back through
 * Handset.lines, which turns glyph indexes into characters.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The text, font and weapon resources as GameScreen reads them.
 */
public class ResourcesTest
{
	private GameScreen screen;
	/**
	 * Font 3 serves every layout and width check in this class.
	 */
	private BitmapFont font;

	@Before
	public void start() throws Exception
	{
		screen = Handset.fresh();
		font = screen.fontAt(3);
	}

	@Test
	public void wrapsAtForcedBreaksAndHyphensWithinWidth() throws Exception
	{
		// Text 60 is wrapped to 120 px.
		screen.layoutText(60, font, 120);
		String[] lines = Handset.lines();
		// Searches back from the last line for the one that starts with CHOOSE; the line above it
		// must end at the forced break.
		int forced = lines.length - 1;
		while (forced > 0 && !lines[forced].startsWith("CHOOSE"))
			forced--;
		assertTrue("| ends the line before it", lines[forced - 1].endsWith("AWARDS."));

		// Text 57 at the same width must break right after the hyphen in SEMI-AUTOMATIC.
		screen.layoutText(57, font, 120);
		lines = Handset.lines();
		boolean hyphen = false;
		for (int i = 0; i < lines.length - 1; i++)
			hyphen |= lines[i].endsWith("SEMI-") && lines[i + 1].startsWith("AUTOMATIC");
		assertTrue("a line breaks after the hyphen and keeps it", hyphen);
	}

	@Test
	public void cutsAWordWiderThanTheLine() throws Exception
	{
		// At 30 px the single word does not fit on one line, so it has to be cut.
		screen.layoutText(45, font, 30);
		String[] lines = Handset.lines();
		assertTrue(lines.length > 1);
		assertEquals("VIBRATION", String.join("", lines));
		// The text's last character may stand past the width, as a hyphen may.
		for (int i = 0; i < lines.length - 1; i++)
			assertTrue(lines[i], font.width(screen.encode(lines[i]), 0, lines[i].length()) <= 30);
	}

	@Test
	public void helpPagesCountTheWrappedLines() throws Exception
	{
		// Opens the awards help topic.
		screen.openPage(6);
		int perPage = Handset.intField("linesPerPage");
		// Ceiling division: 25 lines at 10 per page give (25 + 9) / 10 = 3 pages.
		assertEquals((screen.lineCount + perPage - 1) / perPage, Handset.intField("pageCount"));
		assertTrue("the awards help needs more than one page", screen.lineCount > perPage);
	}

	@Test
	public void widthStopsAtEndMark()
	{
		// The -1 at index 2 ends the row, so the glyphs after it must not count.
		byte[] row = { 33, 34, -1, 35, 36 };
		int two = font.width(row, 0, 2);
		// Spacing is added only between two glyphs, not after the last one.
		assertEquals(font.charWidth((byte)33) + font.spacing + font.charWidth((byte)34), two);
		assertEquals(two, font.width(row, 0, row.length));
	}

	@Test
	public void sixWeaponsWithTheFirstFreeAndLoaded()
	{
		// The first weapon comes unlocked, free and fully loaded; every later price is above the
		// one before it.
		assertEquals(6, screen.weaponCount());
		Weapon first = screen.weapon(0);
		assertTrue(first.unlocked);
		assertEquals(0, first.cost);
		assertEquals(first.clipSize, first.clip);
		assertEquals(first.maxAmmo, first.reserve);
		for (int i = 1; i < 6; i++)
		{
			assertFalse(screen.weapon(i).unlocked);
			assertTrue("costs rise", screen.weapon(i).cost > screen.weapon(i - 1).cost);
		}
	}
}
