/*
 * Keeps a table of up to five name and score pairs in one MIDP record store record. The
 * constructor opens or creates the named store and parses any existing record into entries.
 * addRecord fills or replaces rows. save flattens the named rows into one percent-delimited string
 * and writes it as record 1. Scores are held as decimal strings and parsed with Integer.parseInt
 * when compared.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordManager
{
	private RecordStore store;
	private String name = "";
	private static int maxRecords = 5;
	private String serialized = "";
	private int recordCount = 0;

	/**
	 * One row per player: column 0 holds the name and column 1 the score text. A null name marks
	 * an unused row.
	 */
	String entries[][] = new String[maxRecords][2];
	boolean modified;	
	

	public RecordManager(String name)
	{
		try
		{
			this.name = name;
			store = RecordStore.openRecordStore(this.name, true);
			recordCount = getRecordCount();
			

			// getRecordCount returns only 0 or 1, so this just tests whether a record exists. A
			// RecordStoreException leaves the table empty.
			if (recordCount > 0)
			{
				modified = true;
				loadRecords();
			}
						
		}
		catch (RecordStoreException rsex)
		{
		}
		    
	}

	public final void save()
	{
		byte data[];
		try
		{
			serialized = "";
			for (int i = 0; i < entries.length; i++)
				if (entries[i][0] != null)
					serialized += "%" + entries[i][0] + "%" + entries[i][1];
			System.out.println("recordStrings "+serialized);
			// When no row is filled, nothing is written, so an existing record keeps its old
			// contents.
			if (serialized.length() <= 0)
				return;
			data = serialized.getBytes();
			// The first save adds the record. Later saves overwrite record id 1, the id MIDP gives
			// the first record added to a new store.
			if (store.getNumRecords() <= 0) //add
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
		}

	}
	
	//Parses "%name%score%name%score..." back into entries.
	private void loadRecords()
	{
		int count = getRecordCount();
		if (count > 0)
		{
			serialized = readRecord();
			int i = 0, row = 0, col = -1;
			entries = new String[maxRecords][2];
			System.out.println("in loading records");
			for (; i < serialized.length(); i++)
			{				
				if (serialized.charAt(i) == '%')
				{
					// A col above 0 means both cells of the row are filled, so the next '%' starts
					// a new row. For "%A%10%B%7" this yields rows {A,10} and {B,7}.
					if (col > 0)
					{
						row++;
						col = -1;
					}
					col++;
					entries[row][col] = "";					
				}
				else
					entries[row][col] += serialized.charAt(i);
			}
		}		
	}

	/**
	 * While the last row is empty, fills the first row that has a null; once full, sorts highest
	 * first and replaces the last, lowest row when the new score is higher.
	 */
	public final void addRecord(String name, int score)
	{
		if (entries[maxRecords - 1][0] == null)//empty spot
		{
			for (int i = 0; i < entries.length; i++)
				for (int j = 0; j < entries[i].length; j++)
					if (entries[i][j] == null)
					{
						entries[i][0] = name;
						entries[i][1] = "" + score;
						modified = true;
						System.out.println("here in updating "+modified);
						return;
					}
		}
		else
		{
			entries = sortScores(entries);
			// After sorting, only a strictly higher score displaces the lowest row; a tie keeps
			// the existing entry.
			if (score > Integer.parseInt(entries[maxRecords - 1][1]))
			{
				entries[maxRecords - 1][0] = name;
				entries[maxRecords - 1][1] = "" + score;
			}
		}
	}

	
	private int getRecordCount()
	{
		int size = 0;
		try
		{
			size = store.getNumRecords();
			System.out.println("size "+size);
			if (size <= 0)
				return 0;
			else
				return 1;
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
			return 0;
		}
	}
	
	
	private String readRecord()
	{
		String dataStr = null;
		try
		{
			byte[] data = store.getRecord(1);
			dataStr = new String(data, 0, data.length);
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
		}
		return dataStr;
	}
	
	   //Sorts the entries by score, highest first.
	   public static String[][] sortScores(String[][] entries)
	   {
			   for (int v = 0; v < entries.length - 1; v++)
			    {
			     for (int i = 0; i < entries.length - 1; i++)
			     {
			      for (int j = 1; j < entries[i].length; j++)
			      {
					    // Pairs whose lower row has no name are skipped, so unused rows never
					    // reach parseInt. The inner loop runs only for j equal to 1: it compares
					    // scores and swaps both columns.
					    if(entries[i + 1][0] !=null)
					    {
					    if (Integer.parseInt(entries[i][j]) < Integer.parseInt(entries[i + 1][j]))
					     {
					      String temp = "";

					      temp = entries[i][j - 1];
					      entries[i][j - 1] = entries[i + 1][j - 1];
					      entries[i + 1][j - 1] = temp;

					      temp = entries[i][j];
					      entries[i][j] = entries[i + 1][j];
					      entries[i + 1][j] = temp;
					     }
					    }
			      }
			     }
			    }

			   return entries;
			  
	   }
}
