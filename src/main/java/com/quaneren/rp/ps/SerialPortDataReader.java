/*
 * Replays a recording named fn: a .com data file paired with a .cse file, both handed to a
 * SequenceInputReader. While nothing is open, the accessors return -1 and read returns null.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.io.SequenceInputReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SerialPortDataReader
{
	private File	path;
	
	private SequenceInputReader	reader = null;
	
	public SerialPortDataReader(String pa)
	{
		path = new File(pa).getAbsoluteFile();
	}
	
	public void open(String fn)
		throws IOException
	{
		// Any previous recording is closed first, so if the open below fails, reader stays null.
		close();
		RandomAccessFile dis = new RandomAccessFile(new File(path, fn+".com"), "r");
		File sf = new File(path, fn+".cse");
		FileInputStream sis;
		try	{
			sis = new FileInputStream(sf);
		}	catch	(IOException ioe)	{
			// Releases the data file when the .cse file cannot be opened.
			dis.close();
			throw ioe;
		}
		// Passes the .cse length in 16-byte units; 320 bytes gives 20, and any partial trailing
		// bytes are dropped.
		reader = new SequenceInputReader(dis, sis, (int)((sf.length())/16));
	}
	
	private void close()
		throws IOException
	{
		if	(reader != null)	{
			reader.close();
			reader = null;
		}
	}
	
	public void seek(int s)
		throws IOException
	{
		if	(reader != null)	{
			reader.seek(s);
		}
	}
	
	public int getPointer()
	{
		return	(reader != null)?(reader.getPointer()):(-1);
	}
	
	public int size()
	{
		return	(reader != null)?(reader.size()):(-1);
	}
	
	public long getNextTimeMillis()
	{
		return	(reader != null)?(reader.getNextTimeMillis()):(-1);
	}

	public byte[] read()
		throws IOException
	{
		return	(reader != null)?(reader.read()):null;
	}
}
