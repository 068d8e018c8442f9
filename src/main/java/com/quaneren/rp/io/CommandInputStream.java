/*
 * Reads framed Command messages: two fixed header bytes, a four-byte big-endian length, then that
 * many payload bytes handed to the Command constructor. This is the frame
 * CommandOutputStream.writeCommand emits. read, available and skips act directly on the wrapped
 * stream, so using them between frames shifts where readCommand expects the next header.
 */
package com.quaneren.rp.io;

import com.quaneren.rp.ds.Command;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommandInputStream extends InputStream {
    private DataInputStream in;

    public CommandInputStream(InputStream is) {
        this.in = new DataInputStream(is);
    }

    public int available() throws IOException{
        return in.available();
    }

    /**
     * Locking on this keeps one frame's reads together when threads share the stream. End of
     * stream before a header byte reads -1 and so throws the format IOException; an end inside the
     * length or payload throws EOFException.
     */
    public Command readCommand() throws IOException {
        synchronized (this) {
            if (in.read() == Command.FIRST_HEADER) {
                if (in.read() == Command.SECOND_HEADER) {
                    int len = in.readInt();
                    byte[] r = readBytes(len);

                    return new Command(r);
                } else {
                    throw new IOException("wrong format");
                }
            } else {
                throw new IOException("wrong format");
            }
        }
    }

    public int read() throws IOException {
        return in.read();
    }

    /**
     * Copies in chunks of at most 8192 bytes, so a huge declared length does not allocate its full
     * size before the data arrives; len 20000 reads 8192, 8192, then 3616 bytes. Zero gives an
     * empty array.
     */
    private byte[] readBytes(int len) throws IOException {
        if (len < 0)
            throw new IOException("wrong format");

        byte[] chunk = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk.length);
        int remaining = len;

        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);

            in.readFully(chunk, 0, n);
            baos.write(chunk, 0, n);
            remaining -= n;
        }

        return baos.toByteArray();
    }

    public void close() throws IOException {
        in.close();
    }

    public void skips(long n) throws IOException{
        in.skip(n);
    }
}
