/*
 * Answers login requests. Mode AUTHENTICATE reads a user name and a password and replies with one
 * boolean saying whether the section manager accepted them for this connection id. It is the only
 * procedure here whose isNeedPermissionCheck returns false.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.jo.Procedure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Properties;

public class LoginProcedure implements Procedure
{
	public static final int IDENTIFICATION = 0;

	public static final String PERMISSION_NAME = "login";

	public static final int	AUTHENTICATE = 1;

	private SystemResource	resource;

	public LoginProcedure(SystemResource sr)
	{
		this.resource = sr;
	}

	public int getIdentification()
	{
		return	LoginProcedure.IDENTIFICATION;
	}

	/**
	 * Looks up the key ".users.<name>.password", so user ops maps to ".users.ops.password"; a
	 * missing key yields null, and equals then returns false.
	 */
	private boolean authenticate(String un, String pw)
	{
		Properties pr = resource.getProperties();
		String k = ".users." + un + ".password";
		String v = pr.getProperty(k);
		return	pw.equals(v);
	}

	public byte[] handle(String id, byte[] buf)
	{
		try	{
			// A request is [0][1][UTF user][UTF password]. The reply is three bytes, 0, 1, then 1
			// or 0. Other modes return the request unchanged and errors return null.
			int m = buf[1];
			if	(m == AUTHENTICATE)	{
				ByteArrayInputStream bais = new ByteArrayInputStream(buf, 2, buf.length-2);
				DataInputStream dis = new DataInputStream(bais);
				String un = dis.readUTF();
				String pw = dis.readUTF();
				if	(resource.sectionManager.authenticate(id, un, pw))	{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeByte(LoginProcedure.IDENTIFICATION);
					dos.writeByte(AUTHENTICATE);
					dos.writeBoolean(true);
					dos.flush();
					buf = baos.toByteArray();
				}	else	{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeByte(LoginProcedure.IDENTIFICATION);
					dos.writeByte(AUTHENTICATE);
					dos.writeBoolean(false);
					dos.flush();
					buf = baos.toByteArray();
				}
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
		return	false;
	}
}
