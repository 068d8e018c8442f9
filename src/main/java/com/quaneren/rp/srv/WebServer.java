/*
 * Serves files over HTTP by starting a WebClient, which runs on its own thread, for each accepted
 * socket.
 */
package com.quaneren.rp.srv;

import java.io.IOException;
import java.net.Socket;

public class WebServer extends Server{
    public WebServer(int p) throws IOException{
        super(p);

        start();
    }

    public void connected(Socket sck){
        try{
            new WebClient(sck);
        }catch(IOException ioe){
            ioe.printStackTrace();
        }
    }
}
