package com.quaneren.rp.srv;

import com.quaneren.rp.ds.Section;
import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.jo.Procedure;

import java.io.IOException;
import java.net.Socket;

public class ProcessServer extends Server{
    private SystemResource  resource;

    public ProcessServer(SystemResource sr, int port) throws IOException{
        super(port);

        resource = sr;
    }

    public void connected(Socket sck){
        try{
            String id = sck.getInetAddress().getHostAddress() + ':' + sck.getPort();
            ProcessClient ac = new ProcessClient(resource, this, sck, id);
            Section s = new Section(id, ac);
            resource.sections.put(s);
            // reads commands only once its section is there to log in to
            ac.start();
            System.out.println(sck + " connected.");
        }catch(IOException ioe){
            ioe.printStackTrace();
        }
    }

    /**
     * c is the connection id, and id is the procedure number taken from buf[0].
     */
    public byte[] process(String c, int id, byte[] buf){
        // Locking on the server runs the handle calls of all clients one at a time.
        synchronized(this){
            byte[] ret = null;
            Procedure p = resource.procedures.get(id);
            if(p != null){
                if(p.isNeedPermissionCheck()){
                    // A refused permission or an unknown procedure leaves ret null, so the client
                    // gets no reply.
                    if(resource.sectionManager.checkPermission(c, p.getPermissionName())){
                        ret = p.handle(c, buf);
                    }
                }else{
                    ret = p.handle(c, buf);
                }
            }

            return ret;
        }
    }
}
