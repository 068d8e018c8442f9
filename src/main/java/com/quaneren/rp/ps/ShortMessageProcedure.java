/*
 * Relays a text message from one connected section to the others. Mode WRITE looks up the sender's
 * section and, if it has a name, pushes [3][0][UTF name][payload] through the section manager. The
 * reply is always null.
 */
package com.quaneren.rp.ps;

import com.quaneren.rp.ds.Section;
import com.quaneren.rp.ds.SystemResource;
import com.quaneren.rp.jo.Procedure;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShortMessageProcedure implements Procedure
{
	public static final int IDENTIFICATION = 3;
	public static final String PERMISSION_NAME = "message";

	public static final int WRITE = 0;

	SystemResource  resource;

	public ShortMessageProcedure(SystemResource sr)
		throws IOException
	{
		this.resource = sr;
	}

	public int getIdentification()
	{
		return	ShortMessageProcedure.IDENTIFICATION;
	}
	public byte[] handle(String id, byte[] buf)
	{
		try	{
			int m = buf[1];
			if	(m == WRITE)	{
				// Unknown or unnamed senders are dropped without any reply.
				Section st = resource.sections.get(id);
				if	(st != null && st.name != null)	{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeByte(ShortMessageProcedure.IDENTIFICATION);
					dos.writeByte(WRITE);
					dos.writeUTF(st.name);
					// The payload is copied as raw bytes from offset 2 without being parsed.
					dos.write(buf, 2, buf.length-2);
					dos.flush();
					resource.sectionManager.push(baos.toByteArray());
				}
			}
		}	catch	(IOException ioe)	{
			ioe.printStackTrace();
		}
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
