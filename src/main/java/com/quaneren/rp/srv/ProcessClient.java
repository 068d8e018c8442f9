/*
 * Serves one process-protocol connection. Framed commands are read from the socket, each command's
 * raw bytes are routed through ProcessServer.process by its first byte, and any non-null reply is
 * pushed back as a command. The caller must call start after registering the section. When the
 * connection ends, the socket is closed and the section is removed.
 */
package com.quaneren.rp.srv;

import com.quaneren.rp.ds.Command;
import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.io.CommandInputStream;
import com.quaneren.rp.io.CommandOutputStream;

import java.io.IOException;
import java.net.Socket;

public class ProcessClient extends Client{
    private SystemResource      resource;
    private ProcessServer       process;

    public String               identification;
    private CommandInputStream  in;
    private CommandOutputStream out;

    public ProcessClient(SystemResource sr, ProcessServer ps, Socket sck, String id) throws IOException{
        super(sck);

        resource = sr;

        process = ps;

        identification = id;

        // Disabling Nagle's algorithm sends small command replies at once instead of holding them
        // back for coalescing.
        socket.setTcpNoDelay(true);

        in = new CommandInputStream(socket.getInputStream());
        out = new CommandOutputStream(socket.getOutputStream());
    }

    public void push(byte[] buf) throws IOException{
        Command cmd = new Command(buf);
        out.writeCommand(cmd);
    }

    public void close() throws IOException{
        socket.close();
    }

    protected boolean handle(){
        try{
            // This loop does all the reading for the connection's lifetime, and only an
            // IOException, such as a disconnect, leaves it.
            while(socket != null){
                Command cmd = in.readCommand();
                byte[] buf = cmd.getRawData();
                buf = process.process(identification, buf[0], buf);
                if(buf != null){
                    push(buf);
                }
            }
        }catch(IOException ioe){
            System.out.println(socket + " disconnected.");
        }finally{
            try{
                socket.close();
            }catch(IOException ioe){
                ioe.printStackTrace(System.out);
            }

            socket = null;

            // Removing the section also drops any login, so checkPermission and isOwner fail for
            // this id afterward.
            resource.sectionManager.remove(identification);
        }

        // Returning false stops the Handler thread after the single long-running call.
        return false;
    }
}
