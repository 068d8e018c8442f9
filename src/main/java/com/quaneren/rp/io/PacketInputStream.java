/*
 * Reads length-prefixed Packet records, a big-endian int size followed by that many bytes given to
 * the Packet constructor, the layout PacketOutputStream writes.
 */
package com.quaneren.rp.io;

import com.quaneren.rp.ds.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PacketInputStream extends InputStream {
    private DataInputStream input;

    public PacketInputStream(InputStream is)
    throws IOException {
        this.input = new DataInputStream(is);
    }

    public int available() throws IOException {
        return input.available();
    }

    public int read() throws IOException {
        return input.read();
    }

    /**
     * Reads in chunks of at most 8192 bytes so a large declared size is not allocated before the
     * data exists; a negative size is rejected.
     */
    private byte[] readBytes(int len) throws IOException {
        if (len < 0)
            throw new IOException("wrong format");

        byte[] chunk = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk.length);
        int remaining = len;

        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);

            input.readFully(chunk, 0, n);
            baos.write(chunk, 0, n);
            remaining -= n;
        }

        return baos.toByteArray();
    }

    /**
     * Returns null when available() reports 0, which may mean nothing is buffered yet rather than
     * end of stream. Otherwise it blocks until the whole packet arrives, and an end mid-packet
     * throws EOFException.
     */
    public Packet readPacket() throws IOException {
        if (input.available() > 0) {
            int sz = input.readInt();

            byte[] buf = readBytes(sz);

            Packet pk = new Packet(buf);

            return pk;
        } else {
            return null;
        }
    }
}
