/*
 * Reads back records written through SequenceOutputStream: a data file plus an index of long
 * pairs, one running byte total and one timestamp per write. The constructor shifts the totals
 * down one row, so seek[i][0] is where record i starts (0 for the first) and seek[i][1] is the
 * time record i was written. read returns bytes from the file's current position up to the next
 * record's start and advances pointer.
 */
package com.quaneren.rp.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class SequenceInputReader {
	private int pointer = 0;
	private RandomAccessFile in;
	private long[][] seek;
	private int size;

	public SequenceInputReader(RandomAccessFile dataFile, InputStream seekStream, int count) throws IOException {
		this.size = count;
		this.in = dataFile;
		// count + 1 rows hold count record starts plus the end of the last record; seek[count][1]
		// is never set and stays 0.
		this.seek = new long[count + 1][2];

		DataInputStream is = new DataInputStream(seekStream);

		for (int i = 0; i < count; i++) {
			this.seek[i + 1][0] = is.readLong();
			this.seek[i][1] = is.readLong();
		}
	}

	/**
	 * s equal to count is accepted and positions at the end of the last record, after which read
	 * returns null.
	 */
	public void seek(int s) throws IOException {
		if (s >= this.seek.length)
			throw new IndexOutOfBoundsException();

		this.pointer = s;

		this.in.seek(this.seek[this.pointer][0]);
	}

	public int getPointer() {
		return this.pointer;
	}

	public int size() {
		return this.size;
	}

	public long getNextTimeMillis() {
		return this.seek[this.pointer][1];
	}

	public byte[] read() throws IOException {
		if (this.pointer >= this.size)
			return null;

		// Length is measured from the file's actual position, so after seek(s) it is exactly
		// record s; starts 0, 5 and 12 give lengths 5 and then 7.
		int len = (int) (this.seek[++this.pointer][0] - this.in.getFilePointer());

		byte[] buf = new byte[len];

		this.in.readFully(buf);

		return buf;
	}

	public void close() throws IOException {
		this.in.close();
	}
}
