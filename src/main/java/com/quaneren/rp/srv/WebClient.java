/*
 * Serves one HTTP request per connection on its own thread, which the constructor starts. The
 * request line's path is mapped to a file under the working directory, a status line and the file
 * bytes are sent, and the connection is always closed afterward.
 */
package com.quaneren.rp.srv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Date;
import java.util.StringTokenizer;

public class WebClient extends Client{
    private InputStream in;
    private OutputStream out;

    public WebClient(Socket s) throws IOException{
        super(s);

        in = socket.getInputStream();
        out = socket.getOutputStream();

        start();
    }

    public void push(byte[] buf) throws IOException{
        out.write(buf);
        out.flush();
    }

    public void close() throws IOException{
        in.close();
        out.close();
        socket.close();
    }

    private String getRequestFileName(String req){
        // The request line is split on spaces, and the second token is the path: "GET /a.html
        // HTTP/1.0" gives "/a.html".
        StringTokenizer tok = new StringTokenizer(req, " ");
        tok.nextToken();
        String fn = tok.nextToken();

        return fn;
    }

    protected boolean handle(){
        try{
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            PrintStream ps = new PrintStream(out);
            String rq = br.readLine();
            String fn = getRequestFileName(rq);// ex.. GET /index.html
            // A path of length 1, which is just "/", is served as "/index.html".
            if(fn.length() == 1){
                fn = "/index.html";
            }

            System.out.println(new Date() + " : " + socket.getInetAddress().getHostAddress());
            System.out.println("request : " + fn);

            File f = (new File("." + fn)).getAbsoluteFile();
            // only serve files below the working directory
            boolean inside = f.getCanonicalPath().startsWith(new File(".").getCanonicalPath() + File.separator);
            // A path such as "/../x" resolves outside the working directory, so nothing is sent
            // and the connection is just closed.
            if(inside && f.exists() && f.isFile()){
                FileInputStream fis = new FileInputStream(f);
                // println appends a line terminator after this "\r\n", which ends the header
                // block. No other headers are sent before the body.
                ps.println("HTTP/1.0 200 OK\r\n");
                byte[] buf = new byte[1024];
                int n = 0;
                while((n = fis.read(buf)) != -1){
                    ps.write(buf, 0, n);
                }
                ps.flush();
                fis.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        try{
            // The close runs on every outcome, including a missing or malformed request line, so
            // each connection serves at most one request.
            close();
        }catch(IOException ioe){
            ioe.printStackTrace();
        }

        return false;
    }
}
