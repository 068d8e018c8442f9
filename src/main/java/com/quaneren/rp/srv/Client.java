/*
 * A connection-backed Handler: subclasses keep the socket, and each one defines how bytes are
 * pushed to the peer and how the connection is closed.
 */
package com.quaneren.rp.srv;

import java.io.IOException;
import java.net.Socket;

public abstract class Client extends Handler{
    protected Socket socket;

    public Client(Socket sck){
        socket = sck;
    }

    public abstract void push(byte[] buf) throws IOException;

    public abstract void close() throws IOException;
}
