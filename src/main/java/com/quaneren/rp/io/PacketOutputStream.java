/*
 * Writes each Packet as its byte form after a big-endian int length, flushing each one, the layout
 * PacketInputStream.readPacket expects. Plain write bypasses this framing.
 */
package com.quaneren.rp.io;

import com.quaneren.rp.ds.Packet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PacketOutputStream extends OutputStream {
    private DataOutputStream output;

    public PacketOutputStream(OutputStream os)
    throws IOException {
        this.output = new DataOutputStream(os);
    }

    public void write(int b) throws IOException {
        output.write(b);
    }

    public void writePacket(Packet pk) throws IOException {
        byte[] buf = pk.toByteArray();

        output.writeInt(buf.length);
        output.write(buf);
        output.flush();
    }
}
