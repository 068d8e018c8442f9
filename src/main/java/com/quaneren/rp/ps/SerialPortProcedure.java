/*
 * Reads product records from the serial port through a helper on a connection to a serial port
 * server at 127.0.0.1. reset takes the port settings from the system properties and the framing
 * from ./conf/tk.ini. The constructor fails unless reset produced a helper, and then calls start.
 * Each record found by handle() is pushed, stored through the resource, and passed to the
 * registered observers, for example LogicalControlProcedure.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.ext.CLXSerialInputHelper;
import com.quaneren.rp.ext.SerialInputHelper;
import com.quaneren.rp.jo.Procedure;
import com.quaneren.rp.jo.SerialPortObserver;
import com.quaneren.rp.srv.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.SerialPortClient;
import unnamed.SerialPortServer;

/**
 * 串口处理过程
 */
public class SerialPortProcedure extends Handler implements Procedure
{
	public static final int IDENTIFICATION = 7;//串口设置

	public static final String PERMISSION_NAME = "setup";

	public static final int	GET = 0;
	public static final int	SET = 1;

	private SystemResource	resource;

	private SerialPortClient	serial;		//串口对象
	/**
	 * SerialPortObserver instances, notified in the order they were added.
	 */
	private Vector	list = new Vector();
	private SerialInputHelper	helper;		//帮助类对象

	public SerialPortProcedure(SystemResource sr)
		throws IOException
	{
		super();
		this.resource = sr;

		reset();
		//没有连上串口服务器：本过程不能启动
		if	(helper == null)	throw new IOException("cannot connect the serial port server");

		start();
	}

	public int getIdentification()
	{
		return	SerialPortProcedure.IDENTIFICATION;
	}

	public void reset()
		throws IOException
	{
		//串口设置参数
		String pt = resource.getProperties().getProperty(".serial.port");
		// These parses run outside the try block, so a missing or non-numeric property throws
		// NumberFormatException out of reset.
		int br = Integer.parseInt(resource.getProperties().getProperty(".serial.baudrate"));//读波特率rate
		int db = Integer.parseInt(resource.getProperties().getProperty(".serial.databits"));
		int sb = Integer.parseInt(resource.getProperties().getProperty(".serial.stopbit"));
		int pc = Integer.parseInt(resource.getProperties().getProperty(".serial.paritycheck"));
		int fc = Integer.parseInt(resource.getProperties().getProperty(".serial.flowcontrol"));

		//解析 "tk.ini" 文件
		java.io.FileInputStream fis = new java.io.FileInputStream(new File("./conf/tk.ini"));
		com.quaneren.rp.io.PropertiesInputStream pis = new com.quaneren.rp.io.PropertiesInputStream(fis);
		java.util.Properties pr = pis.readProperties();
		fis.close();
		// header and tailer are comma-separated hex bytes: "0A,FF" gives 0x0A then 0xFF, and write
		// keeps only the low 8 bits of each value.
		java.util.StringTokenizer st = new java.util.StringTokenizer(pr.getProperty("header"), ",");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while	(st.hasMoreTokens())	{
			int c = Integer.parseInt(st.nextToken(), 16);
			baos.write(c);
		}
		baos.flush();
		byte[]	hd = baos.toByteArray();
		st = new java.util.StringTokenizer(pr.getProperty("tailer"), ",");
		baos = new ByteArrayOutputStream();
		while	(st.hasMoreTokens())	{
			int c = Integer.parseInt(st.nextToken(), 16);
			baos.write(c);
		}
		baos.flush();
		byte[]	tl = baos.toByteArray();
		// quantity, name and price each hold two integers, passed to the helper as start and end
		// values; a value with one token throws NoSuchElementException.
		st = new java.util.StringTokenizer(pr.getProperty("quantity"), ",");
		int qs = Integer.parseInt(st.nextToken());
		int qe = Integer.parseInt(st.nextToken());
		st = new java.util.StringTokenizer(pr.getProperty("name"), ",");
		int ns = Integer.parseInt(st.nextToken());
		int ne = Integer.parseInt(st.nextToken());
		st = new java.util.StringTokenizer(pr.getProperty("price"), ",");
		int ps = Integer.parseInt(st.nextToken());
		int pe = Integer.parseInt(st.nextToken());
		
		try {
			//创建串口对象
			if	(serial != null)	serial.close();
			serial = new SerialPortClient("127.0.0.1",SerialPortServer.PORT,pt, br, db, pc, fc, sb);
			helper = new CLXSerialInputHelper(serial.getInputStream(),hd, tl, qs, qe, ns, ne, ps, pe);
		}	catch	(Exception ex)	{

			ex.printStackTrace();
		}	catch	(Error err)	{
			err.printStackTrace();
		}
	}
	
	//添加数据观察者
	public void addObserver(SerialPortObserver spo)
	{
		list.addElement(spo);
	}

	private void fire(String[] ln)
	{
		Enumeration en = list.elements();
		while	(en.hasMoreElements())	{
			SerialPortObserver spo = (SerialPortObserver)en.nextElement();
			spo.dataArrival(ln);
		}
	}

	//处理
	protected boolean handle()
	{
		try	{
			// A null record means no data yet, and the one-second sleep keeps the loop from
			// spinning. For {"3","Tea","12.5"} the pushed bytes are 7, 0, then "3,Tea,12.5" and a
			// line separator.
			String[] ln = helper.readProduct();

			if	(ln != null)	{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(baos);
				baos.write(SerialPortProcedure.IDENTIFICATION);
				baos.write(SerialPortProcedure.GET);
				ps.println(ln[0]+","+ln[1]+","+ln[2]);
				ps.flush();
				baos.flush();
				byte[] buf = baos.toByteArray();
				// The same bytes go to the resource store and to the section manager; observers
				// then get the split fields.
				resource.pushSerialPortData(buf);
				resource.sectionManager.push(buf);

				fire(ln);
			}	else	{
				Thread.sleep(1000);
			}
		}	catch	(Exception ex)	{
			// Any exception, including a failed read, is reduced to this message, and true is
			// still returned.
			System.out.println("SerialPortProcedure is reset.");
		}
		return	true;
	}

	public byte[] handle(String id, byte[] buf)
	{
			// Serial data is never served on request: every call returns null.
			return	null;
	}

	public String getPermissionName()
	{
		return	PERMISSION_NAME;
	}
	public boolean isNeedPermissionCheck()
	{
		return	true;
	}
}
