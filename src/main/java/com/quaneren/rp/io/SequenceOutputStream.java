/*
 * Passes bytes to a data stream and, after every write call, appends to a separate index stream
 * the running total of bytes written and the current time, each as a long. One write call
 * therefore makes one record, and SequenceInputReader uses these pairs to find record boundaries.
 */
package com.quaneren.rp.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SequenceOutputStream extends OutputStream {
	private long pointer = 0;
	private OutputStream out;
	private DataOutputStream seek;

	public SequenceOutputStream(OutputStream dataOut, OutputStream seekOut) throws IOException {
		this.out = dataOut;
		this.seek = new DataOutputStream(seekOut);
	}

	/**
	 * A single-byte write still adds a full 16-byte index entry.
	 */
	public void write(int b) throws IOException {
		this.out.write(b);

		this.pointer++;

		this.seek.writeLong(this.pointer);
		this.seek.writeLong(System.currentTimeMillis());
	}

	public void write(byte[] buf) throws IOException {
		this.out.write(buf);

		this.pointer += buf.length;

		this.seek.writeLong(this.pointer);
		this.seek.writeLong(System.currentTimeMillis());
	}

	public void write(byte[] buf, int off, int len) throws IOException {
		this.out.write(buf, off, len);

		this.pointer += len;

		this.seek.writeLong(this.pointer);
		this.seek.writeLong(System.currentTimeMillis());
	}

	public void flush() throws IOException {
		this.out.flush();
		this.seek.flush();
	}

	public void close() throws IOException {
		this.out.close();
		this.seek.close();
	}
}
