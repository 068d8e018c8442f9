/*
 * A job that mails the collected report text through a plain SMTP exchange. The constructor takes
 * its report buffer from the LogicalControlProcedure registered in the procedure table. load and
 * store persist the server, sender, receiver and title through Cryptography, after the Job fields.
 * doIt opens port 25 on the server, runs the exchange in sendMail and then empties the buffer.
 */
package com.quaneren.rp.ds;

import com.quaneren.rp.jo.Procedure;
import com.quaneren.rp.ps.LogicalControlProcedure;

import java.io.BufferedReader;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

public class MailReportJob extends Job {
	public static final int IDENTIFICATION=5;
	
	public String server;
	public String sender;
	public String receiver;
	public String title;
	/**
	 * The buffer returned by LogicalControlProcedure.getReport; it stays null when no
	 * LogicalControlProcedure is registered at construction time.
	 */
	public StringBuffer content;
	
	public MailReportJob(ProcedureTable procedures,String owner){
		super(procedures,owner);
		// the jobs of dat/rules.dat are made before LogicalControlProcedure is registered
		Procedure lcp=procedures.get(LogicalControlProcedure.IDENTIFICATION);
		if(lcp instanceof LogicalControlProcedure)
			content=((LogicalControlProcedure)lcp).getReport();
	}
	
	public int getIdentification(){
		return IDENTIFICATION;
	}
	/**
	 * Fields are read in exactly the order store writes them, following Job's own fields, so the
	 * two methods must change together.
	 */
	public void load(DataInput dis)throws Exception{
		super.load(dis);
		server=Cryptography.decode(dis.readUTF());
		sender=Cryptography.decode(dis.readUTF());
		receiver=Cryptography.decode(dis.readUTF());
		title=Cryptography.decode(dis.readUTF());
	}
	public void store(DataOutput dos)throws Exception{
		super.store(dos);
		dos.writeUTF(Cryptography.encode(server));
		dos.writeUTF(Cryptography.encode(sender));
		dos.writeUTF(Cryptography.encode(receiver));
		dos.writeUTF(Cryptography.encode(title));
	}
	
	/**
	 * Each command is flushed and one reply line is read and dropped before the next command goes
	 * out. The body is passed through MailJob.dotStuff and closed by a line holding a single dot.
	 */
	private void sendMail(InputStream is,OutputStream os,String sender,String receiver,String title,String text)throws IOException{
		BufferedReader br=new BufferedReader(new InputStreamReader(is));
		PrintStream ps=new PrintStream(os);
		
		br.readLine();// receive banner
		ps.print("helo 127.0.0.1\r\n");ps.flush();
		br.readLine();// receive helo reply
		ps.print("mail from:<"+sender+">\r\n");ps.flush();
		br.readLine();// receive mail from reply
		ps.print("rcpt to:<"+receiver+">\r\n");ps.flush();
		br.readLine();// receive rcpt to reply
		ps.print("data\r\n");ps.flush();
		br.readLine();// receive data reply
		ps.print("From:"+sender+"\r\n");
		ps.print("To:"+receiver+"\r\n");
		ps.print("Subject:"+title+"\r\n\r\n");// an empty line ends the headers
		ps.print(MailJob.dotStuff(text));
		// CRLF, dot, CRLF marks the end of the DATA section, and the server then sends the reply
		// read below.
		ps.print("\r\n.\r\n");
		ps.flush();
		br.readLine();// receive mail body reply
		ps.print("quit\r\n");
		ps.flush();
		br.readLine();
	}
	/**
	 * The socket is closed in finally whether sending succeeds or not. An IOException is printed
	 * and skips the clearing step, so the report text is kept for a later run.
	 */
	public void doIt(){
		try{
			Socket sck=new Socket(server,25);
			try{
				sendMail(sck.getInputStream(),sck.getOutputStream(),sender,receiver,title,content.toString());
			}finally{
				sck.close();
			}
			// the report is cleared only once it is sent
			content.setLength(0);
		}catch(IOException ioe){ioe.printStackTrace();}
	}
	
	public String toString(){
		return "Composite an e-mail to re="+receiver+" from o="+owner;
	}
}
