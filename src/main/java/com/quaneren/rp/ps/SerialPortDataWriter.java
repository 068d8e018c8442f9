/*
 * Writes serial records into one file pair per day under the given directory, named yyyyMMdd.com
 * and yyyyMMdd.cse, and switches to a new pair on the first write after the date changes.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.io.SequenceOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SerialPortDataWriter
{
	private File	path;
	private SimpleDateFormat	format = new SimpleDateFormat("yyyyMMdd");
	
	private SequenceOutputStream	out = null;
	private String	current = null;
	
	public SerialPortDataWriter(String pa)
	{
		path = new File(pa);
	}
	
	private void prepare()
		throws IOException
	{
		String cm = format.format(new Date());
		// current is null before the first write, so the first call always opens files.
		if	(!cm.equals(current))	{
			if	(out != null)
				out.close();
			// Opened without append, so files already present for the same day are overwritten by
			// a new writer.
			FileOutputStream dos = new FileOutputStream(new File(path, cm+".com").getAbsolutePath());
			FileOutputStream sos = new FileOutputStream(new File(path, cm+".cse").getAbsolutePath());
			out = new SequenceOutputStream(dos, sos);
			current = cm;
		}
	}
	
	public void write(byte[] img)
		throws IOException
	{
		prepare();
		out.write(img);
	}
}
