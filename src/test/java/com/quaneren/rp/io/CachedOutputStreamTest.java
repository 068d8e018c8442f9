/*
 * Checks that CachedOutputStream keeps only its newest bytes. With arguments 128 and 64, writing
 * the values 0 to 64 leaves one readable byte, 64. After two writes, a stream built with (64, 64)
 * and one built with 32 both give back nothing.
 */
package com.quaneren.rp.io;

import java.io.InputStream;

import org.junit.Test;

import static org.junit.Assert.*;

public class CachedOutputStreamTest {
	@Test
	public void theLatestBytesAreKeptWhateverTheSize() throws Exception {
		CachedOutputStream log = new CachedOutputStream(128, 64);
		for (int i = 0; i < 65; i++)
			log.write(i);
		InputStream is = log.getInputStream();
		assertEquals(1, is.available());
		assertEquals(64, is.read());

		// no larger than a page: nothing is kept, and writing goes on
		CachedOutputStream page = new CachedOutputStream(64, 64);
		CachedOutputStream small = new CachedOutputStream(32);
		for (int i = 0; i < 2; i++) {
			page.write(i);
			small.write(i);
		}
		assertEquals(0, page.getInputStream().available());
		assertEquals(0, small.getInputStream().available());
	}
}
