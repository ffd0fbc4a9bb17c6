/*
 * The tests build RecordManager tables on MicroEmulator's in-memory record store, each under its
 * own store name, so no two tests share rows.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The high-score table's rules, on MicroEmulator's in-memory record store. */
public class RecordManagerTest
{
	@BeforeClass
	public static void recordStores() throws Exception
	{
		// Creating the emulator gives RecordStore somewhere to store; no MIDlet is started.
		Game.emulator();
	}

	@Test
	public void addFillsFreeRowsThenReplacesTheLowestOfTheSortedTable()
	{
		RecordManager table = new RecordManager("fill");
		// Rows fill in the order added until all five are used. The sixth score, 20, sorts the
		// table to 50, 40, 30, 10, 5 and replaces the lowest, 5, leaving 20 last. Then 1 sorts the
		// table again, moving 10 last, and replaces nothing.
		table.addRecord("a", 10);
		table.addRecord("b", 30);
		assertArrayEquals(new String[] { "a", "10" }, table.entries[0]);
		assertArrayEquals(new String[] { "b", "30" }, table.entries[1]);
		assertNull(table.entries[2][0]);
		table.addRecord("c", 50);
		table.addRecord("d", 40);
		table.addRecord("e", 5);
		table.addRecord("f", 20);
		String[][] expected = { { "c", "50" }, { "d", "40" }, { "b", "30" }, { "a", "10" }, { "f", "20" } };
		assertArrayEquals(expected, table.entries);
		table.addRecord("g", 1);
		assertEquals("a lower score leaves the full table as it was", "10", table.entries[4][1]);
	}

	@Test
	public void sortPutsTheHighestFirstAndLeavesEmptyRowsLast()
	{
		// Scores compare as numbers: 7, 70 and 700 order by value.
		String[][] rows = { { "a", "7" }, { "b", "70" }, { "c", "700" }, { null, null } };
		String[][] expected = { { "c", "700" }, { "b", "70" }, { "a", "7" }, { null, null } };
		assertArrayEquals(expected, RecordManager.sortScores(rows));
	}

	@Test
	public void savedTableLoadsBackAndLaterSavesOverwriteTheOneRecord() throws Exception
	{
		RecordManager table = new RecordManager("roundTrip");
		table.addRecord("ann", 300);
		table.save();
		table.addRecord("bob", 900);
		table.save();
		// Two saves leave a single record, and a table read back from it counts as modified.
		assertEquals(1, RecordStore.openRecordStore("roundTrip", false).getNumRecords());
		RecordManager loaded = new RecordManager("roundTrip");
		assertTrue(loaded.modified);
		assertArrayEquals(table.entries, loaded.entries);
	}

	@Test
	public void emptyTableWritesNothing() throws Exception
	{
		RecordManager table = new RecordManager("empty");
		table.save();
		// Opening the store without create succeeds, so it exists, but it holds no record and a
		// table read from it is unmodified.
		assertEquals(0, RecordStore.openRecordStore("empty", false).getNumRecords());
		assertFalse(new RecordManager("empty").modified);
	}
}
