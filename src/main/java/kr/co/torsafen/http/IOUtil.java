/*
 * Copies a file's bytes into one array through a fixed buffer.
 */
package kr.co.torsafen.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil
{
	/**
	 * Reads the whole file into memory.
	 */
	public static byte[] readFile(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int nRead;
			// read gives -1 only at end of file; each pass appends just the nRead bytes filled, so
			// a short read adds no stale data.
			while ((nRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, nRead);
			}
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
