/*
 * Acts as the minute clock: it is built with a 60000 ms period and started at once, and each
 * handle() call runs timeup on every observer in the order added. GET replies with [6][0] and the
 * current time as an 8-byte long. SET runs the date command with the supplied string, then clock
 * -w, and returns the request unchanged; other modes return null.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.jo.Procedure;
import com.quaneren.rp.jo.TimerObserver;
import com.quaneren.rp.srv.Handler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 计时器
 */
public class TimerProcedure extends Handler implements Procedure
{
	public static final int IDENTIFICATION = 6;//计时器
	public static final String PERMISSION_NAME = "setup";

	public static final int GET = 0;
	public static final int SET = 1;

	private Vector	observers = new Vector();

	public TimerProcedure(SystemResource rs)
	{
		super(60000);
		start();
	}

	public int getIdentification()
	{
		return	TimerProcedure.IDENTIFICATION;
	}

	public void addObserver(TimerObserver to)
	{
		observers.add(to);
	}

	public byte[] handle(String id, byte[] buf)
	{
		try	{
			int m = buf[1];
			if	(m == GET)	{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.write(TimerProcedure.IDENTIFICATION);
				dos.write(GET);
				dos.writeLong(System.currentTimeMillis());
				dos.flush();
				buf = baos.toByteArray();
			}	else
			if	(m == SET)	{
				ByteArrayInputStream bais = new ByteArrayInputStream(buf, 2, buf.length-2);
				DataInputStream dis = new DataInputStream(bais);
				String t = dis.readUTF();//要设置的系统时间
				// date must finish before clock -w runs; exit codes are not checked.
				Process p1 = Runtime.getRuntime().exec(new String[] {"date", t});
				p1.waitFor();
				Process p2 = Runtime.getRuntime().exec("clock -w");
				p2.waitFor();
			}	else	{
				buf = null;
			}
		}	catch	(Exception ex)	{
			ex.printStackTrace();
			buf = null;
		}
		return	buf;
	}

	public String getPermissionName()
	{
		return	PERMISSION_NAME;
	}

	public boolean isNeedPermissionCheck()
	{
		return	true;
	}

	protected boolean handle()
	{
		// The size is read once, so an observer added during this loop is first called on the next
		// tick.
		int s = observers.size();
		for	(int i = 0; i < s; i++)	{
			TimerObserver to = (TimerObserver)observers.elementAt(i);
			to.timeup();
		}
		return	true;
	}
}
