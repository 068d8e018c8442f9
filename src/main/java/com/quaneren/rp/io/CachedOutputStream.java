package com.quaneren.rp.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps only the most recent bytes written, up to size minus pageSize at most.
 */
public class CachedOutputStream extends OutputStream {
    private static final int DEFAULT_PAGE_SIZE = 64;
    private byte[] buffer;
    private int pointer = 0;
    private int pageSize = DEFAULT_PAGE_SIZE;

    public CachedOutputStream(int size) {
        buffer = new byte[size];
    }

    public CachedOutputStream(int size, int pageSize) {
        if (size < pageSize)
            throw new IllegalArgumentException();

        buffer = new byte[size];
        this.pageSize = pageSize;
    }

    /**
     * When fewer than pageSize slots remain, the oldest pageSize bytes, or all if there are fewer,
     * are dropped and the rest shifted down. With size 128 and page 64, writing the 65th byte
     * leaves pointer at 1.
     */
    public void write(int b) throws IOException {
        buffer[pointer++] = (byte) b;

        if (pointer + pageSize > buffer.length) {
            int dropped = Math.min(pageSize, pointer);
            pointer -= dropped;

            for (int i = 0; i < pointer; i++)
                buffer[i] = buffer[i + dropped];
        }
    }

    /**
     * Returns a copy, so later writes do not change what is read from it.
     */
    public InputStream getInputStream() {
        byte[] buf = new byte[pointer];

        for (int i = 0; i < pointer; i++)
            buf[i] = buffer[i];

        ByteArrayInputStream bais = new ByteArrayInputStream(buf);

        return bais;
    }
}
