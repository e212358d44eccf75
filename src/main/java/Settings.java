import javax.microedition.rms.RecordStore;

/**
 * The user's settings (USER, PASS, STATUS, REM), each kept in a RecordStore of its own name so that
 * they survive a restart. A key never set reads "" or 0.
 */
public final class Settings
{
	public static String getString(String key)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(key, true);
			// An empty value is stored as a record with no data, which reads as null.
			byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
			String value = data == null ? "" : new String(data, "UTF-8");
			store.closeRecordStore();
			return value;
		}
		catch (Exception e)
		{
			System.out.println("(Settings): " + e);
			return "";
		}
	}

	public static void setString(String key, String value)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(key, true);
			byte[] data = value.getBytes("UTF-8");
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("(Settings): " + e);
		}
	}

	public static int getInt(String key)
	{
		String value = getString(key);
		return value.equals("") ? 0 : Integer.parseInt(value);
	}

	public static void setInt(String key, int value)
	{
		setString(key, "" + value);
	}
}
