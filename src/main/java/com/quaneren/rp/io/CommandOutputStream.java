/*
 * Writes each Command as one frame, two header bytes, the payload length as a big-endian int, then
 * the raw bytes, and flushes it at once. The lock keeps frames from interleaving when threads
 * share the stream; plain write bypasses the framing.
 */
package com.quaneren.rp.io;

import com.quaneren.rp.ds.Command;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CommandOutputStream extends OutputStream {
	private DataOutputStream out;

	public CommandOutputStream(OutputStream os) {
		this.out = new DataOutputStream(os);
	}

	public void write(int b) throws IOException {
		out.write(b);
	}

	public void writeCommand(Command cmd) throws IOException{
		synchronized (this) {
			byte[] raw = cmd.getRawData();

			out.write(Command.FIRST_HEADER);
			out.write(Command.SECOND_HEADER);
			out.writeInt(raw.length);
			out.write(raw);
			out.flush();
		}
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}
}
