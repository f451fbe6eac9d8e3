/*
 * Pins the contents of ShortTable.table: its length, its value range, and several runs of eight
 * entries whose values follow fixed patterns.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ShortTableTest
{
	/**
	 * Copies the eight entries from start to start + 7; start + 7 must lie below the table's
	 * length of 688.
	 */
	private static int[] run(int start)
	{
		int[] run = new int[8];
		for (int i = 0; i < 8; i++)
			run[i] = ShortTable.table[start + i];
		return run;
	}

	@Test
	public void runsReadAsStated()
	{
		assertArrayEquals(new int[] { 92, 97, 96, 98, 99, 95, 93, 94 }, run(240));
		// The run at 320 follows the same order as the run at 240, shifted by 48: 92 + 48 = 140.
		assertArrayEquals(new int[] { 140, 145, 144, 146, 147, 143, 141, 142 }, run(320));
		assertEquals(328, ShortTable.table[176]);
		assertEquals(83, ShortTable.table[220]);

		// Each entry from 464 to 471 is one more than the entry eight places before it.
		for (int i = 0; i < 8; i++)
			assertEquals("paired block 456-471", ShortTable.table[456 + i] + 1, ShortTable.table[464 + i]);

		// The same order pattern as the run at 240: 92 + 5 = 97.
		int[] offsets = { 0, 5, 4, 6, 7, 3, 1, 2 };
		for (int i = 0; i < 8; i++)
			assertEquals("run 568-575", 319 + offsets[i], ShortTable.table[568 + i]);
	}

	@Test
	public void everySlotLiesInRange()
	{
		// 688 entries, and every value lies between 50 and 725.
		assertEquals(688, ShortTable.table.length);
		for (int i = 0; i < ShortTable.table.length; i++)
			assertTrue("slot " + i, ShortTable.table[i] >= 50 && ShortTable.table[i] <= 725);
	}
}
