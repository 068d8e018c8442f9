/*
 * Listens on a port and hands each accepted socket to connected on the Handler thread started by
 * the constructor.
 */
package com.quaneren.rp.srv;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class Server extends Handler{
    private ServerSocket    server;

    public Server(int port) throws IOException{
        server = new ServerSocket(port);

        start();
    }

    protected void finalize() throws Throwable{
        close();
    }

    public void close() throws IOException{
        server.close();
    }

    protected abstract void connected(Socket sck);

    protected boolean handle(){
        boolean retval = false;
        try{
            Socket sck = server.accept();
            connected(sck);
            retval = true;
        }catch(IOException ioe){
            ioe.printStackTrace(System.out);
        }

        return retval;
    }
}
