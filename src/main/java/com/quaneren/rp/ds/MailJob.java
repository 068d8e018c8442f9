/*
 * Job that sends one e-mail by speaking SMTP directly to port 25 of server. The five string fields
 * are stored through Cryptography.encode and restored through Cryptography.decode, in the order
 * server, sender, receiver, title, content. doIt opens the socket, runs the fixed command sequence
 * in sendMail and closes the socket in a finally block. I/O failures are printed, not thrown.
 */
package com.quaneren.rp.ds;

import java.io.BufferedReader;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

public class MailJob extends Job {
   public static final int IDENTIFICATION=2;
   public String server;
   public String sender,receiver,title,content;
/**Constructor*/ 
   public MailJob(ProcedureTable pt, String o)
   { super(pt,o); }
   
   public int getIdentification()
   { return IDENTIFICATION; }

   public void load(DataInput dis) throws Exception
   { super.load(dis);
     server=Cryptography.decode(dis.readUTF());
     sender=Cryptography.decode(dis.readUTF());
     receiver=Cryptography.decode(dis.readUTF()); 
     title=Cryptography.decode(dis.readUTF());
     content=Cryptography.decode(dis.readUTF());
   }
  
   public void store(DataOutput dos) throws Exception
   { super.store(dos);
     dos.writeUTF(Cryptography.encode(server));
     dos.writeUTF(Cryptography.encode(sender));
     dos.writeUTF(Cryptography.encode(receiver)); 
     dos.writeUTF(Cryptography.encode(title));
     dos.writeUTF(Cryptography.encode(content));
   }

   // keeps SMTP commands and headers on a single line
   private static String oneLine(String v)
   { return v==null?null:v.replace('\r',' ').replace('\n',' '); }

   // SMTP dot-stuffing, so a line starting with '.' cannot end the data early
   static String dotStuff(String v)
   { if( v==null ) return null;
     // Example: ".a\n.b" becomes "..a\n..b", so no body line begins with a lone dot.
     return (v.startsWith(".")?".":"")+v.replace("\n.","\n..");
   }

   private void sendMail(InputStream is, OutputStream os,
                         String s, String r, String t, String c)
   throws IOException
   { s=oneLine(s);
     r=oneLine(r);
     t=oneLine(t);
     BufferedReader br=new BufferedReader(new InputStreamReader(is));
     PrintStream ps=new PrintStream(os);
     // Each readLine consumes one server reply before the next command, which keeps commands and
     // replies in step; the reply text is discarded.
     br.readLine();
     ps.print("helo 127.0.0.1\r\n");
     ps.flush();
     br.readLine();
     ps.print("mail from:<"+s+">\r\n");
     ps.flush();
     br.readLine();
     ps.print("rcpt to:<"+r+">\r\n");
     ps.flush();
     br.readLine();
     ps.print("data\r\n");
     ps.flush();
     br.readLine();
     ps.print("From:"+s+"\r\n");
     ps.print("To:"+r+"\r\n");
     // An empty line ends the headers.
     ps.print("Subject:"+t+"\r\n\r\n");
     ps.print(dotStuff(c));
     // A line holding only a dot ends the message data, and the CRLF before it also terminates the
     // body's last line.
     ps.print("\r\n.\r\n");
     ps.flush();
     br.readLine();
     ps.print("quit\r\n");
     ps.flush();
     br.readLine();
   }

   public void doIt()
   { try{ Socket sck=new Socket(server,25);
          try{ sendMail(sck.getInputStream(),
                        sck.getOutputStream(),
                        sender,receiver,title,content);
             }
          finally{ sck.close(); }
        }
     catch(IOException ioe)
        { ioe.printStackTrace(); }
   }

   public String toString()
   { return "Composite an e-mail to re="+receiver+
            " from o="+owner; }
}
