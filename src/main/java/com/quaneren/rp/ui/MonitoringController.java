/*
 * Acts as a network client for a remote monitoring device: it opens one TCP connection, turns each
 * request method call into a small binary command whose first two bytes pick a group and an
 * operation, and writes it through a CommandOutputStream. Incoming commands are read one at a time
 * by handle() and pushed onto a queue owned by the inner ProcessHandler. That handler's own thread
 * pops each command, decodes the same two-byte header and its payload, and calls the matching
 * on... method. Each on... method forwards the decoded values to every registered listener in
 * registration order, so listeners run on the processing thread, not on the caller's. Replies are
 * not matched to requests; each one arrives later as a callback.
 */
package com.quaneren.rp.ui;

import com.quaneren.rp.de.Desktop;
import com.quaneren.rp.ds.Command;
import com.quaneren.rp.ds.Slot;
import com.quaneren.rp.ds.StatementList;
import com.quaneren.rp.io.CommandInputStream;
import com.quaneren.rp.io.CommandOutputStream;
import com.quaneren.rp.io.PropertiesInputStream;
import com.quaneren.rp.io.PropertiesOutputStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Extends the Handler base class, whose start() is called from the constructor; handle() is the
 * per-command hook this class supplies to it.
 */
public class MonitoringController extends com.quaneren.rp.srv.Handler
{
	/**
	 * Listeners in registration order; the constructor's listener is always first. Nothing checks
	 * for duplicates, so a listener added twice receives every event twice.
	 */
	private Vector listenerList = new Vector();
	/**
	 * Consumer side of the receive path: handle() pushes each command it reads here, and the
	 * handler's thread decodes it.
	 */
	private ProcessHandler handler;
	private java.net.Socket socket;
	private CommandInputStream in;
	private CommandOutputStream out;
	/**
	 * Set only by onLogin from the reply to requestLogin; false until a login reply arrives.
	 */
	private boolean logined=false;
	
	/**
	 * Connects at once, so an unreachable host or refused port throws IOException before any
	 * thread is started. Nagle's algorithm is disabled so small request commands go out without
	 * waiting to be merged. The ProcessHandler and its thread are created before start() is
	 * called, so the queue already exists when handle() pushes to it.
	 */
	public MonitoringController(String ip,int p, MonitoringControlActionListener l) throws java.io.IOException
	{
		listenerList.addElement(l);
		socket = new Socket(ip,p);
		socket.setTcpNoDelay(true);
		in= new CommandInputStream(socket.getInputStream());
		out=new CommandOutputStream(socket.getOutputStream());
		
		handler=new ProcessHandler();
		start();
	}
	
	/**
	 * Only closes the socket. If handle() is blocked in readCommand, that read then fails, and
	 * handle() takes its failure path: it pushes null and fires onDisconnected.
	 */
	public void close() throws java.io.IOException
	{
		socket.close();
	}
	
	public void addListener(MonitoringControlActionListener l)
	{
		listenerList.addElement(l);
	}
	
	/**
	 * Called from handle() on the reading side, not from the processing thread, so it can reach
	 * listeners while earlier queued commands are still being dispatched.
	 */
	public void onDisconnected()
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onDisconnected();
		}
	}
	
	/**
	 * The flag is stored before listeners run, so a listener that calls isLogined sees the new
	 * value. As in every on... method here, a listener that throws ends the loop: the listeners
	 * after it are skipped, and run() prints the exception.
	 */
	public void onLogin(boolean l) throws java.io.IOException
	{
		logined=l;
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onLogin(l);
		}
	}
	
	public boolean isLogined()
	{
		return logined;
	}
	
	/**
	 * The same Properties object is passed to every listener, so a listener that modifies pr
	 * changes what the listeners after it see.
	 */
	public void onGetConfiguration(Properties pr) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetConfiguration(pr);
		}
	}
	
	public void onGetNetwork(String ip,String nm,String gw,String dn) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetNetwork(ip,nm,gw,dn);
		}
	}
	
	public void onGetLogical(StatementList sl) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetLogical(sl);
		}
	}
	
	public void onGetMessageServer(String ip) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetMessageServer(ip);
		}
	}
	
	public void onGetVirtualButtons(Properties pr) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetVirtualButtons(pr);
		}
	}
	
	
	public void onGetMessage(String uid,String msg) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetMessage(uid,msg);
		}
	}
	
	public void onGetSlot(Slot st, int fc) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetSlot(st,fc);
		}
	}
	
	public void onGetDigitalBit(int c,int p,int l,int s) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetDigitalBit(c,p,l,s);
		}
	}
	
	public void onGetAnalogValue(int c,int ich,float val) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetAnalogValue(c,ich,val);
		}
	}
	public void onGetImage(java.awt.Image img) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetImage(img);
		}
	}
	public void onGetContrast(int v) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetContrast(v);
		}
	}
	
	public void onGetBright(int v) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetBright(v);
		}
	}
	
	public void onGetHue(int v) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetHue(v);
		}
	}
	
	public void onGetRate(int v) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetRate(v);
		}
	}
	
	public void onGetNorm(int v) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetNorm(v);
		}
	}
	
	public void onGetView(int v) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetView(v);
		}
	}
	
	public void onGetViewLabels(int v,String[][] labs) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetViewLabels(v,labs);
		}
	}
	
	public void onGetNumberOfVideo(int c) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetNumberOfVideo(c);
		}
	}
	
	public void onGetVideoRecorderStatus(boolean at) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetVideoRecorderStatus(at);
		}
	}
	
	public void onGetVideoHistoryList(String[] lst) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetVideoHistoryList(lst);
		}
	}
	
	public void onOpenVideoHistory(boolean su) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onOpenVideoHistory(su);
		}
	}
	
	/**
	 * img is null and dt and sek are both -1 when the reply was too short to carry an image.
	 */
	public void onGetVideoHistoryImage(java.awt.Image img,long dt, int sek) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetVideoHistoryImage(img,dt,sek);
		}
	}
	
	public void onSeekVideoHistory(int sek) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onSeekVideoHistory(sek);
		}
	}
	
	public void onGetVideoHistorySize(int siz) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetVideoHistorySize(siz);
		}
	}
	
	public void onGetSerialPortData(String da) throws java.io.IOException
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onGetSerialPortData(da);
		}
	}
	
	/**
	 * All listeners share one DataInput positioned at the desktop data. The first listener that
	 * reads it consumes those bytes, and the listeners after it see only what is left.
	 */
	public void onLoadDesktop(String un,int idx,java.io.DataInput dis) throws Exception
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onLoadDesktop(un,idx,dis);
		}
	}
	
	public void onLoadImages(Vector lst) throws Exception
	{
		Enumeration en = listenerList.elements();
		while(en.hasMoreElements())
		{
			MonitoringControlActionListener mc = (MonitoringControlActionListener)en.nextElement();
			mc.onLoadImages(lst);
		}
	}
	
	
	/**
	 * Payload layout is bytes 0 and 1, then the user name and the password, each as writeUTF's
	 * two-byte length plus modified UTF-8. For un "ab" and pw "cd" the command is 2+4+4 = 10
	 * bytes. The reply comes back as group 0, op 1 carrying one boolean, which is delivered
	 * through onLogin.
	 */
	public void requestLogin(String un,String pw) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		dos.writeByte(0);
		dos.writeByte(1);
		dos.writeUTF(un);
		dos.writeUTF(pw);		
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * Header-only request. run() decodes the reply under group 4, op 0 as a Properties block that
	 * follows the two header bytes.
	 */
	public void requestGetConfiguration() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		baos.write(4);
		baos.write(0);
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	/**
	 * The header bytes are written straight into baos before pos writes, so they come before the
	 * properties in the payload.
	 */
	public void requestSetConfiguration(Properties pr) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		PropertiesOutputStream pos= new PropertiesOutputStream(baos);
		
		baos.write(4);
		baos.write(1);
		
		pos.writeProperties(pr);
		
			
		
		baos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetNetwork() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		baos.write(4);
		baos.write(4);
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	/**
	 * DataOutputStream writes through to baos without buffering, so the header bytes written
	 * directly to baos and the strings written through dos stay in call order. If any of the four
	 * strings encodes to more than 65535 bytes, writeUTF throws and nothing is sent.
	 */
	public void requestSetNetwork(String ip,String nm,String gw,String dn) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);

		baos.write(4);
		baos.write(5);
		dos.writeUTF(ip);
		dos.writeUTF(nm);
		dos.writeUTF(gw);
		dos.writeUTF(dn);
		baos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetLogical() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		baos.write(5);
		baos.write(0);
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	/**
	 * The list encodes itself after the 5,1 header. The command is built only once the payload is
	 * complete, so an exception from store means nothing reaches the socket.
	 */
	public void requestSetLogical(StatementList sl) throws Exception
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);

		baos.write(5);
		baos.write(1);
		sl.store(dos);
		baos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetMessageServer() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		baos.write(5);
		baos.write(2);
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	public void requestSetMessageServer(String ip) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);

		baos.write(5);
		baos.write(3);
		dos.writeUTF(ip);
		baos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetVirtualButtons() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		baos.write(4);
		baos.write(2);
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	public void requestSetVirtualButtons(Properties pr) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		PropertiesOutputStream pos= new PropertiesOutputStream(baos);
		
		baos.write(4);
		baos.write(3);
		
		pos.writeProperties(pr);
		
			
		
		baos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	/**
	 * Incoming group 3 commands are decoded in run() by skipping their op byte, then reading a
	 * sender id before the text.
	 */
	public void requestPublishMessage(String msg) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		dos.writeByte(3);
		dos.writeByte(0);
		dos.writeUTF(msg);		
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * The reply, group 1 op 2, carries a Slot followed by a four-byte int.
	 */
	public void requestGetSlot() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		dos.writeByte(1);
		dos.writeByte(2);
	
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestSetSlot(Slot st) throws Exception
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		dos.writeByte(1);
		dos.writeByte(3);
		st.write(dos);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * writeByte keeps only the low eight bits, so c, p and l must each fit in a byte: 300 would be
	 * sent as 44. Reply bytes are read back with readByte, which is signed, so a value sent as 200
	 * arrives as -56.
	 */
	public void requestGetDigitalBit(int c,int p,int l) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(1);
		dos.writeByte(1);
		dos.writeByte(c);
		dos.writeByte(p);
		dos.writeByte(l);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	/**
	 * Same layout as the read request, with the state byte s added and op 0 in place of op 1.
	 */
	public void requestSetDigitalBit(int c,int p,int l,int s) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
		dos.writeByte(1);
		dos.writeByte(0);
		dos.writeByte(c);
		dos.writeByte(p);
		dos.writeByte(l);
		dos.writeByte(s);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetAnalogValue(int c,int ich) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		dos.writeByte(1);
		dos.writeByte(5);
		dos.writeByte(c);
		dos.writeByte(ich);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * val is written as a four-byte big-endian IEEE float, so the command is 2+1+1+4 = 8 bytes.
	 */
	public void requestSetAnalogValue(int c,int och,float val) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
		dos.writeByte(1);
		dos.writeByte(4);
		dos.writeByte(c);
		dos.writeByte(och);
		dos.writeFloat(val);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * In the reply, every byte after the two-byte header is image data; there is no length field.
	 */
	public void requestGetImage() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(0);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetRate() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(1);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * Video settings use a get opcode and a set opcode side by side: rate 1 and 2, brightness 3
	 * and 4, contrast 5 and 6, hue 7 and 8, view 9 and 10. Each set sends v as a four-byte
	 * big-endian int.
	 */
	public void requestSetRate(int v) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(2);
		dos.writeInt(v);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * The reply carries the view number and then 16 label strings, which run() reads into a 4x4
	 * array.
	 */
	public void requestGetViewLabels(int v) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(11);
		dos.writeInt(v);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	public void requestGetBright() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(3);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestSetBright(int v) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(4);
		dos.writeInt(v);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	public void requestGetContrast() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(5);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestSetContrast(int v) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(6);
		dos.writeInt(v);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	public void requestGetNorm() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(13);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * Norm reverses the usual order: set is op 12 and get is op 13, and run() decodes replies
	 * under 13.
	 */
	public void requestSetNorm(int v) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(12);
		dos.writeInt(v);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetHue() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(7);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestSetHue(int v) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(8);
		dos.writeInt(v);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestSetView(int v) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(10);
		dos.writeInt(v);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetView() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(9);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetRecorderStatus() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(15);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * Reply op 16 carries a count followed by that many file names.
	 */
	public void requestGetVideoHistoryList() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(16);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * The reply, op 17, carries one boolean that run() hands to onOpenVideoHistory.
	 */
	public void requestOpenVideoHistory(String fn) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(17);
		dos.writeUTF(fn);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * The reply puts an eight-byte long and a four-byte int ahead of the image bytes. A reply too
	 * short to hold any image is reported as a null image with -1, -1.
	 */
	public void requestGetVideoHistoryImage() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(18);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestSeekVideoHistory(int sek) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(19);
		dos.writeInt(sek);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetVideoHistorySize() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(20);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestGetNumberOfVideo() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(21);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestResetVideo() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(24);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * Six four-byte ints follow the header, so the command always has a fixed length of 26 bytes.
	 */
	public void requestPlace(int src,int lay,int x,int y,int w,int h) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(22);
		dos.writeInt(src);
		dos.writeInt(lay);
		dos.writeInt(x);
		dos.writeInt(y);
		dos.writeInt(w);
		dos.writeInt(h);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	public void requestSetMergeView() throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(2);
		dos.writeByte(23);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * run() has no branch for group 6, so any reply to this command produces no callback.
	 */
	public void requestSetDate(String cm) throws java.io.IOException
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(6);
		dos.writeByte(1);
		dos.writeUTF(cm);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	
	/**
	 * Only the user name and index are sent. The desktop bytes come back in a group 8, op 0 reply
	 * and reach listeners as a stream.
	 */
	public void requestLoadDesktop(String un,int idx,Desktop dsk) throws Exception
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(8);
		dos.writeByte(0);
		dos.writeUTF(un);
		dos.writeInt(idx);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * store writes into the in-memory buffer first, so the whole desktop is held in memory before
	 * the command goes to the socket.
	 */
	public void requestStoreDesktop(String un,int idx,Desktop dsk) throws Exception
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(8);
		dos.writeByte(1);
		dos.writeUTF(un);
		dos.writeInt(idx);
		dsk.store(dos);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	/**
	 * The reply is a run of UTF strings that fills the rest of the command.
	 */
	public void requestLoadImages() throws Exception
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
	
	
		dos.writeByte(8);
		dos.writeByte(2);
		dos.flush();
		Command cmd=new Command(baos.toByteArray());
		out.writeCommand(cmd);	
	}
	
	
	/**
	 * Reads exactly one command per call and hands it to the processing thread, so slow listeners
	 * never hold up the socket read. On any failure, such as a closed socket or a malformed frame,
	 * it pushes null to end the processing loop, notifies listeners of the disconnect and returns
	 * false.
	 */
	protected boolean handle()
	{
		try
		{
			Command cmd=in.readCommand();
			handler.push(cmd);
			return true;
		}	
		catch(Exception ioe)
		{
			handler.push(null);
			onDisconnected();
			ioe.printStackTrace();
			return false;
		}
	}
	
	/**
	 * A producer-consumer queue guarded by this object's monitor: handle() produces, and the one
	 * thread created here consumes. The thread starts inside the constructor and is not set as a
	 * daemon thread.
	 */
	private class ProcessHandler implements Runnable
	{
		private Thread mainThread;
		private com.quaneren.rp.ds.Queue queue=new com.quaneren.rp.ds.Queue();
	
		public ProcessHandler()
		{
			mainThread = new Thread(this);
			mainThread.start();
		}
		
		/**
		 * A single notify is enough because only the processing thread ever waits on this monitor.
		 */
		public synchronized void push(Command cmd)
		{
			queue.push(cmd);
			notify();
		}
		
		/**
		 * The while loop checks the queue again after each wakeup, so a spurious wakeup cannot pop
		 * from an empty queue.
		 */
		public synchronized Command pop() throws InterruptedException
		{
			while(!queue.hasMoreElements())
				wait();
			return (Command)queue.pop();
		}
		
		/**
		 * Reads the group byte and then, in every handled group, an op byte. It then decodes the
		 * payload in the layout that the matching request method shows.
		 */
		public void run()
		{
			// a command that cannot be dispatched is printed, and the next one is taken
			while(mainThread!=null)
			{
				try
				{	
					Command cmd= pop();
					// null comes after the last command of a connection that has ended
					if(cmd==null) break;
					
					// dis reads through bais with no buffer of its own, so after the header bytes
					// are read, bais sits exactly at the payload. The properties and serial-port
					// branches rely on this when they wrap bais directly.
					byte[] buf=cmd.getRawData();
					ByteArrayInputStream bais=new ByteArrayInputStream(buf);
					DataInputStream dis=new DataInputStream(bais);
					// A command with an unknown group or op falls through every branch and is
					// dropped without any callback.
					int id=dis.readByte();
					if(id==0)
					{
						int m=dis.readByte();
						if(m==1)
						{
							boolean a=dis.readBoolean();
							onLogin(a);
						}
						
					}
					else if(id==4)
					{
						int m=dis.readByte();
						if(m==0)
						{
							PropertiesInputStream pis= new PropertiesInputStream(bais);
							Properties pr=pis.readProperties();
							
							onGetConfiguration(pr);
						}	
						else if(m==4)
						{
							onGetNetwork(dis.readUTF(),dis.readUTF(),dis.readUTF(),dis.readUTF());
						}
						
						else if(m==2)
						{
							PropertiesInputStream pis= new PropertiesInputStream(bais);
							Properties pr=pis.readProperties();
							onGetVirtualButtons(pr);
						}
					}
					else if(id==5)
					{
						int m=dis.readByte();
						if(m==0)
						{
							StatementList sl=new StatementList();
							sl.load(dis);
							onGetLogical(sl);
						}	
						else if(m==2)
						{
							String ip=dis.readUTF();
							onGetMessageServer(ip);
						}
					}
					else if(id==3)
					{
						// The op byte is read only to skip it; every group 3 command is treated as
						// a message.
						dis.readByte();
						String uid=dis.readUTF();
						String msg=dis.readUTF();
						onGetMessage(uid,msg);	
					}
					else if(id==2)
					{
						int m= dis.readByte();
						if(m==0)
						{
							// Offset 2 skips the group and op bytes, so a 1002-byte command passes
							// 1000 bytes to the decoder. createImage returns at once and decodes
							// later, so a malformed image is not detected at this point.
							java.awt.Image img= java.awt.Toolkit.getDefaultToolkit().createImage(buf,2,buf.length-2);
							onGetImage(img);
						}
						else if(m==1)
						{
							int v=dis.readInt();
							onGetRate(v);
						}
						else if(m==3)
						{
							int v=dis.readInt();
							onGetBright(v);
						}
						else if(m==5)
						{
							int v=dis.readInt();
							onGetContrast(v);
						}
						else if(m==7)
						{
							int v=dis.readInt();
							onGetHue(v);
						}
						else if(m==9)
						{
							int v=dis.readInt();
							onGetView(v);
						}
						else if(m==11)
						{
							int v=dis.readInt();
							// Labels arrive row by row: the first four strings fill labs[0], the
							// next four fill labs[1], and so on.
							String[][] labs=new String[4][4];
							for(int i=0;i<4;i++)
							{
								for(int j=0;j<4;j++)
								labs[i][j]=dis.readUTF();
							}
							onGetViewLabels(v,labs);
						}
						
						else if(m==13)
						{
							int v=dis.readInt();
							onGetNorm(v);
						}
						else if(m==15)
						{
							boolean rst=dis.readBoolean();
							onGetVideoRecorderStatus(rst);
						}
						else if(m==16)
						{
							int s=dis.readInt();
							// Each writeUTF string takes at least its two-byte length, so a valid
							// count can be no more than half the bytes that remain; with 10 bytes
							// left, at most 5 names pass. A negative or larger count drops the
							// reply without a callback.
							if(s>=0 && s<=dis.available()/2)
							{
								String[] fns=new String[s];
								for(int i=0;i<s;i++)
									fns[i]=dis.readUTF();
								onGetVideoHistoryList(fns);
							}
						}
						
						else if(m==17)
						{
							boolean su=dis.readBoolean();
							onOpenVideoHistory(su);
						}
						else if(m==18)
						{
							// 14 is the two header bytes plus the eight-byte long and the
							// four-byte int. Only a longer buffer has image bytes after them, and
							// those start at offset 14.
							if(buf.length>14)
							{
								long dt=dis.readLong();
								int sek=dis.readInt();
								java.awt.Image img= java.awt.Toolkit.getDefaultToolkit().createImage(buf,14,buf.length-14);
								onGetVideoHistoryImage(img,dt,sek);
							}
							else onGetVideoHistoryImage(null,-1,-1);
						}
						else if(m==19)
						{
							int sek=dis.readInt();
							onSeekVideoHistory(sek);
						}
						else if(m==20)
						{
							int siz=dis.readInt();
							onGetVideoHistorySize(siz);
						}
						else if(m==21)
						{
							int c=dis.readInt();
							onGetNumberOfVideo(c);
						}
						
					}
					else if(id==1)
					{
						int m=dis.readByte();
						if(m==1)
						{
							int c=dis.readByte();
							int p=dis.readByte();
							int l=dis.readByte();
							int s=dis.readByte();
							onGetDigitalBit(c,p,l,s);
						}
						else if(m==5)
						{
							int c=dis.readByte();
							int ich=dis.readByte();
							float val=dis.readFloat();
							onGetAnalogValue(c,ich,val);
						}
						else if(m==2)
						{
							// Slot reads its own fields from dis, and fc is read after it, so Slot
							// must consume exactly the bytes the sender's Slot wrote.
							Slot st=new Slot(dis);
							int fc=dis.readInt();
							onGetSlot(st,fc);
						}
					}
					else if(id==7)
					{
						int m=dis.readByte();
						if(m==0)
						{
							// Lines are decoded with the platform's default charset. Each line,
							// without its terminator, goes to its own callback, and an empty
							// payload produces none.
							BufferedReader br=new BufferedReader(new InputStreamReader(bais));
							String da;
							while((da=br.readLine())!=null)
							{
								onGetSerialPortData(da);
							}
						}
					}
					else if(id==8)
					{
						int m=dis.readByte();
						if(m==0)
						{
							String un=dis.readUTF();
							int idx=dis.readInt();
							// Listeners are called only when desktop bytes follow; a reply that
							// holds just the name and index produces no callback.
							if(dis.available()>0)
								onLoadDesktop(un,idx,dis);
						}
						else if(m==2)
						{
							Vector lst=new Vector();
							// Strings are read until the buffer runs out, so an empty payload
							// still delivers an empty Vector. Because the stream is backed by a
							// byte array, available() is the exact count of bytes left.
							while(dis.available()>0)
								lst.addElement(dis.readUTF());
							onLoadImages(lst);
						}
					}
				}
				catch(java.io.IOException ioe)
				{
					// A truncated payload surfaces here as an EOFException, and only that one
					// command is lost.
					ioe.printStackTrace();
				}
				catch(java.lang.InterruptedException ie)
				{
					ie.printStackTrace();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}		
	}
}
