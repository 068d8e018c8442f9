/*
 * Sends every write, flush and close to each added stream in the order they were added. An
 * exception from one stream ends the loop, so the streams after it miss that call. With no streams
 * added, every call does nothing.
 */
package com.quaneren.rp.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiableOutputStream extends OutputStream {
	private List list;

	public MultiableOutputStream() {
		this.list = new ArrayList();
	}

	public void add(OutputStream os) {
		this.list.add(os);
	}

	/**
	 * Iterates the live list, so adding a stream during iteration makes the iterator fail on its
	 * next step.
	 */
	public Iterator iterator() {
		return list.iterator();
	}

	public void write(int c) throws IOException {
		Iterator it = list.iterator();

		while (it.hasNext()) {
			OutputStream os = (OutputStream) it.next();

			os.write(c);
		}
	}

	/**
	 * Overridden so each target gets the whole array in one call rather than byte by byte.
	 */
	public void write(byte[] buf) throws IOException {
		Iterator it = list.iterator();

		while (it.hasNext()) {
			OutputStream os = (OutputStream) it.next();

			os.write(buf);
		}
	}

	public void write(byte[] buf, int offset, int length) throws IOException {
		Iterator it = list.iterator();

		while (it.hasNext()) {
			OutputStream os = (OutputStream) it.next();

			os.write(buf, offset, length);
		}
	}

	public void flush() throws IOException {
		Iterator it = list.iterator();

		while (it.hasNext()) {
			OutputStream os = (OutputStream) it.next();

			os.flush();
		}
	}

	public void close() throws IOException {
		Iterator it = list.iterator();

		while (it.hasNext()) {
			OutputStream os = (OutputStream) it.next();

			os.close();
		}
	}
}
