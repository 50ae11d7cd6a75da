package iec.utils;

import java.io.File;

public class UtilsStorage
{
	/**
	 * Deletes the files directly inside the folder; the folder itself stays.
	 */
	public static void deleteSubFiles( String folderPath )
	{
		try
		{
			File[] files = new File( folderPath ).listFiles();
			if ( files != null )
			{
				// Subfolders are left as they are, and failed deletions are ignored.
				for ( File f : files )
					if ( f.isFile() )
						f.delete();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public static void delete( String path )
	{
		try
		{
			File file = new File( path );
			if ( file.exists() )
				file.delete();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
}
