/*
 * Growable byte buffer that is filled through a DataOutputStream and read back through a
 * DataInputStream over a snapshot of its bytes.
 */
package com.quaneren.rp.ds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet {
	protected ByteArrayOutputStream data;
	
	public Packet(){
		data=new ByteArrayOutputStream();
	}
	public Packet(byte[] buf)throws IOException{
		data=new ByteArrayOutputStream(buf.length);
		data.write(buf);
		data.flush();
	}
	/**
	 * Each call reads from a new copy of the bytes written so far, so later writes do not show up
	 * in a stream that was already returned.
	 */
	public DataInputStream getDataInputStream()throws IOException{
		ByteArrayInputStream bais=new ByteArrayInputStream(data.toByteArray());
		DataInputStream dis=new DataInputStream(bais);
		return dis;
	}
	/**
	 * Every stream returned here appends to the same buffer, and calling this again does not reset
	 * it.
	 */
	public DataOutputStream getDataOutputStream()throws IOException{
		DataOutputStream dos=new DataOutputStream(data);
		return dos;
	}
	public byte[] toByteArray()throws IOException{
		data.flush();
		return data.toByteArray();
	}
}
